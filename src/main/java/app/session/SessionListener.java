package app.session;

import android.app.Activity;

/**
 * Can register listeners with the SessionTracker to receive session start/end events as well as
 * session and activity ping intervals
 */
public interface SessionListener {

	void onSessionStart();

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);
    
    void onAfterPause();
    
    void onSessionEnd(String sessionId, long sessionStartMs, long duration);

    void onActivityTimed(String sessionId, long sessionStartTs, String activityName,
                         long startTimestamp, long durationMs);

    void onPing(String sessionId, long sessionStartTs, long startTimeMs, long currDurationMs);
}
