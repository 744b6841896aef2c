/*
 * Presents one eagerly created instance that forwards ad calls to AdManager and tracking, login,
 * billing and icon-ad calls to AppsFlyerLib.getInstance(). init stores the Application context,
 * sets verbose logging from the debuggable flag and starts the SDK with ServerConfig.SDK_KEY.
 * initAds registers video, interstitial and banner listeners on AdManager and only then
 * initializes it with the activity and banner container. Ad results reach the game through the
 * static MainViewController.gameCallback. The rewarded field carries the reward state from the
 * reward event to the close event.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.ViewGroup;

import com.appsflyer.independent.AppsFlyerLib;
import com.mivivan.blocks.colorful.resixlink.ServerConfig;

import util.StringDecoder;
import app.ui.MainViewController;

import java.util.Map;

public class AnalyticsManager {
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Created when the class loads, so every getInstance call returns this same object and shares
     * its rewarded field.
     */
    private static final AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    /**
     * Assigned only in init and null before that call.
     */
    private Context context;

    private Context getContext() {
        return context;
    }

    /**
     * Masks the app flags with FLAG_DEBUGGABLE, so the result is true exactly when that bit is
     * set, whatever the other bits hold.
     */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void setVerboseLogging(boolean verboseLogging) {
        AppsFlyerLib.getInstance().setVerboseLogging(verboseLogging);
    }

    public void init(Application app) {
        this.context = app;
        // Verbose SDK logging is on for debuggable builds and off otherwise, and it is applied
        // before the SDK init call.
        this.setVerboseLogging(isDebug(app));
        AppsFlyerLib.getInstance().init(app, ServerConfig.SDK_KEY);
    }

    /**
     * Sets all three listeners first and calls initAdManager last, so the listeners are already in
     * place for any event AdManager raises while it initializes.
     */
    public void initAds(Activity activity, ViewGroup bannerContainer) {

        AdManager.getInstance().setVideoAdListener(new AdEventListener() {
            @Override
            public void onAdClicked(String placementId) {

            }

            @Override
            public void onAdShow(String placementId) {
                // Cleared on each show, so a reward from an earlier ad cannot count toward this
                // one.
                rewarded = false;

                // gameCallback is a static that may still be null, in which case the open event is
                // dropped.
                if (MainViewController.gameCallback != null) {
                    MainViewController.gameCallback.onVideoAdOpen(StringDecoder.decode(new byte[]{}, ""), placementId);
                }
            }

            @Override
            public void onAdLoaded(String placementId) {

            }

            @Override
            public void onAdLoadFailed(String placementId) {

            }

            @Override
            public void onAdRewarded(String placementId) {
                // Only marks the reward here; the game hears about it when the ad closes.
                rewarded = true;
            }

            @Override
            public void onAdClosed(String placementId) {
                // With no callback, the close is dropped and rewarded keeps its value until the
                // next show or showRewardedVideo clears it.
                if (MainViewController.gameCallback == null) {
                    return;
                }

                // Example: show, then reward, then close gives onVideoAdRewarded followed by
                // onVideoAdClose(..., true); show, then close with no reward gives only
                // onVideoAdClose(..., false).
                if (rewarded) {
                    MainViewController.gameCallback.onVideoAdRewarded(StringDecoder.decode(new byte[]{}, ""), placementId);
                }

                MainViewController.gameCallback.onVideoAdClose(StringDecoder.decode(new byte[]{}, ""), placementId, rewarded);
            }
        });

        // For interstitials only the close event reaches the game; every other event is ignored.
        AdManager.getInstance().setInterstitialAdListener(new AdEventListener() {
            @Override
            public void onAdShow(String placementId) {}

            @Override
            public void onAdClicked(String placementId) {}

            @Override
            public void onAdLoaded(String placementId) {}

            @Override
            public void onAdLoadFailed(String placementId) {}

            @Override
            public void onAdRewarded(String placementId) {}

            @Override
            public void onAdClosed(String placementId) {
                if (MainViewController.gameCallback != null) {
                    MainViewController.gameCallback.onInterstitialAdClose();
                }
            }
        });

        // Banner events are all ignored, so the game gets no banner feedback.
        AdManager.getInstance().setBannerAdListener(new AdEventListener() {
            @Override
            public void onAdShow(String placementId) {}

            @Override
            public void onAdClicked(String placementId) {}

            @Override
            public void onAdLoaded(String placementId) {}

            @Override
            public void onAdLoadFailed(String placementId) {}

            @Override
            public void onAdRewarded(String placementId) {}

            @Override
            public void onAdClosed(String placementId) {}
        });

        AdManager.getInstance().initAdManager(activity, bannerContainer);
    }

    /**
     * Shared between the video listener and showRewardedVideo; it is written on the ad callbacks
     * and read in onAdClosed.
     */
    private boolean rewarded = false;

    /**
     * Private, so the static instance is the only one.
     */
    private AnalyticsManager() {
    }

    private boolean rewardsEnabled = false;

    public void enableRewards() {
        this.rewardsEnabled = true;
    }

    public boolean hasRewardedVideo(String placement) {
        return AdManager.getInstance().hasRewardedVideo(placement);
    }

    public void showRewardedVideo(final String placement) {
        // Reset before the request, so a close with no reward event reports false even if the show
        // callback never fires.
        this.rewarded = false;
        AdManager.getInstance().showRewardedVideo(placement);
    }

    public boolean hasInterstitialAd(String placement) {
        return AdManager.getInstance().hasInterstitialAd(placement);
    }

    public void showInterstitialAd(String placement) {
        AdManager.getInstance().showInterstitialAd(placement);
    }

    public void showBanner() {
        // The banner request always passes the fixed argument 1.
        AdManager.getInstance().showBannerAd(1);
    }

    public void hideBannerAd() {
        AdManager.getInstance().hideBannerAd();
    }

    /**
     * The three lifecycle methods pass the activity straight to the SDK and add no logic of their
     * own.
     */
    public void onResume(Activity activity) {
        AppsFlyerLib.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        AppsFlyerLib.getInstance().onPause(activity);
    }

    public void onDestroy(Activity activity) {
        AppsFlyerLib.getInstance().onDestroy(activity);
    }

    /**
     * Everything below is a direct pass-through to AppsFlyerLib, and each return value is whatever
     * that call yields.
     */
    public boolean isBillingTestPackName(Context context) {
        return AppsFlyerLib.getInstance().isBillingTestPackName(context);
    }

    public void trackEventByKey(String eventKey) {
        AppsFlyerLib.getInstance().adjustTrackEventByEventKey(eventKey);
    }

    public void setTrackEventTokenMap(Map<String, String> adjustTrackEventTokenMap) {
        AppsFlyerLib.getInstance().adjustSetTrackEventTokenMap(adjustTrackEventTokenMap);
    }

    public void onLoginSuccess(String userId, String platform) {
        AppsFlyerLib.getInstance().onLoginSuccess(userId, platform);
    }

    /**
     * This overload passes level, VIP level and role data instead of a user id and platform.
     */
    public void onLoginSuccess(long userLevel, String strVipLevel, String roleId) {
        AppsFlyerLib.getInstance().onLoginSuccess(userLevel, strVipLevel, roleId);
    }

    public void logUserEvent(String key, int level) {
        AppsFlyerLib.getInstance().logUserEvent(key, level);
    }

    public void logUserStatus(String key, String value) {
        AppsFlyerLib.getInstance().logUserStatus(key, value);
    }

    public void logNormal(String key, String value) {
        AppsFlyerLib.getInstance().logNormal(key, value);
    }

    public void logNormalForJson(String key, String value) {
        AppsFlyerLib.getInstance().logNormalForJson(key, value);
    }

    public void onLoginSuccess(String userId) {
        AppsFlyerLib.getInstance().onLoginSuccess(userId);
    }

    public void queryPurchaseHistory() {
        AppsFlyerLib.getInstance().queryPurchaseHistory();
    }

    /**
     * skuList and skuType are forwarded as given, with no check that their lengths match.
     */
    public void queryProductDetails(String[] skuList, String[] skuType) {
        AppsFlyerLib.getInstance().queryProductDetails(skuList, skuType);
    }

    public boolean isBillingInitSuccess() {
        return AppsFlyerLib.getInstance().isBillingInitSuccess();
    }

    public void launchBillingFlow(String sku) {
        AppsFlyerLib.getInstance().launchBillingFlow(sku);
    }

    public String getProductPrice(String sku) {
        return AppsFlyerLib.getInstance().getProductPrice(sku);
    }

    public String getProductOriginalPrice(String sku) {
        return AppsFlyerLib.getInstance().getProductOriginalPrice(sku);
    }

    /**
     * The price comes back as a double amount, and the currency code comes from the separate
     * method below.
     */
    public double getBillingPriceAmount(String sku) {
        return AppsFlyerLib.getInstance().getBillingPriceAmount(sku);
    }

    public String getBillingPriceCurrencyCode(String sku) {
        return AppsFlyerLib.getInstance().getBillingPriceCurrencyCode(sku);
    }

    /**
     * Width, height and position are passed through untouched, and forceReload is passed on as
     * well.
     */
    public void showAdFlyIcon(String placement, int width, int height, int x, int y, boolean forceReload) {
        AppsFlyerLib.getInstance().adFlyShowIconAd(placement, width, height, x, y, forceReload);
    }

    public void hideAdFlyIcon(String placement) {
        AppsFlyerLib.getInstance().adFlyHideIconAd(placement);
    }


    public void loadOkSpinIcon(String placement) {
        AppsFlyerLib.getInstance().okSpinLoadIconAd(placement);
    }

    public boolean isOkSpinIconReady(String placement) {
        return AppsFlyerLib.getInstance().okSpinIsIconReady(placement);
    }

    public void showOkSpinIcon(String placement, int width, int height, int x, int y) {
        AppsFlyerLib.getInstance().okSpinShowIconAd(placement, width, height, x, y);
    }

    public void hideOkSpinIcon(String placement) {
        AppsFlyerLib.getInstance().okSpinHideIconAd(placement);
    }

    public boolean isOkSpinInteractiveReady(String placement) {
        return AppsFlyerLib.getInstance().okSpinIsInteractiveReady(placement);
    }

    public void openOkSpinInteractive(String placement) {
        AppsFlyerLib.getInstance().okSpinOpenInteractive(placement);
    }


    /**
     * Both config strings are forwarded as received, without parsing here.
     */
    public void setAdsNewConfig(String config) {
        AppsFlyerLib.getInstance().setAdsNewConfig(config);
    }

    public void setAdsIconConfig(String config) {
        AppsFlyerLib.getInstance().setAdsIconConfig(config);
    }

    public void torroNoShowIconAd(String key, int width, int height, int x, int y) {
        AppsFlyerLib.getInstance().torroNoShowIconAd(key, width, height, x, y);
    }

    public void torroNoHideIconAd(String key) {
        AppsFlyerLib.getInstance().torroNoHideIconAd(key);
    }


}
