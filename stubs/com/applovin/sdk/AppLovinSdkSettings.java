// Stand-in for AppLovin's SDK settings (AppLovinSdkSettings), which can't be had here: it only
// logs each call under the tag "AppLovinSdk".
package com.applovin.sdk;

import android.util.Log;

public class AppLovinSdkSettings {
    public void setVerboseLogging(boolean enabled) {
        Log.i("AppLovinSdk", "setVerboseLogging " + enabled);
    }
}
