/*
 * Turns application-wide activity lifecycle callbacks and a broadcast receiver into session,
 * activity-timing and periodic ping events for a SessionListener. init registers both sources
 * once, starts the first session and posts pingRunnable on the main handler. Each resume records
 * the activity's start time and may start a new session, while each pause reports the activity's
 * duration and sends a ping. When the started-activity count falls to zero the session ends. All
 * timing goes through currentTimestamp, and sessionActive gates pings and activity events and
 * controls when the next resume begins a new session.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.network.AnalyticsTracker;
import common.AppContext;
import app.network.AppUtils;
import util.StringDecoder;

/**
 * Tracks session timestamps and duration
 */
public class SessionTracker {

    private final String TAG = StringDecoder.decode(new byte[]{}, "");
    private Activity activity;
    private boolean DEBUG = false;

    private ScreenActionReceiver receiver;
    private SessionListener listener;
    /**
     * Starts true and is cleared by endSession and by the receiver; while false, pingRunnable and
     * sendActivityEvent do nothing and endSession returns early.
     */
    private boolean sessionActive = true;
    /**
     * Read by beginSession: when true, a new sessionId and firstSessionStart are made; when false,
     * the previous ones carry over into the restarted session.
     */
    private boolean fromBackground = true;
    private boolean pendingStart = false;
    private boolean pendingStop = false;
    private long sessionStartTime = 0l;
    /**
     * These two bases are captured together so that currentTimestamp can advance by elapsed real
     * time rather than by the wall clock.
     */
    private long elapsedBase = SystemClock.elapsedRealtime();
    private long wallClockBase = System.currentTimeMillis();
    private List<Activity> activityStack = null;
    /**
     * Rises in onActivityStarted and falls in onActivityStopped; reaching exactly zero ends the
     * session.
     */
    private int startedActivityCount = 0;
    private String sessionId = StringDecoder.decode(new byte[]{}, "");
    /**
     * Passed to every listener callback as the session start, so it stays at the first start of a
     * session id even when sessionStartTime is reset by a quick resume.
     */
    private long firstSessionStart = 0;
    private final Random random = new Random();
    private long lastPingTime = 0l;
    /**
     * Ping period, and also the base of the idle timeout: 30 s gives a 30000 ms post delay and a
     * (30 + 10) * 1000 = 40000 ms timeout in checkSessionTimeout.
     */
    private long pingIntervalSeconds = 30l;
    /**
     * Keyed by activity class name; a resume writes the start time and a pause removes it, so a
     * second instance of the same class overwrites the first's entry.
     */
    private final Map<String, Long> activityStartTimes = new LinkedHashMap<>();
    /**
     * Repeats only through sendPing, which reposts via schedulePing; when sessionActive is false
     * it returns without reposting, so the chain stops until beginSession schedules again.
     */
    private final Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            if (!sessionActive) {
                return;
            } else {
                sendPing();
            }
        }
    };
    /**
     * Static, so the once-only guard in init holds for the whole process, not per instance.
     */
    private static boolean isInit = false;
    private void attachApplication(Application application) {
    }

    private void detachApplication() {
        // nothing to do
    }

    /**
     * Compares the received action with decoded strings. On the second match it sends a final ping
     * while the session is still active and then clears sessionActive, so the ping chain stops and
     * the next resume starts a session.
     */
    private class ScreenActionReceiver extends BroadcastReceiver {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (StringDecoder.decode(new byte[]{}, "").equals(action))  {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            } else if (StringDecoder.decode(new byte[]{}, "").equals(action)) {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if(sessionActive){
                    sendPing();
                }
                sessionActive=false;

            } else if (StringDecoder.decode(new byte[]{}, "").equals(action)) {
            }
        }

    } ;
	/**
	 * Runs only on the first call per process; a later call just logs an error. The listener is
	 * set before startSession so that onSessionStart reaches it, and the lifecycle callbacks are
	 * registered after the session exists.
	 */
	public void init(Context context,SessionListener sessionListener){
        if(!isInit){
            resetBaseTimes();
            receiver = new ScreenActionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoder.decode(new byte[]{}, ""));
            filter.addAction(StringDecoder.decode(new byte[]{}, ""));
            filter.addAction(StringDecoder.decode(new byte[]{}, ""));
            context.getApplicationContext().registerReceiver(receiver, filter);
            Application application = (Application)context.getApplicationContext();
            DEBUG = isDebug(context);
            if (activityStack != null)
                activityStack.clear();
            activityStack = new LinkedList<>();
            listener = sessionListener;
            startSession();
            registerLifecycle(application);
            AppContext.getHandler().postDelayed(pingRunnable, (pingIntervalSeconds * 1000l));
            isInit = true;
        }else{
            Log.e(TAG,StringDecoder.decode(new byte[]{}, ""));
        }
	}
    
       private void registerLifecycle(Application application) {
	                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
	                    @Override
	                    public void onActivityCreated(Activity activity, Bundle bundle) {
	                        logDebug(StringDecoder.decode(new byte[]{}, "") 
	                        		+ activity.getComponentName().getClassName());
	                         
	                    }
                        @Override
                        public void onActivityStarted(Activity activity) {  
                            logDebug(StringDecoder.decode(new byte[]{}, "") 
                        		+ activity.getComponentName().getClassName());
                        	startedActivityCount++;
                        }
	
	                    @Override
	                    public void onActivityResumed(Activity activity) {
	                    	try{
		                    	if (listener != null)
		                            listener.onActivityResumed(activity);  
	                    		Log.v(StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, ""));
                                // Reads a stored millisecond timestamp with default 0. If none is
                                // stored, timeDelta is the full current time and the
                                // over-30-second branch is taken.
                                long bLastResumeTime = 
                        	            AppUtils.getLong(AppContext.getContext()	                        	    		  
                        	            		, StringDecoder.decode(new byte[]{}, "")
                        	    				, 0l);
                                long timeDelta = System.currentTimeMillis() - bLastResumeTime;
                                Log.v(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{},
                                                "") + timeDelta);
                                // fromBackground is settled here, before the startSession call
                                // below, so beginSession sees it. A gap of 20000 ms keeps it false
                                // and the session id carries over; a gap of 31000 ms sets it true.
                                fromBackground=false;
                                if(timeDelta>30*1000){
                                    AnalyticsTracker.logEventChecked(
                                            StringDecoder.decode(new byte[]{}, ""),
                                            null,
                                            true,
                                            false);
                                    AppUtils.putLong(AppContext.getContext()
                                            , StringDecoder.decode(new byte[]{}, "")
                                            , System.currentTimeMillis());
                                    try {
                                        MobclickAgent.onEvent(AppContext.getContext(),
                                                StringDecoder.decode(new byte[]{}, ""));
                                        Log.v(StringDecoder.decode(new byte[]{}, ""),
                                                StringDecoder.decode(new byte[]{}, ""));
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Marks this resume as a return after more than 30 s away, so
                                    // that a session started below gets a fresh id.
                                    fromBackground=true;
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
	                    	
	                        final String className = activity.getComponentName().getClassName();
	                        logDebug(StringDecoder.decode(new byte[]{}, "") + className);	                        
	                        // The start time is stored before any session restart, so the duration
	                        // reported at pause covers the whole time since this resume.
	                        activityStartTimes.put(className, currentTimestamp());	                       
	                        if (!sessionActive) {
	                            startSession();
	                        }
	                        // Runs after startSession, which has just set lastPingTime to now, so
	                        // it only triggers when the session was already active. If more than
	                        // 40000 ms have passed since the last ping, it forces a new session
	                        // id.
	                        checkSessionTimeout();
	
	                    	
	                        // Clamps the counter at zero after resumes, so that a start/stop
	                        // imbalance cannot leave it negative.
	                        if(startedActivityCount<0){ startedActivityCount=0; }
	                    }
	
	                    @Override
	                    public void onActivityPaused(Activity activity) {
	
	                    	try{
		                    	if (listener != null)
		                            listener.onActivityPaused(activity);
		                    	Log.v(StringDecoder.decode(new byte[]{}, ""),
                                        StringDecoder.decode(new byte[]{}, ""));
		                    	// Stores the pause wall-clock time that a later resume can compare
		                    	// against; any exception here is swallowed so the activity timing
		                    	// below still runs.
		                    	AppUtils.putLong(AppContext.getContext()
		                    			, StringDecoder.decode(new byte[]{}, "")
		                    			, System.currentTimeMillis());
	                    	}catch(Exception e){}	                    	
	                    	final String className = activity.getComponentName().getClassName();
	                        logDebug(StringDecoder.decode(new byte[]{}, "") + className);

	                        // Reports this activity's duration and sends a ping before
	                        // onAfterPause, so listeners see the timed event first.
	                        reportActivityStop(className);
	                       
	                        if (listener != null) {
	                            listener.onAfterPause();
	                        }
	                    }
	
				             
	                    @Override
	                    public void onActivityStopped(Activity activity) {
	                    	logDebug(StringDecoder.decode(new byte[]{}, "") 
	                    			+ activity.getComponentName().getClassName());
                        	// The last visible activity stopping ends the session. Because of the
                        	// sessionActive check in endSession, a session is ended at most once
                        	// until it restarts.
                        	startedActivityCount--;
	                        if(startedActivityCount==0){
	                        	
	                        	endSession(StringDecoder.decode(new byte[]{}, ""));
	                        }
	                    	
	                    }
	 
	                    @Override
	                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
	                    }
	
	                    @Override
	                    public void onActivityDestroyed(Activity activity) {
	                    	logDebug(StringDecoder.decode(new byte[]{}, "") 
	                    			+ activity.getComponentName().getClassName());
	                    }
	                });
	            }

    private boolean isDebug(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the application flags; it enables the verbose logging
        // in logDebug.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void logDebug(String msg) {
        if (!DEBUG)
            return;
        Log.v(TAG, msg);
    }

    /**
     * Returns the most recently added element of activityStack, or null when the stack is empty or
     * not yet created.
     */
    private Activity topActivity() {
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.get(activityStack.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Returns false without touching the list when it is null or empty; otherwise it returns
     * whether the activity was found and removed.
     */
    private boolean removeActivity(Activity activity) {
        if (activityStack != null && activityStack.size() > 0)
            return activityStack.remove(activity);
        else
            return false;
    }

    private void resetBaseTimes() {
        elapsedBase = SystemClock.elapsedRealtime();
        wallClockBase = System.currentTimeMillis();
    }

    private long currentTimestamp() {
        // Example: with wallClockBase 1000000, elapsedBase 5000 and elapsed time now 8000, the
        // result is 1003000. Changes to the wall clock after the bases were taken do not move it.
        return wallClockBase + (SystemClock.elapsedRealtime() - elapsedBase);
    }

    private void startSession() {
        logDebug(StringDecoder.decode(new byte[]{}, "") + sessionStartTime);
        if (listener != null) {
            listener.onSessionStart();
        }
        beginSession();
    }

    private void beginSession() {
        sessionStartTime = currentTimestamp();
        // The random suffix is 0 to 999 and is appended as text. A start time of 1000000 with a
        // suffix of 42 gives the id "100000042".
        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());
        if(fromBackground){
            sessionId = sessionStartTime + "" + random.nextInt(1000);
            firstSessionStart = sessionStartTime;
        }
        // Resetting lastPingTime makes the first ping's duration, and the timeout check, count
        // from the session start.
        lastPingTime = sessionStartTime;
        sessionActive = true;
        schedulePing();
    }

    private void checkSessionTimeout() {
        // Idle time is measured from the last ping, not from the last activity event, so a running
        // ping chain keeps this under the 40000 ms limit.
        long idleIntervalMs = currentTimestamp() - lastPingTime;
        long sessionTimeout = ((pingIntervalSeconds + 10l) * 1000l);
        if (idleIntervalMs > sessionTimeout) {
            fromBackground=true;
            beginSession();
        }
    }

    /**
     * The duration runs from sessionStartTime, which every beginSession resets, while the reported
     * start is firstSessionStart. A session resumed within 30 s therefore reports a start older
     * than the duration covers.
     */
    private void endSession(String conditionName) {
        if (!sessionActive) {
            return;
        }
        final long sessionEndTime = currentTimestamp();
        if (listener != null) {
            final long sessionDuration = sessionEndTime - sessionStartTime;
            logDebug(StringDecoder.decode(new byte[]{}, "") 
            		+ conditionName + StringDecoder.decode(new byte[]{}, "") + sessionDuration);
            listener.onSessionEnd(sessionId, firstSessionStart, sessionDuration);
        }
        sessionActive = false;
    }

    private void reportActivityStop(String activityName) {
        try{
	        if(!TextUtils.isEmpty(activityName)){
	        	// If no start time was recorded for this name, unboxing the null throws and the
	        	// catch skips the event; the ping below is sent either way.
	        	final long startMs = activityStartTimes.remove(activityName);
	            final long endMs = currentTimestamp();
	            long durationMs = endMs - startMs;
	            if (listener != null) {
	                sendActivityEvent(sessionId, firstSessionStart, activityName, startMs, durationMs);
	            }
	        }
        }catch(Exception e){}
        sendPing();
    }

    private void sendActivityEvent(String sessionId, long sessionStartTs, String activityName,
                                   long startTimestamp, long durationMs) {
        // Activity durations measured after the session ended are dropped, not attributed to a
        // closed session.
        if (!sessionActive) {
            return;
        }
        listener.onActivityTimed(sessionId, sessionStartTs, activityName, startTimestamp, durationMs);

    }

    private void sendPing() {
    	Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            final long pingTime = currentTimestamp();
            if (listener != null) {
            	// Each ping reports the interval since the previous ping or the session start, and
            	// then advances lastPingTime, so consecutive pings cover adjacent intervals. With
            	// no listener, lastPingTime does not move.
            	long pingDuration = pingTime - lastPingTime;
            	listener.onPing(sessionId, firstSessionStart, lastPingTime, pingDuration);
            	lastPingTime = pingTime;
            	Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + pingDuration);
            }
        } catch (Exception e) {
        	Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            e.printStackTrace();
        }

        schedulePing();
    }

    /**
     * Removing before posting keeps at most one pending copy of pingRunnable, however many times
     * pings are triggered by pauses, the receiver or the timer itself.
     */
    private void schedulePing() {
        try{
        	AppContext.getHandler().removeCallbacks(pingRunnable);
        }catch(Exception e){}
        try{
        	AppContext.getHandler().postDelayed(pingRunnable, (pingIntervalSeconds * 1000l));
        }catch(Exception e){}
    }

}
