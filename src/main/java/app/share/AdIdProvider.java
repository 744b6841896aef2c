/*
 * Returns the id from the info that AdvertisingIdClient fetches; any failure it raises reaches the
 * caller unchanged as an Exception.
 */
package app.share;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The Google advertising id, read from Play services. It blocks, so callers run it off the main
 * thread; it throws where Play services are missing.
 */
public class AdIdProvider {

    public static String getGoogleAdId(Context context) throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
