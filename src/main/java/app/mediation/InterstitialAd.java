package app.mediation;

/**
 * Fullscreen ad: Interstitial.
 */
public interface InterstitialAd extends FullscreenAd<InterstitialAdListener> {
}
