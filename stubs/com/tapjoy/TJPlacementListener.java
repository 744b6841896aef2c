// Stand-in for the Tapjoy SDK's TJPlacementListener (a placement's events), which can't be had here.
package com.tapjoy;

public interface TJPlacementListener {
    void onRequestSuccess(TJPlacement placement);

    void onRequestFailure(TJPlacement placement, TJError error);

    void onContentReady(TJPlacement placement);

    void onContentShow(TJPlacement placement);

    void onContentDismiss(TJPlacement placement);

    void onClick(TJPlacement placement);

    void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity);

    void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId);
}
