/*
 * Sends SDK log lines to Android's Log. debug and log both test the config's debug flag on every
 * call, so turning it on or off takes effect at once.
 */
package ads.util;

import android.util.Log;

import com.torrono.sdk.TorroNo;

/**
 * The SDK's log. Debug lines appear only while the SdkConfig given to TorroNo has debug on;
 * errors always appear.
 */
public class AdLog {
    public static String TAG = "TorroNo";

    public static void debug(String msg) {
        // The null check lets logging run before a config exists; debug lines are dropped until
        // then.
        if (TorroNo.getConfig() != null && TorroNo.getConfig().isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Unlike debug, this lets the caller pick the priority and tag, yet even error-level lines are
     * dropped here when debug is off.
     */
    public static void log(int level, String tag, String msg) {
        if (TorroNo.getConfig() != null && TorroNo.getConfig().isDebug()) {
            Log.println(level, tag, msg);
        }
    }
}
