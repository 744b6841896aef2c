/*
 * Robolectric calls this in place of the real static getAdvertisingIdInfo only in tests whose
 * @Config lists the shadow and instruments its package; it always returns the same id with
 * limit-ad-tracking off.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// Google Play services, which Robolectric lacks: the device has an advertising id, so the SDK
// reports its start-up as done.
@Implements(AdvertisingIdClient.class)
public class ShadowAdvertisingIdClient {
    @Implementation
    protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        return new AdvertisingIdClient.Info("gaid-1", false);
    }
}
