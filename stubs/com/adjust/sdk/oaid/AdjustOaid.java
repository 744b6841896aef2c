// Stand-in for the Adjust SDK's OAID plug-in (AdjustOaid), which can't be had here: it only logs
// the call under the tag "AdjustOaid".
package com.adjust.sdk.oaid;

import android.content.Context;
import android.util.Log;

public class AdjustOaid {
    public static void readOaid(Context context) {
        Log.i("AdjustOaid", "readOaid");
    }
}
