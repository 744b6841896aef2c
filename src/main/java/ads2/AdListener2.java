/*
 * Callbacks that tell the host about an ad unit's load, show, click, close and error events.
 */
package ads2;

import app.error.ErrorCode;

public interface AdListener2 {
    void onAdShown(String adUnit);

    void onAdClicked(String adUnit);

    void onAdClosed(String adUnit);

    void onAdLoaded(String adUnit);

    void onError(ErrorCode error, String adUnit);
}
