// Stand-in for the UTDID SDK's UTDevice (a device id for analytics), which can't be had here: it
// logs each call under the tag "UTDevice" and answers one random id for the life of the process.
package com.ut.device;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class UTDevice {
    private static final String TAG = "UTDevice";
    /**
     * The id is new in each process, while UTDID keeps one id across runs.
     */
    private static final String utdid = UUID.randomUUID().toString().replace("-", "");

    public static String getUtdid(Context context) {
        Log.i(TAG, "getUtdid " + utdid);
        return utdid;
    }
}
