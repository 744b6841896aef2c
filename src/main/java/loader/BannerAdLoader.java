/*
 * A banner-type loader that passes the base loader's error and loaded callbacks, unchanged, to the
 * BannerAdController set through setAdListener.
 */
package loader;

import android.content.Context;

import com.torrono.sdk.response.AdContent;

import app.ad.BaseAdLoader;
import app.error.ErrorCode;
import controller.BannerAdController;

/**
 * Loads a banner's ad and hands the result to its controller.
 */
public class BannerAdLoader extends BaseAdLoader {
    public BannerAdController adListener;

    public BannerAdLoader(Context context, String unitId) {
        super(context, unitId);
        this.unitType = "banner";
    }

    public void setAdListener(BannerAdController listener) {
        this.adListener = listener;
    }

    @Override
    public void onError(ErrorCode errorCode) {
        // adListener must be set before a result arrives; if none is set, this throws
        // NullPointerException.
        adListener.onError(errorCode);
    }

    @Override
    public void onAdLoaded(AdContent adContent) {
        adListener.onAdLoaded(adContent);
    }
}
