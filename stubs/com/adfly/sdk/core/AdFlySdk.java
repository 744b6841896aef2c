// Stand-in for the AdFly SDK's entry class, which can't be had here: initializing finishes at once.
// It logs each call under the tag "AdFly".
package com.adfly.sdk.core;

import android.app.Application;
import android.util.Log;

public class AdFlySdk {
    public static final String TAG = "AdFly";

    public static void initialize(Application application, SdkConfiguration configuration,
                                  SdkInitializationListener listener) {
        Log.i(TAG, "initialize " + configuration.appKey + " " + configuration.appSecret);
        listener.onInitializationFinished();
    }
}
