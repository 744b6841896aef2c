// Stand-in for the Adjust SDK's start-up settings (AdjustConfig), which can't be had here: it
// keeps what it is given for the Adjust stand-in.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final String appToken;
    final String environment;
    OnAttributionChangedListener attributionListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    /**
     * Ignored here; in Adjust it sets how much the SDK logs.
     */
    public void setLogLevel(LogLevel logLevel) {
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionListener = listener;
    }
}
