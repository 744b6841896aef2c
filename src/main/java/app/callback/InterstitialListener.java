package app.callback;

/**
 * Adds no methods. It is AdListener under a distinct interstitial type.
 */
public interface InterstitialListener extends AdListener {
}
