// Stand-in for the InMobi ad SDK (InMobiSdk), which can't be had here:
// the project only asks it for its version; it logs that call under the tag "InMobiSdk".
package com.inmobi.sdk;

import android.util.Log;

public class InMobiSdk {
    public static String getVersion() {
        Log.i("InMobiSdk", "getVersion");
        // Returns fixed text rather than the SDK's version number.
        return "stand-in";
    }
}
