/*
 * Exposes one process-wide facade that wires an application into analytics trackers, an
 * install-referrer manager, ad networks and a billing manager, then forwards later calls to them.
 * init(Application) runs its setup once per process, guarded by isInit. It starts the referrer
 * manager and three trackers, then configures ads from a decoded JSON map. init(Activity,
 * ViewGroup) logs an event, attaches ads to the activity and container, and registers relay
 * listeners with the ads and billing managers. The relays read the four listener fields at each
 * event, so the setters take effect on the next callback whenever they are called.
 */
package com.appsflyer.independent;

import common.AppContext;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import ads.AdEventListener;

import app.ads.AdsManager;

import java.util.HashMap;
import java.util.Map;

import app.ads3.AdNetworkInitializer;
import app.ads3.AdjustTracker;
import app.ads3.AnalyticsReporter;
import app.ads3.DebugLog;

import app.network.AnalyticsTracker;

import app.util.AppUtils;
import app.billing.BillingManager2;
import app.billing.BillingCallback;
import app.billing.BillingTestHelper;
import referrer.ReferrerManager;
import util.StringDecoder;

/**
 * The single instance is created eagerly when the class loads, so getInstance never returns null
 * and needs no locking.
 */
public class AppsFlyerLib {
    /**
     * Log tag for every Log call in this class; with the private constructor there is only the one
     * static instance, so it is decoded once.
     */
    private final String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    /**
     * Becomes true before any subsystem starts and is never reset. Every later call to
     * init(Application, String) therefore returns at once, including after a first call that threw
     * past this point.
     */
    private boolean isInit = false;
    /**
     * Targets for the banner, interstitial and rewarded relays built in init(Activity, ViewGroup);
     * while a field is null, events of that kind reach no one.
     */
    private AdEventListener bannerAdListener = null;
    private AdEventListener interstitialAdListener = null;
    private AdEventListener videoAdListener = null;
    /**
     * Target for the billing relay; it is null until setBillingListener is called.
     */
    private BillingCallback billingListener = null;

    /**
     * Private so the eager static instance stays the only one.
     */
    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * The flag lives in DebugLog, not in this object, so it applies to every caller of DebugLog.
     */
    public void setVerboseLogging(boolean isLogging) {
        DebugLog.setLoggingEnabled(isLogging);
    }

