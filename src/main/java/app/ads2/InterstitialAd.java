/*
 * Adapts the static InterstitialManager to the FrequencyCappedAd interface. Showing installs this
 * instance's forwarding listener on the manager and then shows. The manager's callbacks are
 * relayed to this ad's own listener, with this ad passed as the source.
 */
package app.ads2;

import android.content.Context;

import app.interstitial.InterstitialManager;
import app.callbacks.FrequencyCappedAd;
import app.callbacks.FrequencyCappedAdListener;

public class InterstitialAd extends FrequencyCappedAd {
	// Handed to InterstitialManager, which has one listener, when this item shows.
	private final FrequencyCappedAdListener managerListener;

	public InterstitialAd(Context context, String placementTag) {
		super(context, placementTag);
		managerListener = new FrequencyCappedAdListener() {
			@Override
			public void onLoaded(FrequencyCappedAd interstitialAd) {
				if (InterstitialAd.this.getListener() != null) {
					InterstitialAd.this.getListener().onLoaded(InterstitialAd.this);
				}
			}

			@Override
			public void onShown(FrequencyCappedAd interstitialAd) {
				// Runs even when no listener is set, so the show is recorded whatever the caller
				// registered.
				InterstitialAd.this.recordShow();
				if (InterstitialAd.this.getListener() != null) {
					InterstitialAd.this.getListener().onShown(InterstitialAd.this);
				}
			}

			@Override
			public void onCompleted(FrequencyCappedAd interstitialAd) {
				if (InterstitialAd.this.getListener() != null) {
					InterstitialAd.this.getListener().onCompleted(InterstitialAd.this);
				}
			}

			@Override
			public void onClosed(FrequencyCappedAd interstitialAd) {
				if (InterstitialAd.this.getListener() != null) {
					InterstitialAd.this.getListener().onClosed(InterstitialAd.this);
				}
			}
		};
	}

	@Override
	public boolean isReady() {
		return InterstitialManager.isReady("");
	}

	@Override
	public void show(String placement) {
		setPlacementTag(placement);
		// Must come before show so that callbacks from this show reach this instance, not a
		// listener installed earlier.
		InterstitialManager.setListener(managerListener);
		InterstitialManager.show(placement);
	}
}
