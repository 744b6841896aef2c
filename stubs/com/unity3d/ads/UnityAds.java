// Stand-in for the Unity Ads SDK (UnityAds), which can't be had here:
// the project only asks it for its version; it logs that call under the tag "UnityAds".
package com.unity3d.ads;

import android.util.Log;

public class UnityAds {
    public static String getVersion() {
        Log.i("UnityAds", "getVersion");
        // Returns fixed text rather than the SDK's version number.
        return "stand-in";
    }
}
