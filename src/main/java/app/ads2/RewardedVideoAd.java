/*
 * A frequency-capped rewarded item that shows through the shared RewardedAdManager. Each item
 * builds one listener that turns the manager's events into its own listener's calls. Shows are
 * recorded before anyone is told of them.
 */
package app.ads2;

import android.content.Context;

import ads.AdEventListener;
import app.ads.RewardedAdManager;
import app.callbacks.FrequencyCappedAd;

public class RewardedVideoAd extends FrequencyCappedAd {
	// Handed to RewardedAdManager, which has one listener, when this item shows.
	private final AdEventListener managerListener;

	public RewardedVideoAd(Context context, String placementTag) {
		super(context, placementTag);
		// Built once for each item; load and click events are ignored.
		managerListener = new AdEventListener() {
			@Override
			public void onAdLoaded(String placement) {
			}
			@Override
			public void onAdLoadFailed(String placement) {
			}
			@Override
			public void onAdShow(String placement) {
				// recordShow runs before the item's listener hears onShown.
				RewardedVideoAd.this.recordShow();
				if (RewardedVideoAd.this.getListener() != null) {
					RewardedVideoAd.this.getListener().onShown(RewardedVideoAd.this);
				}
			}
			@Override
			public void onAdClicked(String placement) {
			}
			@Override
			public void onAdRewarded(String placement) {
				// The manager's reward event reaches this item's listener as onCompleted.
				if (RewardedVideoAd.this.getListener() != null) {
					RewardedVideoAd.this.getListener().onCompleted(RewardedVideoAd.this);
				}
			}
			@Override
			public void onAdClosed(String placement) {
				if (RewardedVideoAd.this.getListener() != null) {
					RewardedVideoAd.this.getListener().onClosed(RewardedVideoAd.this);
				}
			}
		};
	}

	@Override
	public boolean isReady() {
		// Readiness is asked with an empty placement, so it is the manager's state, the same for
		// every item whatever its tag.
		return RewardedAdManager.getInstance().hasRewardedVideo("");
	}

	@Override
	public void show(String placement) {
		setPlacementTag(placement);
		// The listener must be set before the show call, so the events of this show come back to
		// this item; the last item shown keeps receiving them.
		RewardedAdManager.getInstance().setListener(managerListener);
		RewardedAdManager.getInstance().showRewardedVideo(placement);
	}
}
