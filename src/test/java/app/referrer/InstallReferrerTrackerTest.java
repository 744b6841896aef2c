/*
 * Checks that InstallReferrerTracker.init, run where no Play Store service is present, leaves no
 * work queued on the main looper and writes nothing to the default shared preferences.
 */
package app.referrer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTrackerTest {

    @Test
    public void withoutThePlayStoreNothingIsStoredOrRetried() {
        Application app = RuntimeEnvironment.getApplication();

        InstallReferrerTracker.getInstance().init(app);

        // An idle main looper means no retry was posted for later.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().isEmpty());
    }
}
