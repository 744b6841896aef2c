/*
 * Builds the parameter map for an ad request: the caller's entries are copied in first, then
 * common parameters are added using the SDK's app context.
 */
package app.ads4;

import java.util.HashMap;
import java.util.Map;

import app.error.ErrorCode;
import app.util2.AdUtils;

import ads.util.AdLog;

import com.torrono.sdk.TorroNo;

public class AdRequestParams {
    public Map<String, String> params = new HashMap<>();

    public AdRequestParams(Map<String, String> map) {
        ensureInitialized();
        params.putAll(map);
        AdUtils.addCommonParams(params, TorroNo.appContext);
    }

    /**
     * Throws before anything is copied when the app context is unset, so no request parameters
     * exist before SDK init.
     */
    public final void ensureInitialized() {
        if (TorroNo.appContext == null) {
            AdLog.error(ErrorCode.FLATErrorCodeUninitialized.toString());
            throw new RuntimeException("appContext is null, must call FlatAdSdk.init first");
        }
    }
}
