package app.mediation;

/**
 * Listener for loading rewarded instances.
 */
public interface RewardedLoadListener extends AdLoadListener<RewardedAd> {
}
