package app.mediation;

/**
 * Fullscreen ad: Rewarded.
 */
public interface RewardedAd extends FullscreenAd<RewardedAdListener> {
}
