/*
 * Callbacks fired for load, show, completion and close events of a FrequencyCappedAd.
 */
package app.callbacks;

public interface FrequencyCappedAdListener {
    void onLoaded(FrequencyCappedAd ad);

    void onShown (FrequencyCappedAd ad);

    void onCompleted(FrequencyCappedAd ad);

    void onClosed(FrequencyCappedAd ad);
}
