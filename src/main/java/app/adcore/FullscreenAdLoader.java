/*
 * Sends a full-screen loader's results onward: a failed load goes to the ad listener, and a loaded
 * ad is stored in the base loader's state.
 */
package app.adcore;

import android.content.Context;

import com.torrono.sdk.response.AdContent;

import ads.util.AdLog;
import app.ad.BaseAdLoader;
import app.callback.AdListener;
import app.error.ErrorCode;

/**
 * The loader of the full-screen ads: a failed load goes to the ad listener; a loaded ad is kept
 * for show(), and isReady() tells it.
 */
public class FullscreenAdLoader extends BaseAdLoader {
    public AdListener adListener;

    public FullscreenAdLoader(Context context, String unitId) {
        super(context, unitId);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    @Override
    public void onError(ErrorCode errorCode) {
        // With no listener set, the error is dropped.
        if (adListener != null) {
            adListener.onError(errorCode);
        }
    }

    @Override
    public void onAdLoaded(AdContent adContent) {
        // Replaces any ad stored earlier. The listener is not told of the success; callers learn
        // it through isReady().
        this.adContent = adContent;
        AdLog.debug("loaded " + unitType + " ad for " + unitId);
    }
}
