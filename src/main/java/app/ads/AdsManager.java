/*
 * Acts as a single shared entry point through which the app asks for rewarded, interstitial and
 * banner ads, and forwards the ad managers' callbacks to listeners the app registers. Ad
 * configuration arrives as JSON strings and is applied at most once per kind, guarded by two
 * flags. Call initialize before initAds: initAds starts the AppLovin SDK and then wires and loads
 * each ad type in turn. When no rewarded ad is ready, an interstitial is shown in its place, and
 * the shared pendingRewardedFallback flag makes that interstitial's close report a reward to the
 * rewarded listener. Most extra ad features run only when AppConfig.isScopeAll() is true.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ads3.AdNetworkInitializer;
import app.ads3.AppConfig;
import app.ads3.DebugLog;
import app.callbacks.FrequencyCappedAd;
import app.callbacks.FrequencyCappedAdListener;
import app.interstitial.InterstitialManager;
import ads.AdEventListener;
import app.network.AnalyticsTracker;
import util.StringDecoder;

public class AdsManager {
  private static String TAG = StringDecoder.decode(new byte[]{}, "");
  /**
   * Created eagerly when the class loads, so every getInstance call returns this same object.
   */
  private final static AdsManager INSTANCE = new AdsManager();
  /**
   * Set only once applyAdConfig has handed a non-empty rewarded array to AdRouter; after that,
   * every later applyAdConfig call returns early.
   */
  private boolean rewardedConfigApplied = false;
  /**
   * Set only once applyInitConfig has passed a non-empty array to InterstitialManager; after that,
   * every later applyInitConfig call returns early.
   */
  private boolean interstitialConfigApplied = false;
  /**
   * Set in the fallback branch of showRewardedVideo and cleared by showInterstitialAd; the
   * interstitial onAdShow and onAdClosed callbacks read it to treat the interstitial as a rewarded
   * view. Closing the ad does not reset it.
   */
  private boolean pendingRewardedFallback = false;
  /**
   * Any of these may be null, so every forwarding callback checks for null before calling.
   */
  private AdEventListener bannerListener = null, interstitialListener = null, rewardedListener = null;

  /**
   * Builds a nested JSON object whose inner params hold fName, plus fValue only when it is neither
   * null nor empty, and sends it to AnalyticsTracker. Any exception is printed and swallowed, so a
   * tracking failure never interrupts the ad flow that called it.
   */
  private void logEvent(String fName, String fValue) {
    try {
      JSONObject jo = new JSONObject();
      JSONObject params = new JSONObject();
      params.put(StringDecoder.decode(new byte[]{}, ""), fName);
      if (!TextUtils.isEmpty(fValue)) {
        params.put(StringDecoder.decode(new byte[]{}, ""), fValue);
      }
      jo.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
      jo.put(StringDecoder.decode(new byte[]{}, ""), params);
      AnalyticsTracker.logJson(StringDecoder.decode(new byte[]{}, ""), jo);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Private so that INSTANCE remains the only object.
   */
  private AdsManager() {
  }
  public static AdsManager getInstance() { return INSTANCE; }

  /**
   * Each setter replaces the previous listener; passing null stops forwarding for that ad type.
   */
  public void setBannerListener(final AdEventListener listener) { bannerListener = listener; }
  public void setInterstitialListener(final AdEventListener listener) { interstitialListener = listener; }
  public void setRewardedListener(final AdEventListener listener) { rewardedListener = listener; }

  /**
   * AdRouter is always initialized here, but InterstitialManager is set up only in scope-all mode,
   * with the preload switch read from AdEnvironment.
   */
  public void initialize(final Application application, final Map<String, String> attributes) {
    AdRouter.getInstance().init();
    if (AppConfig.isScopeAll()) {
      InterstitialManager.initialize(application, attributes, com.appsflyer.independent.AdEnvironment.isPreloadEnabled());
    }
  }

  /**
   * Does nothing when json is null or empty, or once the config has been applied. Parse errors are
   * swallowed. The flag is set only when the array is present and non-empty, so a config without
   * it leaves later calls free to try again.
   */
  public void applyInitConfig(final String json) {
    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
    DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, "") + json);

    if (TextUtils.isEmpty(json)) return;
    if (interstitialConfigApplied) return;

    try {
      final JSONObject config = new JSONObject(json);
      if (AppConfig.isScopeAll()) {
        if (config.has(StringDecoder.decode(new byte[]{}, ""))) {
          final JSONArray divLimit = config.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
          if (divLimit != null && divLimit.length() > 0) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            InterstitialManager.applyConfig(divLimit);
            interstitialConfigApplied = true;
          }
        }
      }
    } catch (Exception ignored) { }
  }

  /**
   * Both keys must be present, or nothing is applied. The rewarded array goes to AdRouter, the
   * fallback array goes to InterstitialManager, and each is used only if it is non-empty.
   * Malformed JSON is swallowed silently.
   */
  public void applyAdConfig(final String json) {
    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
    DebugLog.verbose(TAG, StringDecoder.decode(new byte[]{}, "") + json);

    if (TextUtils.isEmpty(json)) return;
    if (rewardedConfigApplied) return;

    try {
      final JSONObject config = new JSONObject(json);
      if (AppConfig.isScopeAll()) {
        if (config.has(StringDecoder.decode(new byte[]{}, "")) &&
            config.has(StringDecoder.decode(new byte[]{}, ""))) {
          final JSONArray rewardedFq = config.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
          final JSONArray rewardedFb = config.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
          if (rewardedFq != null && rewardedFq.length() > 0) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            AdRouter.getInstance().loadFromJson(rewardedFq);
            // Only the rewarded array sets the flag. If the fallback array is applied while the
            // rewarded array is empty, a later call can apply the fallback again.
            rewardedConfigApplied = true;
          }
          if (rewardedFb != null && rewardedFb.length() > 0) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            InterstitialManager.applyFallbackConfig(rewardedFb);
          }
        }
      }
    } catch (Exception ignored) { }
  }

  /**
   * The AppLovin SDK is initialized before the managers that rely on it are created. Rewarded,
   * interstitial and banner setup then run in that order, and InterstitialManager.setupAds is
   * called last and only in scope-all mode.
   */
  public void initAds(final Activity activity, final ViewGroup wrapper) {
    AdNetworkInitializer.initAppLovin(activity);
    setupRewardedAds(activity);
    setupInterstitialAds(activity);
    setupBannerAds(activity, wrapper);
    if (AppConfig.isScopeAll()) {
      InterstitialManager.setupAds(activity);
    }
  }

  /**
   * Also reports true when only an interstitial is ready, because showRewardedVideo falls back to
   * one in that case.
   */
  public boolean hasRewardedVideo(final String placement) {
    return AdRouter.getInstance().hasRewardedVideo(placement) || hasInterstitialAd(placement);
  }

  public void showRewardedVideo(final String placement) {
    // Logged on every request, whichever path is taken below.
    logEvent(StringDecoder.decode(new byte[]{}, ""), null);
    if (AdRouter.getInstance().hasRewardedVideo(placement)) {
      AdRouter.getInstance().showRewardedVideo(placement);
    } else {
      // No rewarded ad available: fall back to an interstitial
      pendingRewardedFallback = true;
      MaxInterstitialManager.getInstance().showInterstitialAd(placement);
    }
  }

  public boolean hasInterstitialAd(final String placement) {
    return MaxInterstitialManager.getInstance().hasInterstitialAd(placement);
  }

  public void showInterstitialAd(final String placement) {
    // Cleared so that a plain interstitial request is not reported as a rewarded view when it
    // closes.
    pendingRewardedFallback = false;
    MaxInterstitialManager.getInstance().showInterstitialAd(placement);
  }

  public void showBannerAd(final int position) {
    // The position value is passed through unchanged.
    BannerAdManager.getInstance().showBannerAd(position);
  }

  public void hideBannerAd() {
    BannerAdManager.getInstance().hideBannerAd();
  }

  /**
   * Starts a load on RewardedAdManager, then registers a listener on AdRouter that forwards its
   * events to rewardedListener, keyed by each ad's placement tag. Load and show events are also
   * logged.
   */
  private void setupRewardedAds(final Activity activity) {
    RewardedAdManager.getInstance().loadRewardedAd(activity);
    AdRouter.getInstance().setListener(new FrequencyCappedAdListener() {
      @Override
      public void onLoaded(final FrequencyCappedAd frequencyCappedAd) {
        AdsManager.this.logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        if (AdsManager.this.rewardedListener != null) { AdsManager.this.rewardedListener.onAdLoaded(frequencyCappedAd.getPlacementTag()); }
      }

      @Override
      public void onShown(final FrequencyCappedAd frequencyCappedAd) {
        AdsManager.this.logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        if (AdsManager.this.rewardedListener != null) { AdsManager.this.rewardedListener.onAdShow(frequencyCappedAd.getPlacementTag()); }
      }

      @Override
      public void onCompleted(final FrequencyCappedAd frequencyCappedAd) {
        if (AdsManager.this.rewardedListener != null) { AdsManager.this.rewardedListener.onAdRewarded(frequencyCappedAd.getPlacementTag()); }
      }

      @Override
      public void onClosed(final FrequencyCappedAd frequencyCappedAd) {
        if (AdsManager.this.rewardedListener != null) { AdsManager.this.rewardedListener.onAdClosed(frequencyCappedAd.getPlacementTag()); }
        // Runs after the rewarded listener has been told, so MaxInterstitialManager records a
        // display time whenever a rewarded ad closes.
        MaxInterstitialManager.getInstance().recordDisplayTime();
      }
    });
  }

  private void setupInterstitialAds(final Activity activity) {
    // setListener returns the manager, so loadAd is chained and the load starts only after the
    // listener is attached.
    MaxInterstitialManager.getInstance().setListener(new AdEventListener() {
      @Override
      public void onAdLoaded(final String placement) {
        if (AdsManager.this.interstitialListener != null) { AdsManager.this.interstitialListener.onAdLoaded(placement); }
      }

      @Override
      public void onAdLoadFailed(final String placement) {
        if (AdsManager.this.interstitialListener != null) { AdsManager.this.interstitialListener.onAdLoadFailed(placement); }
      }

      @Override
      public void onAdShow(final String placement) {
        // Logged only when this interstitial stands in for a rewarded video.
        if (AdsManager.this.pendingRewardedFallback) { AdsManager.this.logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")); }
        if (AdsManager.this.interstitialListener != null) { AdsManager.this.interstitialListener.onAdShow(placement); }
      }

      @Override
      public void onAdClicked(final String placement) {
        if (AdsManager.this.interstitialListener != null) { AdsManager.this.interstitialListener.onAdClicked(placement); }
      }

      @Override
      public void onAdRewarded(final String placement) {
        if (AdsManager.this.interstitialListener != null) { AdsManager.this.interstitialListener.onAdRewarded(placement); }
      }

      @Override
      public void onAdClosed(final String placement) {
        // For a fallback interstitial, the rewarded listener gets onAdRewarded and then
        // onAdClosed, before the interstitial listener's onAdClosed below. The app's rewarded
        // caller is rewarded even though an interstitial played, and both listeners see a close.
        if (AdsManager.this.pendingRewardedFallback) {
          AdsManager.this.logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
          if (AdsManager.this.rewardedListener != null) {
            AdsManager.this.rewardedListener.onAdRewarded(placement);
            AdsManager.this.rewardedListener.onAdClosed(placement);
          }
        }
        if (AdsManager.this.interstitialListener != null) { AdsManager.this.interstitialListener.onAdClosed(placement); }
      }
    }).loadAd(activity);
  }

  private void setupBannerAds(final Activity activity, final ViewGroup wrapper) {
    // A pure pass-through of every banner event to bannerListener; the load that follows puts the
    // banner into wrapper.
    BannerAdManager.getInstance().setListener(new AdEventListener() {
      @Override
      public void onAdLoaded(final String placement) {
        if (AdsManager.this.bannerListener != null) { AdsManager.this.bannerListener.onAdLoaded(placement); }
      }

      @Override
      public void onAdLoadFailed(final String placement) {
        if (AdsManager.this.bannerListener != null) { AdsManager.this.bannerListener.onAdLoadFailed(placement); }
      }

      @Override
      public void onAdShow(final String placement) {
        if (AdsManager.this.bannerListener != null) {
          AdsManager.this.bannerListener.onAdShow(placement);
        }
      }

      @Override
      public void onAdClicked(final String placement) {
        if (AdsManager.this.bannerListener != null) {
          AdsManager.this.bannerListener.onAdClicked(placement);
        }
      }

      @Override
      public void onAdRewarded(final String placement) {
        if (AdsManager.this.bannerListener != null) {
          AdsManager.this.bannerListener.onAdRewarded(placement);
        }
      }

      @Override
      public void onAdClosed(final String placement) {
        if (AdsManager.this.bannerListener != null) {
          AdsManager.this.bannerListener.onAdClosed(placement);
        }
      }
    }).loadAd(activity, wrapper);
  }

  // AdFly Icon Ads
  public void adFlyShowIconAd(final String adUnitId, final int width, final int height, final int x, final int y, final boolean forceReload) {
    // A no-op outside scope-all mode, like the other icon and interactive calls below.
    if (AppConfig.isScopeAll()) InterstitialManager.adFlyShowIconAd(adUnitId, width, height, x, y, forceReload);
  }

  public void adFlyHideIconAd(final String placement) {
    if (AppConfig.isScopeAll()) InterstitialManager.adFlyHideIconAd(placement);
  }

  // OkSpin Icon Ads & Interactive Ads
  public void okSpinLoadIconAd(final String placement) {
    if (AppConfig.isScopeAll()) InterstitialManager.okSpinLoadIconAd(placement);
  }

  public boolean okSpinIsIconReady(final String placement) {
    // Short-circuits to false outside scope-all mode, without querying InterstitialManager.
    return AppConfig.isScopeAll() && InterstitialManager.okSpinIsIconReady(placement);
  }

  public void okSpinShowIconAd(final String placement, final int width, final int height, final int x, final int y) {
    if (AppConfig.isScopeAll()) InterstitialManager.okSpinShowIconAd(placement, width, height, x, y);
  }

  public void okSpinHideIconAd(final String placement) {
    if (AppConfig.isScopeAll()) InterstitialManager.okSpinHideIconAd(placement);
  }

  public boolean okSpinIsInteractiveReady(final String placement) {
    // Returns false outside scope-all mode, the same way okSpinIsIconReady does.
    return AppConfig.isScopeAll() && InterstitialManager.okSpinIsInteractiveReady(placement);
  }

  public void okSpinOpenInteractive(final String placement) {
    // Opens only in scope-all mode. Callers can check okSpinIsInteractiveReady first, since this
    // method returns nothing to show whether it opened.
    if (AppConfig.isScopeAll()) InterstitialManager.okSpinOpenInteractive(placement);
  }

  // TorroNo Icon Ads
  public void torroNoShowIconAd(final String placement, final int width, final int height, final int x, final int y) {
    // The size and position arguments are passed straight through to InterstitialManager.
    if (AppConfig.isScopeAll()) InterstitialManager.torroNoShowIconAd(placement, width, height, x, y);
  }

  public void torroNoHideIconAd(final String placement) {
    // Does nothing outside scope-all mode, matching torroNoShowIconAd.
    if (AppConfig.isScopeAll()) InterstitialManager.torroNoHideIconAd(placement);
  }
}
