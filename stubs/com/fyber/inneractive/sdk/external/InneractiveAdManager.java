// Stand-in for the Fyber (Inneractive) marketplace SDK's entry point, which can't be had here: it logs
// each call under the tag "InneractiveAdManager" and starts nothing.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.util.Log;

public class InneractiveAdManager {
    private static final String TAG = "InneractiveAdManager";

    public static void initialize(Context context, String appId) {
        Log.i(TAG, "initialize " + appId);
    }

    public static String getVersion() {
        Log.i(TAG, "getVersion");
        // Fixed text, not the SDK's version.
        return "stand-in";
    }
}
