/*
 * Wraps one MAX rewarded ad for one unit. A single inner listener, set at construction, passes
 * every event to an optional outer listener set later. Impressions, clicks and revenue are also
 * logged through AdEventTracker.
 */
package app.ads.max;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

/** The twin of InterstitialAd over MAX's rewarded ad: it hands the events on and logs them. */
public class RewardedAdWrapper {
    private MaxRewardedAd rewardedAd;
    /**
     * May be set or replaced at any time; while it is null, events are only logged.
     */
    private MaxRewardedAdListener listener;

    private RewardedAdWrapper(String adUnitId, Activity activity) {
        // MAX's rewarded ad for this unit and activity; the inner listener and the revenue
        // listener are attached to it once, here.
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if (listener != null) listener.onUserRewarded(ad, reward);
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                if (listener != null) listener.onRewardedVideoStarted(ad);
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                if (listener != null) listener.onRewardedVideoCompleted(ad);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) listener.onAdLoaded(ad);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, error);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) listener.onAdDisplayed(ad);
                // The outer listener hears the event before the impression is logged.
                AdEventTracker.logAdEvent(AdEventTypes.VIDEO, AdEventTypes.IMPRESSION, ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) listener.onAdHidden(ad);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) listener.onAdClicked(ad);
                // The click is logged after the outer listener has heard it.
                AdEventTracker.logAdEvent(AdEventTypes.VIDEO, AdEventTypes.CLICK, ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (listener != null) listener.onAdDisplayFailed(ad, error);
            }
        });

        // Revenue has its own MAX listener and is logged whether or not an outer listener is set.
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                AdEventTracker.logAdEvent(AdEventTypes.VIDEO, AdEventTypes.REVENUE, ad);
            }
        });
    }

    /**
     * The only way to get an instance, since the constructor is private.
     */
    public static RewardedAdWrapper create(String adUnitId, Activity activity) {
        return new RewardedAdWrapper(adUnitId, activity);
    }

    public boolean isReady() {
        return rewardedAd.isReady();
    }

    public void loadAd() {
        rewardedAd.loadAd();
    }

    /**
     * The placement is passed through to MAX unchanged.
     */
    public void showAd(String placement) {
        rewardedAd.showAd(placement);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }
}
