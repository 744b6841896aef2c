/*
 * Receives the events SpinAdManager forwards from the SDK, one method per listener event with the
 * same id and Error arguments, while it is set through setListener.
 */
package spin.ads;

import com.spin.ok.gp.utils.Error;

public interface SpinCallback {
    void onInitSuccess();
    void onInitFailed(Error error);
    void onIconReady(String iconId);
    void onIconLoadFailed(String iconId, Error error);
    void onIconShowFailed(String iconId, Error error);
    void onIconClick(String iconId);
    void onInteractiveOpen(String interactiveId);
    void onInteractiveOpenFailed(String interactiveId, Error error);
    void onInteractiveClose(String interactiveId);
    void onOfferWallOpen(String offerWallId);
    void onOfferWallOpenFailed(String offerWallId, Error error);
    void onOfferWallClose(String offerWallId);
}