    /**
     * Passes a decoded key to the two-argument form, so it shares the same one-time guard and
     * setup order.
     */
    public AppsFlyerLib init(Application application) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return init(application, StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * Setup order is AppContext, referrer manager, the three trackers, then ads. Only the ads step
     * is inside try, so an exception from an earlier step reaches the caller with isInit already
     * true.
     */
    @Deprecated
    public AppsFlyerLib init(Application application, String key) {
        if (isInit)
            return this;
        AppContext.init(application);
        isInit = true;
        Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, ""));
        ReferrerManager.getInstance().init(application);
        // Only the analytics tracker gets the caller's key; the other two trackers get fixed
        // decoded values.
        AnalyticsTracker.init(application, key);
        AnalyticsReporter.init(application, StringDecoder.decode(new byte[]{}, ""));
        AdjustTracker.init(application, StringDecoder.decode(new byte[]{}, ""));
        try {
            // If parseJsonToMap returns null, neither ad initializer runs and only an error is
            // logged. An exception thrown here or by either initializer is printed and swallowed,
            // which leaves the trackers running without ads.
            Map<String, String> m = AppUtils.parseJsonToMap(StringDecoder.decode(new byte[]{}, ""));
            if (m != null) {
                // The same map configures the network SDKs first and the ads manager second.
                AdNetworkInitializer.initFromMap(application, m);
                AdsManager.getInstance().initialize(application, m);
            } else {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Not guarded by isInit, so each call logs the event again, reruns initAds for the given
     * activity and container, and registers new relays and billing callbacks. Each of the four
     * stages has its own try, so a failing stage does not stop the later ones.
     */
    public AppsFlyerLib init(Activity activity, ViewGroup bannerContainer) {
        try {
            // Double-brace initialization builds an anonymous HashMap subclass that holds two
            // decoded key/value pairs for the event.
            HashMap<String, Object> eventValue = new HashMap<String, Object>() {
                {
                    put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }
            };

            AnalyticsTracker.logEvent(StringDecoder.decode(new byte[]{}, ""), eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AdsManager.getInstance().initAds(activity, bannerContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Rewarded events relay to videoAdListener; each of the six callbacks passes the same
            // placementId through after a null check.
            AdsManager.getInstance().setRewardedListener(new AdEventListener() {
                @Override
                public void onAdLoaded(String placementId) {
                    if (videoAdListener != null) {
                        videoAdListener.onAdLoaded(placementId);
                    }
                }

                @Override
                public void onAdLoadFailed(String placementId) {
                    if (videoAdListener != null) {
                        videoAdListener.onAdLoadFailed(placementId);
                    }
                }

                @Override
                public void onAdShow(String placementId) {
                    if (videoAdListener != null) {
                        videoAdListener.onAdShow(placementId);
                    }
                }

                @Override
                public void onAdClicked(String placementId) {
                    if (videoAdListener != null) {
                        videoAdListener.onAdClicked(placementId);
                    }
                }

                @Override
                public void onAdRewarded(String placementId) {
                    if (videoAdListener != null) {
                        videoAdListener.onAdRewarded(placementId);
                    }
                }

                @Override
                public void onAdClosed(String placementId) {
                    if (videoAdListener != null) {
                        videoAdListener.onAdClosed(placementId);
                    }
                }
            });

            // Interstitial events relay to interstitialAdListener in the same way, including
            // onAdRewarded.
            AdsManager.getInstance().setInterstitialListener(new AdEventListener() {
                @Override
                public void onAdLoaded(String placementId) {
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdLoaded(placementId);
                    }
                }

                @Override
                public void onAdLoadFailed(String placementId) {
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdLoadFailed(placementId);
                    }
                }

                @Override
                public void onAdShow(String placementId) {
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdShow(placementId);
                    }
                }

                @Override
                public void onAdClicked(String placementId) {
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdClicked(placementId);
                    }
                }

                @Override
                public void onAdRewarded(String placementId) {
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdRewarded(placementId);
                    }
                }

                @Override
                public void onAdClosed(String placementId) {
                    if (interstitialAdListener != null) {
                        interstitialAdListener.onAdClosed(placementId);
                    }
                }
            });

            // Banner events relay to bannerAdListener with the same per-callback null check.
            AdsManager.getInstance().setBannerListener(new AdEventListener() {
                @Override
                public void onAdLoaded(String placementId) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdLoaded(placementId);
                    }
                }

                @Override
                public void onAdLoadFailed(String placementId) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdLoadFailed(placementId);
                    }
                }

                @Override
                public void onAdShow(String placementId) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdShow(placementId);
                    }
                }

                @Override
                public void onAdClicked(String placementId) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdClicked(placementId);
                    }
                }

                @Override
                public void onAdRewarded(String placementId) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdRewarded(placementId);
                    }
                }

                @Override
                public void onAdClosed(String placementId) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdClosed(placementId);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Billing starts with the activity, and its four result callbacks relay to
            // billingListener. A result that arrives while that field is null is dropped here.
            BillingManager2.init(activity, new BillingCallback() {
                @Override
                public void onBillingPurchasesResult(int billingResponseCode) {
                    if (billingListener != null) {
                        billingListener.onBillingPurchasesResult(billingResponseCode);
                    }
                }

                @Override
                public void onBillingSubscribePurchased(String subProductId) {
                    if (billingListener != null) {
                        billingListener.onBillingSubscribePurchased(subProductId);
                    }
                }

                @Override
                public void onBillingQueryItemDetailsFinished() {
                    if (billingListener != null) {
                        billingListener.onBillingQueryItemDetailsFinished();
                    }
                }

                @Override
                public void onBillingIapPurchased(String productId, String orderId) {
                    if (billingListener != null) {
                        billingListener.onBillingIapPurchased(productId, orderId);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Returns whatever AdNetworkInitializer reports, without checking isInit.
     */
    public String mediationSdk() {
        return AdNetworkInitializer.mediationSdk();
    }

    /**
     * Sets whether AnalyticsTracker reports VPN state, and returns this for chaining.
     */
    public AppsFlyerLib useNetOpt(boolean enabled) {
        AnalyticsTracker.setReportVpnState(enabled);
        return this;
    }

    /**
     * These setters only store the reference, which the relays read at each callback. They
     * therefore work before or after init(Activity, ViewGroup), and passing null silences that ad
     * type.
     */
    public AppsFlyerLib setBannerAdListener(AdEventListener listener) {
        this.bannerAdListener = listener;
        return this;
    }

    public AppsFlyerLib setInterstitialAdListener(AdEventListener listener) {
        this.interstitialAdListener = listener;
        return this;
    }

    public AppsFlyerLib setVideoAdListener(AdEventListener listener) {
        this.videoAdListener = listener;
        return this;
    }

    public AppsFlyerLib setBillingListener(BillingCallback listener) {
        this.billingListener = listener;
        return this;
    }

    /**
     * The ad queries and shows below go straight to the AdsManager singleton without checking
     * isInit.
     */
    public boolean hasRewardedVideo(String placementId) {
        return AdsManager.getInstance().hasRewardedVideo(placementId);
    }

    public void showRewardedVideo(String placementId) {
        AdsManager.getInstance().showRewardedVideo(placementId);
    }

    public boolean hasInterstitialAd(String placementId) {
        return AdsManager.getInstance().hasInterstitialAd(placementId);
    }

    public void showInterstitialAd(String placementId) {
        AdsManager.getInstance().showInterstitialAd(placementId);
    }

    /**
     * position passes through unchanged; AdsManager.showBannerAd decides what each value means.
     */
    public void showBannerAd(int position) {
        AdsManager.getInstance().showBannerAd(position);
    }

    public void hideBannerAd() {
        AdsManager.getInstance().hideBannerAd();
    }

    public boolean isBillingTestPackName(Context context) {
        return BillingTestHelper.isBillingTestPackName(context);
    }

    public void adjustTrackEventByEventKey(String eventKey) {
        AdjustTracker.logSimpleEvent(eventKey);
    }

    /**
     * The map goes to AdjustTracker.setGlobalParameters as is, whatever the method name suggests.
     */
    public void adjustSetTrackEventTokenMap(Map<String, String> eventTokenMap) {
        AdjustTracker.setGlobalParameters(eventTokenMap);
    }

    /**
     * Both two-part login overloads log to AnalyticsTracker first, then call refreshReferrer, so
     * each login also triggers a referrer refresh.
     */
    public void onLoginSuccess(String userId, String level) {
        AnalyticsTracker.onLoginSuccess(userId, level);
        ReferrerManager.getInstance().refreshReferrer();
    }

    public void onLoginSuccess(long userId, String name, String level) {
        AnalyticsTracker.onLoginSuccess(userId, name, level);
        ReferrerManager.getInstance().refreshReferrer();
    }

    public void logUserEvent(String eventName, int level) {
        AnalyticsTracker.logUserEvent(eventName, level);
    }

    public void logUserStatus(String key, String value) {
        AnalyticsTracker.logUserStatus(key, value);
    }

    public void logNormal(String key, String value) {
        AnalyticsTracker.logNormal(key, value);
    }

    public void logNormalForJson(String key, String json) {
        AnalyticsTracker.logNormalForJson(key, json);
    }

    public void logUserInvite(String userId, String inviteeUserId) {
        AnalyticsTracker.logUserInvite(userId, inviteeUserId);
    }

    public void logEffective() {
        AnalyticsTracker.logEffective();
    }

    /**
     * Resume order is reporter, billing, tracker, ad networks. onPause mirrors it without billing,
     * which is only released in onDestroy.
     */
    public void onResume(Activity activity) {
        AnalyticsReporter.onResume(activity);
        BillingManager2.onResume(activity);
        AdjustTracker.onResume();
        AdNetworkInitializer.onResume(activity);
    }

    public void onPause(Activity activity) {
        AnalyticsReporter.onPause(activity);
        AdjustTracker.onPause();
        AdNetworkInitializer.onPause(activity);
    }

    /**
     * Billing is the only part with per-activity teardown here; the ads and trackers get none.
     */
    public void onDestroy(Activity activity) {
        BillingManager2.release(activity);
    }

    public void showMediationDebugger(Activity activity) {
        AdNetworkInitializer.showMediationDebugger(activity);
    }

    /**
     * Unlike the overloads above, this one-argument login goes only to BillingManager2 and touches
     * neither analytics nor the referrer.
     */
    public void onLoginSuccess(String userId) {
        BillingManager2.onLoginSuccess(userId);
    }

    public void queryPurchaseHistory() {
        BillingManager2.queryPurchaseHistory();
    }

    /**
     * In-app and subscription product ids travel as two separate arrays.
     */
    public void queryProductDetails(String[] inAppSkus, String[] subSkus) {
        BillingManager2.queryProductDetails(inAppSkus, subSkus);
    }

    public boolean isBillingInitSuccess() {
        return BillingManager2.isBillingInitSuccess();
    }

    public void launchBillingFlow(String id) {
        BillingManager2.launchBillingFlow(id);
    }

    public String getProductPrice(String id) {
        return BillingManager2.getProductPrice(id);
    }

    public String getProductOriginalPrice(String id) {
        return BillingManager2.getProductOriginalPrice(id);
    }

    public double getBillingPriceAmount(String id) {
        // The long micros value is widened to double before dividing, so the fraction survives;
        // for example 4990000 micros gives 4.99.
        double d = (double) BillingManager2.getPriceAmountMicros(id);
        Double.isNaN(d);
        // the price is held in micros
        return d / 1000000.0d;
    }

    /**
     * Raw micros, without the conversion done in getBillingPriceAmount.
     */
    public long getBillingPriceAmountMicros(String id) {
        return BillingManager2.getPriceAmountMicros(id);
    }

    public String getBillingPriceCurrencyCode(String id) {
        return BillingManager2.getPriceCurrencyCode(id);
    }

    /**
     * All ten arguments are forwarded in order to AnalyticsTracker.logAd, with no checks.
     */
    public void logAd(String nwName, String adUnitId, String adType, String placement, String eventName, double amount, String orderId, String channel, String ext1, String ext2) {
        AnalyticsTracker.logAd(nwName, adUnitId, adType, placement, eventName, amount, orderId, channel, ext1, ext2);
    }

    /**
     * Returns what ReferrerManager currently holds, which each two-part login refreshes.
     */
    public String getInstallReferrer() {
        return ReferrerManager.getInstance().getInstallReferrer();
    }

    /**
     * Each of the next eight methods logs a verbose line under TAG and then calls the AdsManager
     * method of the same name, passing every argument unchanged.
     */
    public void adFlyShowIconAd(String id, int width, int height, int x, int y, boolean forceReload) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdsManager.getInstance().adFlyShowIconAd(id, width, height, x, y, forceReload);
    }

    public void adFlyHideIconAd(String id) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdsManager.getInstance().adFlyHideIconAd(id);
    }

    public void okSpinLoadIconAd(String id) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdsManager.getInstance().okSpinLoadIconAd(id);
    }

    public boolean okSpinIsIconReady(String id) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdsManager.getInstance().okSpinIsIconReady(id);
    }

    public void okSpinShowIconAd(String id, int width, int height, int x, int y) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdsManager.getInstance().okSpinShowIconAd(id, width, height, x, y);
    }

    public void okSpinHideIconAd(String id) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdsManager.getInstance().okSpinHideIconAd(id);
    }

    public boolean okSpinIsInteractiveReady(String place) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdsManager.getInstance().okSpinIsInteractiveReady(place);
    }

    public void okSpinOpenInteractive(String place) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdsManager.getInstance().okSpinOpenInteractive(place);
    }

    /**
     * The config goes to applyAdConfig, while setAdsIconConfig feeds applyInitConfig, so these two
     * names differ from their targets.
     */
    public void setAdsNewConfig(String config) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdsManager.getInstance().applyAdConfig(config);
    }

    public void setAdsIconConfig(String config) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdsManager.getInstance().applyInitConfig(config);
    }

    /**
     * Same log-then-delegate shape as the methods above, with names matching AdsManager.
     */
    public void torroNoShowIconAd(String id, int width, int height, int x, int y) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdsManager.getInstance().torroNoShowIconAd(id, width, height, x, y);
    }

    public void torroNoHideIconAd(String id) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdsManager.getInstance().torroNoHideIconAd(id);
    }
}
