/*
 * Puts the ad SDK singleton, reached through AppsFlyerLib.getInstance(), behind one shared
 * AdManager instance. initAdManager must run first. It initialises the SDK with the activity and
 * banner container, then registers one forwarding listener for each ad kind. Each forwarder passes
 * every SDK event on to the listener the caller set for that kind, if any. Show and click events
 * are also reported to analytics through MobclickAgent. The forwarders read the listener fields at
 * each event, so callers can swap listeners at any time.
 */
package ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.appsflyer.independent.AppsFlyerLib;
import com.mivivan.blocks.colorful.resixlink.App;
import com.umeng.analytics.MobclickAgent;

import app.share.ResourceHelper;
import util.StringDecoder;

public class AdManager
{
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Created eagerly; the private constructor means this is the only instance.
     */
    private static final AdManager INSTANCE = new AdManager();

    /**
     * Caller-supplied targets for the SDK forwarders, one for each ad kind; while a field is null,
     * events of that kind are not passed on, though show and click are still logged.
     */
    private AdEventListener bannerAdListener = null;
    private AdEventListener interstitialAdListener = null;
    private AdEventListener videoAdListener = null;
    private String adStatus = "";
    /**
     * Counts video shows only; recordFailure resets it to 0.
     */
    private int showCount = 0;
    /**
     * Failures counted in memory; canLoadAd turns false once this reaches 5.
     */
    private int failedCount = 0;

    private AdManager()
    {
    }

    public static AdManager getInstance()
    {
        return INSTANCE;
    }

    // Returns true and stores the current time when the day changed since the stored time
    private boolean checkChangeDay()
    {
        // With no stored value the default 0 falls on day 0, so the first call on any later day
        // returns true.
        long lastDate = ResourceHelper.getLongPreference(App.instance, StringDecoder.decode(new byte[]{}, ""), 0L);
        long curDate = System.currentTimeMillis();
        // Both times are cut to whole days since the epoch, so the day changes at midnight UTC,
        // not local midnight. Example: 86,399,999 ms is day 0 and 86,400,000 ms is day 1.
        boolean allowed = (int)(curDate / 1000 / 60 / 60 / 24) != (int)(lastDate / 1000 / 60 / 60 / 24);
        if (allowed) {
            // The time is stored only when the day changed, so later calls on the same day return
            // false.
            ResourceHelper.setLongPreference(App.instance, StringDecoder.decode(new byte[]{}, ""), curDate);
        }
        return allowed;
    }

    private boolean canLoadAd()
    {
        // Nothing in this class lowers failedCount, so once it reaches 5 this stays false for the
        // life of the instance.
        return failedCount < 5;
    }

    private void onAdShow()
    {
        // Called only from the video forwarder's onAdShow, so banner and interstitial shows are
        // not counted.
        ++showCount;
    }
    private void recordFailure()
    {
        // A failure clears the show count, raises the failure count and stores it as an int
        // preference, so the value is kept beyond memory.
        showCount = 0;
        failedCount += 1;
        ResourceHelper.setIntPreference(App.instance, StringDecoder.decode(new byte[]{}, ""), failedCount);
    }

    public void initAdManager(Activity activity, ViewGroup bannerContainer)
    {
        // The SDK is initialised before the forwarders are registered; SDK events reach this class
        // only after this call.
        AppsFlyerLib.getInstance().init(activity, bannerContainer);
        setupVideoAdListener(activity);
        setupInterstitialAdListener(activity);
        setupBannerAdListener(activity, bannerContainer);
    }

    /**
     * This and the has/show/hide methods below pass straight through to the SDK and keep no state
     * here.
     */
    public boolean hasRewardedVideo(String placement)
    {
        return AppsFlyerLib.getInstance().hasRewardedVideo(placement);
    }

    public void showRewardedVideo(String placement)
    {
        AppsFlyerLib.getInstance().showRewardedVideo(placement);
    }

    public boolean hasInterstitialAd(String placement)
    {
        return AppsFlyerLib.getInstance().hasInterstitialAd(placement);
    }

    public void showInterstitialAd(String placement)
    {
        AppsFlyerLib.getInstance().showInterstitialAd(placement);
    }

    public void showBannerAd(int position)
    {
        // position is passed through unchanged; the SDK defines its values.
        AppsFlyerLib.getInstance().showBannerAd(position);
    }

    public void hideBannerAd()
    {
        AppsFlyerLib.getInstance().hideBannerAd();
    }

