/*
 * Each method passes its arguments straight to MobclickAgent, as a plain, labelled, map or valued
 * event. markEventStart and logEvent both reduce to the one-argument onEvent.
 */
package app.share;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * The shell's event calls, sent to Umeng analytics. Nothing ends a timed event, so a start is sent
 * as a plain event.
 */
public class AnalyticsHelper {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * value is the number Umeng records with this event alongside the map.
     */
    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        MobclickAgent.onEventValue(context, eventId, map, value);
    }

    public static void markEventStart(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void logEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }
}
