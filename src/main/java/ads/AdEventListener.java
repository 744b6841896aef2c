/*
 * Lifecycle callbacks for ads, each given the placement name: load, load failure, show, click,
 * reward and close.
 */
package ads;

public interface AdEventListener
{
    void onAdLoaded(String placement);

    void onAdLoadFailed(String placement);

    void onAdShow(String placement);

    void onAdClicked(String placement);

    void onAdRewarded(String placement);

    void onAdClosed(String placement);
}
