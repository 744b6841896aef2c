package ad.rewarded;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdflyAd;

public interface RewardedVideoCallback {
    // called when the ad is loaded successfully.
    void onRewardedAdLoadSuccess(AdflyAd ad);

    // called when the ad failed to be loaded.
    void onRewardedAdLoadFailure(AdflyAd ad, AdError error);

    // called when the ad is showing.
    void onRewardedAdShowed(AdflyAd ad);

    // called when the ad failed to show.
    void onRewardedAdShowError(AdflyAd ad, AdError error);

    // called when an ad has been played completed.
    void onRewardedAdCompleted(AdflyAd ad);

    // called when an ad has been closed.
    void onRewardedAdClosed(AdflyAd ad);

    // called when an ad has been clicked.
    void onRewardedAdClick(AdflyAd ad);
}
