// Stand-in for the AdColony ad SDK (AdColony), which can't be had here:
// the project only asks it for its version; it logs that call under the tag "AdColony".
package com.adcolony.sdk;

import android.util.Log;

public class AdColony {
    public static String getSDKVersion() {
        Log.i("AdColony", "getSDKVersion");
        // Fixed text, not AdColony's version.
        return "stand-in";
    }
}
