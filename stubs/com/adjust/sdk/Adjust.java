// Stand-in for the Adjust attribution SDK (Adjust), which can't be had here: it logs each call
// under the tag "Adjust" and sends nothing. Started, it gives the app an organic attribution
// under a new device id at once, as Adjust does for an install that came from no campaign.
package com.adjust.sdk;

import android.util.Log;

import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustAttribution attribution;

    public static void onCreate(AdjustConfig config) {
        Log.i(TAG, "onCreate " + config.appToken + " " + config.environment);
        attribution = new AdjustAttribution();
        attribution.network = "Organic";
        attribution.trackerName = "Organic";
        attribution.adid = UUID.randomUUID().toString().replace("-", "");
        if (config.attributionListener != null) {
            config.attributionListener.onAttributionChanged(attribution);
        }
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event.eventToken + " " + event.revenue + " " + event.currency + " " + event.orderId);
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static String getAdid() {
        return attribution == null ? null : attribution.adid;
    }

    public static String getSdkVersion() {
        // Fixed text, where Adjust returns its SDK name and version.
        return "stand-in";
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }
}
