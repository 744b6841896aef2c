/*
 * Static facade that sends analytics calls to one shared EventSink kept in a static field. init
 * builds that sink once, picking an offline or an uploading implementation by matching the env
 * string. It also registers a session listener whose callbacks report durations to MobclickAgent
 * and send pings back through logEventChecked. Each public log method first checks that the sink
 * exists; many also drop empty names, and some consult EventRules. The arguments are then wrapped
 * in a JsonPayload and passed to dispatchWithFlag, which enqueues them. Calls made before init log
 * an error and are dropped.
 */
package app.network;

import common.AppContext;
import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ad.payload.EventPayload;
import ad.payload.JsonPayload;
import ad.payload.NameValueEntryPayload;
import ad.payload.NameValuePayload;
import ad.payload.NamedIntPayload;
import ad.payload.NamedMapPayload;
import ad.payload.NamedObjectPayload;
import ad.payload.NullPayload;
import ad.payload.TypeKeyPayload;
import ad.payload.TypeValuePayload;
import app.ads3.AdjustTracker;
import app.ads3.DebugLog;
import app.rules.EventRules;
import app.session.SessionListener;
import app.session.SessionTracker;
import util.StringDecoder;

public class AnalyticsTracker {
  /**
   * Assigned once, in the static initializer, when the class loads.
   */
  private static String TAG;
  /**
   * Null until init builds it, and no method here sets it back to null, so init builds a sink only
   * once; almost every method tests it first.
   */
  private static EventSink delegate;

