// Stand-in for the Chartboost ad SDK (Chartboost), which can't be had here:
// the project only asks it for its version; it logs that call under the tag "Chartboost".
package com.chartboost.sdk;

import android.util.Log;

public class Chartboost {
    public static String getSDKVersion() {
        Log.i("Chartboost", "getSDKVersion");
        // Fixed text, not Chartboost's version.
        return "stand-in";
    }
}
