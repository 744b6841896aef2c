/*
 * Describes the app, device, consent and request settings for an ad request, such as timeout,
 * size, ad and creative types, and test mode. It also declares two create methods that take a
 * string. Because GDPR consent is a boxed Boolean, implementations can return null.
 */
package app.mediation;

import java.util.List;

import org.json.JSONObject;

public interface AdInfo {

    String getAppName();

    String getBundleId();

    String getCarrier();

    String getIpAddress();

    List<String> getKeywords();

    int getAdTimeout();

    int getHeight();

    String getLanguage();

    int getWidth();

    String getAppId();

    JSONObject getExtras();

    String getAdvertisingId();

    boolean isTestMode();

    String getDeviceModel();

    String getOsVersion();

    Boolean getGdprConsent();

    String getPrivacyPolicy();

    String getAppVersion();

    String getUserAgent();

    String getMediationName();

    List<Integer> getAdTypes();
    List<Integer> getCreativeTypes();

    List<String> getCategories();

    String getConnectionType();

    com.fyber.inneractive.sdk.h.g_2 createNativeAd(String s);

    com.fyber.inneractive.sdk.f.b0.r_2 createVideoAd(String s);

}
