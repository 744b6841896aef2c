/*
 * Checks under Robolectric, where no Play Store is present, that initialising ReferrerManager and
 * refreshing the referrer leave the install referrer an empty string and write nothing to the
 * app's default shared preferences.
 */
package referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferrerManagerTest {

    @Test
    public void withoutThePlayStoreNoReferrerIsStored() {
        Application app = RuntimeEnvironment.getApplication();

        ReferrerManager.getInstance().init(app);
        ReferrerManager.getInstance().refreshReferrer();

        assertEquals("", ReferrerManager.getInstance().getInstallReferrer());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().isEmpty());
    }
}
