package app.ads2;

import android.content.Context;

import ads.AdEventListener;
import app.ads.RewardedAdManager;
import app.callbacks.FrequencyCappedAd;

public class RewardedVideoAd2 extends FrequencyCappedAd {
	// Handed to RewardedAdManager, which has one listener, when this item shows.
	private final AdEventListener managerListener;

	public RewardedVideoAd2(Context context, String placementTag) {
		super(context, placementTag);
		managerListener = new AdEventListener() {
			@Override
			public void onAdLoaded(String placement) {
			}
			@Override
			public void onAdLoadFailed(String placement) {
			}
			@Override
			public void onAdShow(String placement) {
				RewardedVideoAd2.this.recordShow();
				if (RewardedVideoAd2.this.getListener() != null) {
					RewardedVideoAd2.this.getListener().onShown(RewardedVideoAd2.this);
				}
			}
			@Override
			public void onAdClicked(String placement) {
			}
			@Override
			public void onAdRewarded(String placement) {
				if (RewardedVideoAd2.this.getListener() != null) {
					RewardedVideoAd2.this.getListener().onCompleted(RewardedVideoAd2.this);
				}
			}
			@Override
			public void onAdClosed(String placement) {
				if (RewardedVideoAd2.this.getListener() != null) {
					RewardedVideoAd2.this.getListener().onClosed(RewardedVideoAd2.this);
				}
			}
		};
	}

	@Override
	public boolean isReady() {
		return RewardedAdManager.getInstance().hasRewardedVideo("");
	}

	@Override
	public void show(String placement) {
		setPlacementTag(placement);
		RewardedAdManager.getInstance().setListener(managerListener);
		RewardedAdManager.getInstance().showRewardedVideo(placement);
	}
}
