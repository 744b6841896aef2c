/*
 * A static front over several ad singletons. initialize passes keys from the map to three ad
 * networks, then starts the icon and rewarded managers, and setupAds gives the three networks the
 * current activity. The two config arrays go either to the icon manager or to the rewarded list,
 * and every other method forwards to one manager. Each key is looked up by a name from
 * StringDecoder, and Map.get gives null for any name the map lacks.
 */
package app.interstitial;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

import org.json.JSONArray;

import ad.rewarded.AdFlyManager;
import ads.control.IconAdManager;
import ads.control.RewardedVideoManager;
import ads2.AdManager;
import app.callbacks.FrequencyCappedAdListener;
import spin.ads.SpinAdManager;
import util.StringDecoder;

/**
 * The house ads behind AdsManager: AdFly, OkSpin and the SDK's icon, their caps (IconAdManager),
 * and the capped rewarded list that ends in AdFly's rewarded video (RewardedVideoManager).
 */
public class InterstitialManager {

    // preloadEnabled is the flag AdEnvironment gives the lists themselves; nothing else reads it.
    public static void initialize(Application application, Map<String, String> keys, boolean preloadEnabled) {
        // Three keys go to AdFlyManager, one to SpinAdManager and two to AdManager, in that order;
        // the icon and rewarded managers start last, after the three networks.
        AdFlyManager.getInstance().init(application,
                keys.get(StringDecoder.decode(new byte[]{}, "")),
                keys.get(StringDecoder.decode(new byte[]{}, "")),
                keys.get(StringDecoder.decode(new byte[]{}, "")));
        SpinAdManager.getInstance().init(application, keys.get(StringDecoder.decode(new byte[]{}, "")));
        AdManager.getInstance().init(application,
                keys.get(StringDecoder.decode(new byte[]{}, "")),
                keys.get(StringDecoder.decode(new byte[]{}, "")));
        IconAdManager.getInstance().init();
        RewardedVideoManager.getInstance().init();
    }

    /**
     * Only the three network managers get the activity; the icon and rewarded managers are not
     * given it here.
     */
    public static void setupAds(Activity activity) {
        AdFlyManager.getInstance().setActivity(activity);
        SpinAdManager.getInstance().setActivity(activity);
        AdManager.getInstance().setActivity(activity);
    }

    /**
     * applyConfig feeds the icon manager and applyFallbackConfig feeds the rewarded list; both
     * arrays are passed on unparsed.
     */
    public static void applyConfig(JSONArray config) {
        IconAdManager.getInstance().loadConfig(config);
    }

    public static void applyFallbackConfig(JSONArray config) {
        RewardedVideoManager.getInstance().loadAdsFromJson(config);
    }

    public static void setListener(FrequencyCappedAdListener listener) {
        // Only RewardedVideoManager gets this listener.
        RewardedVideoManager.getInstance().setCallback(listener);
    }

    /**
     * isReady and show both go to RewardedVideoManager with the same placement name; nothing here
     * stops show from being called while isReady is false.
     */
    public static boolean isReady(String placement) {
        return RewardedVideoManager.getInstance().hasRewardedVideo(placement);
    }

    public static void show(String placement) {
        RewardedVideoManager.getInstance().showRewardedVideo(placement);
    }

    /**
     * Sizes and positions pass through unchanged, in the order width, height, x, y; only the AdFly
     * icon call takes forceReload.
     */
    public static void adFlyShowIconAd(String id, int width, int height, int x, int y, boolean forceReload) {
        IconAdManager.getInstance().adFlyShowIconAd(id, width, height, x, y, forceReload);
    }

    public static void adFlyHideIconAd(String id) {
        IconAdManager.getInstance().adFlyHideIconAd(id);
    }

    /**
     * OkSpin icons have their own load call and ready check before showing, and the interactive ad
     * has its own ready check and open call; all of them go to IconAdManager by id.
     */
    public static void okSpinLoadIconAd(String id) {
        IconAdManager.getInstance().okSpinLoadIconAd(id);
    }

    public static boolean okSpinIsIconReady(String id) {
        return IconAdManager.getInstance().okSpinIsIconReady(id);
    }

    public static void okSpinShowIconAd(String id, int width, int height, int x, int y) {
        IconAdManager.getInstance().okSpinShowIconAd(id, width, height, x, y);
    }

    public static void okSpinHideIconAd(String id) {
        IconAdManager.getInstance().okSpinHideIconAd(id);
    }

    public static boolean okSpinIsInteractiveReady(String id) {
        return IconAdManager.getInstance().okSpinIsInteractiveReady(id);
    }

    public static void okSpinOpenInteractive(String id) {
        IconAdManager.getInstance().okSpinOpenInteractive(id);
    }

    public static void torroNoShowIconAd(String id, int width, int height, int x, int y) {
        IconAdManager.getInstance().torroNoShowIconAd(id, width, height, x, y);
    }

    public static void torroNoHideIconAd(String id) {
        IconAdManager.getInstance().torroNoHideIconAd(id);
    }
}
