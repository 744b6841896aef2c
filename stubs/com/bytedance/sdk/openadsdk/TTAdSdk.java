// Stand-in for the Pangle ad SDK (TTAdSdk), which can't be had here: the project only asks its
// ad manager for the SDK's version, and it logs that call under the tag "TTAdSdk".
package com.bytedance.sdk.openadsdk;

import android.util.Log;

public class TTAdSdk {
    public static TTAdManager getAdManager() {
        return () -> {
            Log.i("TTAdSdk", "getSDKVersion");
            // Fixed text, not Pangle's version.
            return "stand-in";
        };
    }
}
