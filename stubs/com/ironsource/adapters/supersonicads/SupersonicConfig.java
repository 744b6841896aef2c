// Stand-in for the ironSource SDK's SupersonicConfig (offerwall settings), which can't be had here.
// It logs each call under the tag "IronSource".
package com.ironsource.adapters.supersonicads;

import android.util.Log;

public class SupersonicConfig {
    private static final SupersonicConfig configObj = new SupersonicConfig();

    public static SupersonicConfig getConfigObj() {
        return configObj;
    }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {
        // Only logged; ironSource keeps this flag for its credit callbacks.
        Log.i("IronSource", "setClientSideCallbacks " + clientSideCallbacks);
    }
}
