// Stand-in for the ironSource SDK's entry class (here its offerwall), which can't be had here. It
// fills every request: after init the offerwall is available, and showOfferwall reports it opened,
// then closed. Credits go server to server (the app turns client-side callbacks off), so none is
// reported here. It logs each call under the tag "IronSource".
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.sdk.OfferwallListener;

import java.util.Arrays;

public class IronSource {
    private static final String TAG = "IronSource";
    private static boolean initialized;
    private static OfferwallListener offerwallListener;

    public enum AD_UNIT {
        OFFERWALL
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        Log.i(TAG, "shouldTrackNetworkState " + track);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.i(TAG, "init " + appKey + " " + Arrays.toString(adUnits));
        initialized = true;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        Log.i(TAG, "setOfferwallListener");
        offerwallListener = listener;
        // Availability is reported within this call, from the init flag alone, while ironSource
        // reports it once its offerwall has loaded.
        listener.onOfferwallAvailable(initialized);
    }

    public static boolean isOfferwallAvailable() {
        Log.i(TAG, "isOfferwallAvailable " + initialized);
        return initialized;
    }

    public static void showOfferwall() {
        Log.i(TAG, "showOfferwall");
        // Opened and closed follow at once with nothing shown, while ironSource reports closed
        // only when the user leaves the offerwall.
        offerwallListener.onOfferwallOpened();
        offerwallListener.onOfferwallClosed();
    }
}
