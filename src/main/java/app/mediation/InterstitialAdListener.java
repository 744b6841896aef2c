package app.mediation;

/**
 * Listener for interstitial instance callbacks.
 */
public interface InterstitialAdListener extends FullscreenAdListener {
}
