// Stand-in for the Tapjoy SDK's TJPlacement (one placement's content), which can't be had here. It
// fills every request: requestContent reports success and content ready, showContent reports the
// content shown, then dismissed. It logs each call under the tag "Tapjoy".
package com.tapjoy;

import android.util.Log;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        Log.i(Tapjoy.TAG, "requestContent " + name);
        // Both events fire before requestContent returns, while Tapjoy fetches content over the
        // network and reports later.
        listener.onRequestSuccess(this);
        listener.onContentReady(this);
    }

    public void showContent() {
        Log.i(Tapjoy.TAG, "showContent " + name);
        listener.onContentShow(this);
        listener.onContentDismiss(this);
    }
}
