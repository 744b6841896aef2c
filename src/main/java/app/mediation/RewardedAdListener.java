package app.mediation;

/**
 * Adds onReward to the fullscreen callbacks. Interstitial listeners have no such method.
 */
public interface RewardedAdListener extends FullscreenAdListener {
    /**
     * Called when user receives a reward.
     */
    void onReward();
}
