package app.callback;

/**
 * AdListener under the interstitial type, with the "loaded" call that InteractiveView's controller
 * makes once the ad's page is preloading and its icon is set.
 */
public interface InterstitialListener extends AdListener {
    void onAdLoaded();
}