    public void setBannerAdListener(AdEventListener listener)
    {
        // Can be called before or after initAdManager; null stops events of this kind from being
        // passed on.
        bannerAdListener = listener;
    }

    public void setInterstitialAdListener(AdEventListener listener)
    {
        interstitialAdListener = listener;
    }

    public void setVideoAdListener(AdEventListener listener)
    {
        videoAdListener = listener;
    }

    private void setupVideoAdListener(final Activity activity)
    {
        // Unlike the interstitial and banner forwarders, the video forwarder's onAdShow also
        // counts the show.
        AppsFlyerLib.getInstance().setVideoAdListener(new AdEventListener()
        {
            @Override
            public void onAdLoaded(String placement)
            {
                if (videoAdListener != null)
                    videoAdListener.onAdLoaded(placement);
            }
            @Override
            public void onAdLoadFailed(String placement)
            {
                if (videoAdListener != null)
                    videoAdListener.onAdLoadFailed(placement);
            }
            @Override
            public void onAdShow(String placement)
            {
                // The show is counted before it is logged and before the caller's listener runs.
                AdManager.this.onAdShow();
                // Logged even when no caller listener is set.
                logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (videoAdListener != null)
                    videoAdListener.onAdShow(placement);
            }
            @Override
            public void onAdClicked(String placement)
            {
                logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (videoAdListener != null)
                    videoAdListener.onAdClicked(placement);
            }
            @Override
            public void onAdRewarded(String placement)
            {
                // Rewards are only passed on; nothing is logged or counted.
                if (videoAdListener != null)
                    videoAdListener.onAdRewarded(placement);
            }
            @Override
            public void onAdClosed(String placement)
            {
                if (videoAdListener != null)
                    videoAdListener.onAdClosed(placement);
            }
        });

    }

    private void setupInterstitialAdListener(final Activity activity)
    {
        // Same forwarding as for video, except that shows are logged but not counted.
        AppsFlyerLib.getInstance().setInterstitialAdListener(new AdEventListener()
        {
            @Override
            public void onAdLoaded(String placement)
            {
                if (interstitialAdListener != null)
                    interstitialAdListener.onAdLoaded(placement);
            }
            @Override
            public void onAdLoadFailed(String placement)
            {
                if (interstitialAdListener != null)
                    interstitialAdListener.onAdLoadFailed(placement);
            }
            @Override
            public void onAdShow(String placement)
            {
                logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (interstitialAdListener != null)
                    interstitialAdListener.onAdShow(placement);
            }
            @Override
            public void onAdClicked(String placement)
            {
                logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (interstitialAdListener != null)
                    interstitialAdListener.onAdClicked(placement);
            }
            @Override
            public void onAdRewarded(String placement)
            {
                if (interstitialAdListener != null)
                    interstitialAdListener.onAdRewarded(placement);
            }
            @Override
            public void onAdClosed(String placement)
            {
                if (interstitialAdListener != null)
                    interstitialAdListener.onAdClosed(placement);
            }
        });
    }

    private void setupBannerAdListener(final Activity activity, final ViewGroup bannerContainer)
    {
        // Same pattern as the interstitial forwarder, sending events to bannerAdListener.
        AppsFlyerLib.getInstance().setBannerAdListener(new AdEventListener()
        {
            @Override
            public void onAdLoaded(String placement)
            {
                if (bannerAdListener != null)
                    bannerAdListener.onAdLoaded(placement);
            }
            @Override
            public void onAdLoadFailed(String placement)
            {
                if (bannerAdListener != null)
                    bannerAdListener.onAdLoadFailed(placement);
            }
            @Override
            public void onAdShow(String placement)
            {
                logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (bannerAdListener != null)
                    bannerAdListener.onAdShow(placement);
            }
            @Override
            public void onAdClicked(String placement)
            {
                logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (bannerAdListener != null)
                    bannerAdListener.onAdClicked(placement);
            }
            @Override
            public void onAdRewarded(String placement)
            {
                if (bannerAdListener != null)
                    bannerAdListener.onAdRewarded(placement);
            }
            @Override
            public void onAdClosed(String placement)
            {
                if (bannerAdListener != null)
                    bannerAdListener.onAdClosed(placement);
            }
        });
    }
    private void logEvent(String category, String action, String label)
    {
        // The event id joins category and action with a decoded string between them; label is sent
        // as the event value, with the application instance as context.
        String eventId = category+StringDecoder.decode(new byte[]{}, "")+action;
        MobclickAgent.onEvent(App.instance, eventId, label);
    }

}
