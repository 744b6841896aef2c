// Stand-in for the Tapjoy SDK's entry class, which can't be had here. It fills every request:
// connect succeeds, placements come back from TJPlacement, the balance is answered (0). It logs each
// call under the tag "Tapjoy".
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
    static final String TAG = "Tapjoy";
    private static boolean connected;

    public static String getVersion() {
        Log.i(TAG, "getVersion");
        return "stand-in";
    }

    public static void setUserID(String userId) {
        Log.i(TAG, "setUserID " + userId);
    }

    public static boolean connect(Context context, String sdkKey, Hashtable<String, Object> flags,
                                  TJConnectListener listener) {
        Log.i(TAG, "connect " + sdkKey + " " + flags);
        connected = true;
        // Success is reported before connect returns, while Tapjoy connects over the network
        // first.
        listener.onConnectSuccess();
        return true;
    }

    public static boolean isConnected() {
        Log.i(TAG, "isConnected " + connected);
        return connected;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        Log.i(TAG, "getPlacement " + placementName);
        return new TJPlacement(placementName, listener);
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
        // The listener is dropped, so no earned currency is ever reported.
        Log.i(TAG, "setEarnedCurrencyListener");
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        Log.i(TAG, "getCurrencyBalance");
        listener.onGetCurrencyBalanceResponse("", 0);
    }
}
