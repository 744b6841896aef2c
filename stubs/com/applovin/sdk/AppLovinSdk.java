// Stand-in for AppLovin's MAX SDK entry point (AppLovinSdk), which can't be had here: it logs each
// call under the tag "AppLovinSdk" and reports the SDK initialized at once.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    /**
     * Fixed text; AppLovin's VERSION holds the SDK's version name.
     */
    public static final String VERSION = "stand-in";
    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        Log.i(TAG, "initializeSdk");
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }

    public void setUserIdentifier(String userIdentifier) {
        Log.i(TAG, "setUserIdentifier " + userIdentifier);
    }

    public void setMediationProvider(String mediationProvider) {
        Log.i(TAG, "setMediationProvider " + mediationProvider);
    }

    public void showMediationDebugger() {
        // Only logs; the SDK opens its mediation debugger screen here.
        Log.i(TAG, "showMediationDebugger");
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }
}
