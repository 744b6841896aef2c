/*
 * Forwards BaseAdLoader's load results to a NativeAdListener, passing errors through unchanged and
 * turning loaded content into an Ad that holds only its title, description and button text.
 * Neither callback checks for null, so setAdListener must run before a load reaches them.
 */
package app.ad;

import android.content.Context;

import androidx.annotation.NonNull;

import app.callback.NativeAdListener;
import app.error.ErrorCode;

import com.torrono.sdk.response.Ad;
import com.torrono.sdk.response.AdContent;

public abstract class ListenerAdLoader extends BaseAdLoader {
    public NativeAdListener adListener;

    public ListenerAdLoader(@NonNull Context context, String unitId) {
        super(context, unitId);
    }

    @Override
    public void onError(ErrorCode errorCode) {
        adListener.onError(errorCode);
    }

    @Override
    public void onAdLoaded(AdContent adContent) {
        Ad ad = new Ad();
        ad.setTitle(adContent.title);
        ad.setDesc(adContent.desc);
        ad.setAdBtn(adContent.ad_btn);
        adListener.onAdLoaded(ad);
    }

    public void setAdListener(NativeAdListener listener) {
        this.adListener = listener;
    }
}
