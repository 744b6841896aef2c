/*
 * An interactive-type loader that passes errors to the InteractiveAdController set through
 * setAdListener and signals when loading has finished.
 */
package loader;

import android.content.Context;

import androidx.annotation.NonNull;

import app.ad.BaseAdLoader;
import app.error.ErrorCode;

import com.torrono.sdk.response.AdContent;

import controller.InteractiveAdController;

/**
 * Loads the interactive icon ad of one unit and hands the result to its controller, which reads the
 * ad from adContent.
 */
public class InteractiveAdLoader extends BaseAdLoader {
    public InteractiveAdController adListener;

    public InteractiveAdLoader(@NonNull Context context, String unitId) {
        super(context, unitId);
        this.unitType = "interactive";
    }

    public void setAdListener(InteractiveAdController listener) {
        this.adListener = listener;
    }

    @Override
    public void onError(ErrorCode errorCode) {
        // setAdListener must run before any result arrives, since adListener is used without a
        // null check.
        adListener.onError(errorCode);
    }

    @Override
    public void onAdLoaded(AdContent adContent) {
        // The loaded content is not forwarded; the controller only hears that loading finished.
        adListener.onAdLoaded();
    }
}
