/*
 * Tests AnalyticsTracker against a local MockWebServer. One test logs in, logs user and plain
 * events, flushes and expects no request at the server; the other logs in with a token and host
 * and checks that the token text never reaches the Robolectric log. Both clear the tracker's
 * static delegate by reflection first and run its main-looper work by idling.
 */
package app.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.ads3.DebugLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
    /**
     * Its URL is given to the tracker as the host, so any batch the tracker sent would arrive
     * here.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // The tracker starts once per process; each test here starts it afresh.
        Field delegate = AnalyticsTracker.class.getDeclaredField("delegate");
        // The field is not public, hence setAccessible; set with a null target works only because
        // delegate is static.
        delegate.setAccessible(true);
        delegate.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    // The saved user's uid, token and host, and the register reply's error code and data, sit under
    // hidden keys that all read as "": no user can be registered, so the queued events stay queued.
    @Test
    public void withTheHiddenKeysReadingAsOneNoBatchIsSent() throws Exception {
        AnalyticsTracker.init(RuntimeEnvironment.getApplication(), "test");
        AnalyticsTracker.onLoginSuccess(7L, "token-7", server.url("/").toString());
        // Runs the login work posted to the main looper before any event is logged.
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < 10; i++) {
            AnalyticsTracker.logUserEvent("level_" + i, i);
        }
        AnalyticsTracker.logEvent("shop_open", null);
        // After flush, a whole minute of fake time passes so any delayed send also gets its chance
        // to run.
        AnalyticsTracker.flush();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

        // takeRequest waits up to one second and returns null when nothing arrived, which is the
        // passing result.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void theTokenAndHostLoginKeepsTheTokenOutOfTheLog() {
        // Logging is turned on first, otherwise the token's absence from the log would prove
        // nothing.
        DebugLog.setLoggingEnabled(true);
        AnalyticsTracker.init(RuntimeEnvironment.getApplication(), "test");
        AnalyticsTracker.onLoginSuccess("token-8", server.url("/").toString());
        shadowOf(Looper.getMainLooper()).idle();

        // Every captured message, under any tag, is searched for the raw token text.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("token-8")));
    }
}
