/*
 * Drives SessionTracker through one activity's lifecycle and records every SessionListener call.
 * The activity stays resumed past 31 seconds of fake time so a ping fires; pausing and stopping
 * then times the activity and ends the session; after a minute in the background, restarting opens
 * a second session with a different id.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import common.AppContext;

@RunWith(RobolectricTestRunner.class)
// A bare Application: the manifest's App starts a tracker of its own, and two trackers share the
// hidden last-resume key.
@Config(instrumentedPackages = "app.session", application = Application.class)
public class SessionTrackerTest {

    /**
     * Keeps the order of calls as strings, each ended session's id, and the most recent durations,
     * for the assertions to read.
     */
    private static class Recorder implements SessionListener {
        final List<String> calls = new ArrayList<>();
        final List<String> sessionIds = new ArrayList<>();
        /**
         * Holds only the last durationMs from onActivityTimed; each call overwrites it.
         */
        long activityDuration;
        long sessionDuration;

        @Override
        public void onSessionStart() {
            calls.add("start");
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onAfterPause() {
        }

        @Override
        public void onSessionEnd(String sessionId, long sessionStartMs, long duration) {
            calls.add("end");
            sessionIds.add(sessionId);
            sessionDuration = duration;
        }

        @Override
        public void onActivityTimed(String sessionId, long sessionStartTs, String activityName, long startTimestamp, long durationMs) {
            calls.add("timed " + activityName);
            activityDuration = durationMs;
        }

        @Override
        public void onPing(String sessionId, long sessionStartTs, long startTimeMs, long currDurationMs) {
            calls.add("ping");
        }
    }

    @Test
    public void timesActivitiesPingsEndsTheSessionAndStartsAnotherAfterTheBackground() throws Exception {
        // The tracker starts once per process; this test starts it afresh.
        Field isInit = SessionTracker.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        // Setting the static isInit back to false lets the init below run its start-up in this
        // process again.
        isInit.set(null, false);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Recorder recorder = new Recorder();
        new SessionTracker().init(app, recorder);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // 31 seconds of fake time pass with the activity resumed; the ping check shows the tracker
        // pings within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(recorder.calls.contains("ping"));

        recorder.calls.clear();
        // Stopping the only activity sends the app to the background: the activity is timed first
        // and the session ends last, both measured from before the 31-second idle, hence at least
        // 31000 ms each.
        controller.pause().stop();
        assertEquals("timed " + Activity.class.getName(), recorder.calls.get(0));
        assertTrue(recorder.activityDuration >= 31000);
        assertEquals("end", recorder.calls.get(recorder.calls.size() - 1));
        assertTrue(recorder.sessionDuration >= 31000);

        // A minute in the background passes before the activity returns, so the next resume must
        // begin a fresh session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        recorder.calls.clear();
        // Only calls made from here on are in the list, so the first one recorded must be the new
        // session's start.
        controller.restart().resume();
        assertEquals("start", recorder.calls.get(0));
        controller.pause().stop();
        assertEquals(2, recorder.sessionIds.size());
        // Two onSessionEnd calls with different ids show the second session is new rather than the
        // first one carried on.
        assertNotEquals(recorder.sessionIds.get(0), recorder.sessionIds.get(1));
    }
}