  /**
   * Sends the name to AdjustTracker as well; any exception is printed and swallowed, so a failure
   * there never stops the caller's own dispatch.
   */
  private static void trackEvent(String userBehaviorName) {
    try {
      AdjustTracker.trackSimpleEvent(userBehaviorName);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The body is empty, so the flag has no effect.
   */
  public static void setDebugMode(boolean isDebug) {
  }

  /**
   * Uses a decoded default env, which decides the kind of sink built.
   */
  public static void init(Application context) {
    init(context, StringDecoder.decode(new byte[]{}, ""));
  }
  /**
   * After a sink exists, a repeat call still runs AppContext.init but skips everything else
   * because of the delegate null check.
   */
  public static void init(Application context, String env) {
    AppContext.init(context);
    if (null == delegate) {
      Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
      // Stores the current time in milliseconds each time setup runs.
      AppUtils.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
      try {
        // The listener is registered before delegate is assigned, so callbacks that use the sink
        // test it for null. If creating SessionTracker throws, the error is swallowed and the sink
        // is still built below.
        new SessionTracker().init(context, new SessionListener() {
          @Override
          public void onSessionStart() {
            // A session can start before the sink exists; in that case the reschedule is skipped.
            if (null != delegate) {
              delegate.rescheduleTimeout();
            }
          }

          @Override
          public void onAfterPause() {
            // Passes the pause to the sink through the private onPause helper, which logs an error
            // if there is no sink yet.
            onPause();
          }

          @Override
          public void onActivityResumed(Activity activity) {
          }

          @Override
          public void onActivityPaused(Activity activity) {
          }

          @Override
          public void onActivityTimed(String sessionId, long sessionStartTs, String activityName, long startTimestamp, long durationMs) {
          }

          @Override
          public void onSessionEnd(String sessionId, long sessionStartMs, long duration) {
            try {
              // The long duration is cast to int for the event value, so values above
              // Integer.MAX_VALUE milliseconds wrap around.
              MobclickAgent.onEventValue(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), new HashMap<String, String>(), (int)duration);
            } catch (Exception e){
              e.printStackTrace();
            }
          }

          @Override
          public void onPing(String sessionId, long sessionStartTs, long startTimeMs, long currDurationMs) {
            try {
              // Same narrowing cast as onSessionEnd, applied to the running duration.
              MobclickAgent.onEventValue(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), new HashMap<String, String>(), (int)currDurationMs);
            } catch (Exception e){
              e.printStackTrace();
            }
            try {
              MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
            } catch (Exception e){
            }
            try {
              Map<String, Object> objectMap = new HashMap<>();
              JSONObject object = new JSONObject();
              object.put(StringDecoder.decode(new byte[]{}, ""), sessionId);
              object.put(StringDecoder.decode(new byte[]{}, ""), sessionStartTs);
              object.put(StringDecoder.decode(new byte[]{}, ""), startTimeMs);
              // Milliseconds become seconds as a double; for example 1500 ms is stored as 1.5.
              object.put(StringDecoder.decode(new byte[]{}, ""), currDurationMs / 1000.0);
              objectMap.put(StringDecoder.decode(new byte[]{}, ""), object);
              // Uses check=false so EventRules cannot filter pings, and force=true; any failure,
              // including a JSONException, is swallowed.
              logEventChecked(StringDecoder.decode(new byte[]{}, ""), objectMap, true, false);
              Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + (currDurationMs / 1000.0));
            } catch (Exception e) {
            }
          }
        });
      } catch (Exception e){

      }
      try {
        // An exact string match on env selects OfflineEventSink; any other value gets
        // EventUploader.
        if (TextUtils.equals(env, StringDecoder.decode(new byte[]{}, ""))) {
          delegate = new OfflineEventSink();
          Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + env);
        } else {
          delegate = new EventUploader();
          Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + env);
        }
      } catch (Exception e){

      }

      try {
        // Double-brace initialization makes an anonymous HashMap subclass, which is why the serial
        // warning is suppressed.
        @SuppressWarnings("serial")
        HashMap<String, Object> tags = new HashMap<String, Object>() {{
          put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
          put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }};

        // Uses check=false so EventRules is bypassed, with force=false.
        logEventChecked(StringDecoder.decode(new byte[]{}, ""), tags, false, false);
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Passes a null entries map straight into NamedMapPayload, and EventRules is skipped.
      logEventChecked(StringDecoder.decode(new byte[]{}, ""), null, true, false);
      try {
        // Runs only on the first successful setup, because it sits inside the delegate null check.
        MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
      } catch (Exception e){
        e.printStackTrace();
      }
    }
  }

  /**
   * Fills the four tag and status fields with null.
   */
  public static void logAdDouble(String eventId, String adType, String appId, String posId, String adSource, double ecpm) {
    logAd(eventId, adType, appId, posId, adSource, ecpm, null, null, null, null);
  }

  /**
   * The float ecpm is widened to double when passed on; for example 0.1f arrives as about
   * 0.10000000149.
   */
  public static void logAdFloat(String eventId, String adType, String appId, String posId, String adSource, float ecpm) {
    logAd(eventId, adType, appId, posId, adSource, ecpm, null, null, null, null);
  }

  /**
   * Ad events skip the empty-name check and EventRules and always go through dispatch, which
   * forces the payload.
   */
  public static void logAd(String eventId, String adType, String appId, String posId, String adSource,
                           double ecpm, String adTag, String appTag, String posTag, String eventStatus) {
    if (null == delegate) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventId + StringDecoder.decode(new byte[]{}, "") + adType
            + StringDecoder.decode(new byte[]{}, "") + adSource + StringDecoder.decode(new byte[]{}, "") + ecpm);

    dispatch(StringDecoder.decode(new byte[]{}, ""), new EventPayload(eventId, adType, appId, posId, adSource, ecpm, adTag, appTag, posTag, eventStatus));
  }
  /**
   * Like logAd, but also puts originId and originType into the payload through its longer
   * constructor.
   */
  public static void logAdFull(String eventId, String adType, String appId, String posId, String adSource,
                           double ecpm, String adTag, String appTag, String posTag, String eventStatus,
                               String originId, String originType) {
    if (null == delegate) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventId + StringDecoder.decode(new byte[]{}, "") + adType
            + StringDecoder.decode(new byte[]{}, "") + adSource + StringDecoder.decode(new byte[]{}, "") + ecpm
            + StringDecoder.decode(new byte[]{}, "") + adTag + StringDecoder.decode(new byte[]{}, "") + originId);

    dispatch(StringDecoder.decode(new byte[]{}, ""), new EventPayload(eventId, adType, appId, posId, adSource, ecpm, adTag, appTag, posTag, eventStatus,
            originId, originType));
  }

  public static void logUserEvent(String eventName, int value) {
    logUserEventWithFlag(eventName, value, false);
  }
  /**
   * The sink check runs before the empty-name check, so an empty name is logged and then dropped.
   * A dispatched name is also sent to Adjust.
   */
  public static void logUserEventWithFlag(String eventName, int value, boolean force) {
    if (null == delegate) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName);
    if (TextUtils.isEmpty(eventName)) return;
    dispatchWithFlag(StringDecoder.decode(new byte[]{}, ""), new NamedIntPayload(eventName, value), force);
    trackEvent(eventName);
  }

  public static void logUserStatus(String name, String value) {
    logUserStatusWithFlag(name, value, false);
  }
  /**
   * Status entries skip EventRules; only the name has to be non-empty.
   */
  public static void logUserStatusWithFlag(String name, String value, boolean force) {
    if (null == delegate) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + name);
    if (TextUtils.isEmpty(name)) return;
    dispatchWithFlag(StringDecoder.decode(new byte[]{}, ""), new NameValuePayload(name, value), force);
    // Only names ending with a decoded suffix are sent on to Adjust.
    if (name.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
      trackEvent(name);
    }
  }

  public static void logEvent(String eventName, Map<String, Object> entries) {
    logEventWithFlag(eventName, entries, false);
  }
  public static void logEventWithFlag(String eventName, Map<String, Object> entries, boolean force) {
    logEventChecked(eventName, entries, force, true);
  }
  /**
   * check=true applies EventRules.isAllowed to both the name and the entries. The callers inside
   * this class pass false to skip it.
   */
  public static void logEventChecked(String eventName, Map<String, Object> entries, boolean force, boolean check) {
    if (null == delegate) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
    if (TextUtils.isEmpty(eventName)) return;
    if (check) {
      if (!EventRules.getInstance().isAllowed(eventName, entries)) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName);
        return;
      }
    }
    dispatchWithFlag(StringDecoder.decode(new byte[]{}, ""), new NamedMapPayload(eventName, entries), force);
  }

  public static void logJson(String jsonName, JSONObject object) {
    logJsonWithFlag(jsonName, object, false);
  }
  /**
   * There is no empty-name check; the name and JSONObject are wrapped as they are.
   */
  public static void logJsonWithFlag(String jsonName, JSONObject object, boolean force) {
    if (null == delegate) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
    dispatchWithFlag(StringDecoder.decode(new byte[]{}, ""), new NamedObjectPayload(jsonName, object), force);
  }

  public static void logNormal(String key, String value) {
    logNormalWithFlag(key, value, false);
  }
  public static void logNormalWithFlag(String key, String value, boolean force) {
    if (null == delegate) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
    if (TextUtils.isEmpty(key)) return;
    // Key and value are both passed to the rule, so the same key may be allowed or blocked
    // depending on its value.
    if (!EventRules.getInstance().isNormalAllowed(key, value)) {
      Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
      return;
    }
    dispatchWithFlag(StringDecoder.decode(new byte[]{}, ""), new NameValueEntryPayload(key, value), force);
  }

  public static void logNormalForJson(String jsonName, String json) {
    logJsonString(jsonName, json, false);
  }
  /**
   * The string is parsed first; malformed JSON is printed and nothing is sent. logJsonWithFlag
   * repeats the sink check.
   */
  public static void logJsonString(String jsonName, String json, boolean force) {
    if (null == delegate) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
    try {
      logJsonWithFlag(jsonName, new JSONObject(json), force);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Profile entries skip EventRules and always dispatch with force=true.
   */
  public static void logUserProfile(String name, String value) {
    if (null == delegate) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + name);
    if (TextUtils.isEmpty(name)) return;
    dispatchWithFlag(StringDecoder.decode(new byte[]{}, ""), new TypeValuePayload(name, value), true);
  }

  /**
   * Same gating as logUserProfile, but the key and value are wrapped in a TypeKeyPayload.
   */
  public static void logUserInvite(String key, String value) {
    if (null == delegate) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + key);
    if (TextUtils.isEmpty(key)) return;
    dispatchWithFlag(StringDecoder.decode(new byte[]{}, ""), new TypeKeyPayload(key, value), true);
  }

  /**
   * Sends a forced payload that has no fields.
   */
  public static void logEffective() {
    if (null == delegate) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
    dispatchWithFlag(StringDecoder.decode(new byte[]{}, ""), new NullPayload(), true);
  }

  /**
   * Only the ad methods use this, so ad payloads are always forced.
   */
  private static void dispatch(String eventId, JsonPayload payload) {
    dispatchWithFlag(eventId, payload, true);
  }

  /**
   * The last gate before the sink; it repeats the callers' null check for paths that reach it
   * directly.
   */
  private static void dispatchWithFlag(String eventId, JsonPayload payload, boolean force) {
    if (delegate == null) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    delegate.enqueue(eventId, payload, force);
  }

  /**
   * Before init it returns silently instead of logging an error like the other methods.
   */
  public static void flush() {
    if (null == delegate) return;
    delegate.resetAndFlush();
  }

  /**
   * uuid must be positive and token and host non-empty; these checks run on the caller's thread.
   * The storage work is then posted to AppContext's handler, so the call returns before anything
   * is stored.
   */
  public static void onLoginSuccess(long uuid, String token, String host) {
    if (null == delegate) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    if (uuid <= 0 || TextUtils.isEmpty(token) || TextUtils.isEmpty(host)) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
    AppContext.getHandler().post(new Runnable() {
      @Override
      public void run() {
        // the token itself is kept out of the log
        DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, "") + uuid + StringDecoder.decode(new byte[]{}, "") + "***"
                + StringDecoder.decode(new byte[]{}, "") + host);
        // Removes one trailing slash, so "x/" becomes "x" but "x//" becomes "x/". host is
        // non-empty here, so charAt(length - 1) stays in range.
        String trimmedHost = host.charAt(host.length() - 1) == '/' ? host.substring(0, host.length() - 1) : host;
        // Two chained replacements produce the host value that is logged and stored.
        String logHost = trimmedHost.replace(StringDecoder.decode(new byte[]{}, ""), "")
                .replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, "") + logHost);
        AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), logHost);
        // The uuid is stored twice, once as a long and once as its decimal string.
        AppUtils.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), uuid);
        AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "" + uuid);
        AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), token);
        // The flush is requested only after every value above has been written.
        delegate.requestFlush();
      }
    });
  }

  /**
   * Without a uuid, only the token and host are checked.
   */
  public static void onLoginSuccess(String token, String host) {
    if (null == delegate) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(host)) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
    AppContext.getHandler().post(new Runnable() {
      @Override
      public void run() {
        DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, "") + "***" + StringDecoder.decode(new byte[]{}, "") + host);
        String trimmedHost = host;
        // Removes one trailing slash, as the uuid variant does.
        if (trimmedHost.charAt(trimmedHost.length() - 1) == '/') {
          trimmedHost = trimmedHost.substring(0, trimmedHost.length() - 1);
        }
        // Unlike the uuid variant, this one stores the trimmed host as well as the rewritten copy.
        AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), trimmedHost);
        String logHost = trimmedHost.replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, "") + logHost);
        AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), token);
        AppUtils.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), logHost);
        delegate.requestFlush();
      }
    });
  }

  /**
   * The value is logged before the null check, so it shows up even when no sink exists.
   */
  public static void setMode(boolean enabled) {
    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + enabled);
    if (null == delegate) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    delegate.setEnabled(enabled);
  }

  /**
   * Sets a static flag in UploadFlags directly, so it takes effect even before init.
   */
  public static void setReportVpnState(boolean enabled) {
    UploadFlags.reportVpnState = enabled;
  }

  private static void onResume() {
    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
    if (null != delegate) {
      delegate.onResume();
    }
  }

  /**
   * Reached from the session listener's onAfterPause.
   */
  private static void onPause() {
    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
    if (null == delegate) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }
    delegate.onPause();
  }

  /**
   * The body is empty: it builds no sink and does no setup.
   */
  public static void init() {
  }

  static {
    // Runs once when the class is loaded, before any logging method can use TAG.
    TAG = StringDecoder.decode(new byte[]{}, "");
  }
}
