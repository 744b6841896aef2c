package app.mediation;

import android.app.Activity;

/**
 * Parent interface for Interstitial and Rewarded.
 */
public interface FullscreenAd<T extends FullscreenAdListener> extends AdLifecycle {
    /**
     * show takes the typed listener T, so a rewarded ad accepts only a RewardedAdListener.
     */
    boolean isAvailable();

    void show(Activity activity, T listener);
}
