/*
 * Checks the analytics wrappers through the log lines their shadows write: AdjustTracker for
 * start-up and token-mapped events, and AnalyticsReporter for start-up and for activity resume and
 * pause.
 */
package app.ads3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdjustAndUmengTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The same prefix match as AdsManagerTest.logged.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(message));
    }

    @Test
    public void adjustStartsAndSendsOnlyTheEventsTheTokenMapNames() {
        AdjustTracker.init(app, "app-token");
        assertTrue(logged("Adjust", "onCreate app-token"));

        AdjustTracker.setGlobalParameters(Collections.singletonMap("purchase", "buy-token"));
        // purchase is in the token map, so it is sent as buy-token with amount, currency and order
        // id, and the call returns true.
        assertTrue(AdjustTracker.trackMappedEvent("purchase", 0.99, "USD", "order-1"));
        assertTrue(logged("Adjust", "trackEvent buy-token 0.99 USD order-1"));
        // level_up has no token in the map, so it is not sent and the call returns false.
        assertFalse(AdjustTracker.trackSimpleEvent("level_up"));
    }

    @Test
    public void umengStartsAndHearsResumeAndPause() {
        AnalyticsReporter.init(app, "umeng-key");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resume and pause are called by hand; the lifecycle that setup() runs is not what is
        // checked.
        AnalyticsReporter.onResume(activity);
        AnalyticsReporter.onPause(activity);
        assertTrue(logged("UMConfigure", "init umeng-key"));
        assertTrue(logged("MobclickAgent", "onResume"));
        assertTrue(logged("MobclickAgent", "onPause"));
    }
}
