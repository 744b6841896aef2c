// Stand-in for the ironSource SDK's utilities (IronSourceUtils), which can't be had here:
// the project only asks it for its version; it logs that call under the tag "IronSourceUtils".
package com.ironsource.mediationsdk.utils;

import android.util.Log;

public class IronSourceUtils {
    public static String getSDKVersion() {
        Log.i("IronSourceUtils", "getSDKVersion");
        // Returns fixed text rather than the SDK's version number.
        return "stand-in";
    }
}
