// Stand-in for Umeng's common SDK set-up (UMConfigure), which can't be had here: it only logs
// each call under the tag "UMConfigure".
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMConfigure";

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        // pushSecret is dropped and not logged, while Umeng's init uses it for push.
        Log.i(TAG, "init " + appKey + " " + channel + " " + deviceType);
    }

    public static void setEncryptEnabled(boolean enabled) {
        Log.i(TAG, "setEncryptEnabled " + enabled);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled " + enabled);
    }
}
