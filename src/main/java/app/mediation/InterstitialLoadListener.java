package app.mediation;

/**
 * Listener for loading interstitial instances.
 */
public interface InterstitialLoadListener extends AdLoadListener<InterstitialAd> {
}
