/*
 * Sits between a BannerAdView and the app's BannerAdListener. The loader's result arrives through
 * onAdLoaded, which fills the view. The view's click, close and show events come back through the
 * notify methods and are passed to the listener if one is set. adUnitId, adListener and adLoader
 * are public and are assigned after construction.
 */
package controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.ui.view.BannerAdView;

import ads.util.AdEventLogger;
import ads.util.ImageLoader;
import app.callback.BannerAdListener;
import app.error.ErrorCode;
import app.model2.ImageAssets;
import loader.BannerAdLoader;

/**
 * Puts a loaded ad into its banner and passes the banner's events to the listener.
 */
public class BannerAdController {
    public final Context context;
    public final BannerAdView bannerView;
    public String adUnitId;
    public BannerAdListener adListener;
    public BannerAdLoader adLoader;

    public BannerAdController(Context context, BannerAdView bannerView) {
        this.context = context;
        this.bannerView = bannerView;
    }

    /**
     * An html ad goes into the web view; any other shows its title, text, button, icon and image.
     * The ad is reported shown once the banner is in a window.
     */
    public void onAdLoaded(AdContent content) {
        // A destroyed banner ignores late loads, so no views are touched after destroy.
        if (bannerView.destroyed) return;
        bannerView.adContent = content;
        bannerView.adContainer.setVisibility(View.VISIBLE);
        // An empty or null html selects the native layout.
        if (!TextUtils.isEmpty(content.html)) {
            bannerView.loadHtml(content.html);
        } else {
            bannerView.titleText.setText(content.title);
            bannerView.descText.setText(content.desc);
            bannerView.buttonText.setText(content.ad_btn);
            ImageAssets assets = ImageLoader.bitmapCache.get(content.req_id);
            // When no bitmaps are cached under the ad's req_id, the icon and image views keep what
            // they showed before.
            if (assets != null) {
                bannerView.iconView.setImageBitmap(assets.icon);
                bannerView.imageView.setImageBitmap(assets.image);
            }
            // The size is reported only for native ads; the html path skips it.
            AdEventLogger.reportAdSize(context, content, "banner");
        }
        // Both paths bind the click and attach listeners, so click and show events work for either
        // kind of ad.
        bannerView.bindContainerClick();
        bannerView.bindAttachListener();
    }

    public void onError(ErrorCode errorCode) {
        // The listener is optional; without one, every event is dropped.
        if (adListener != null) {
            adListener.onError(errorCode);
        }
    }

    public void onAdClick() {
        if (adListener != null) {
            adListener.onAdClick();
        }
    }

    public void onAdClose() {
        if (adListener != null) {
            adListener.onAdClose();
        }
    }

    public void notifyAdShow() {
        if (adListener != null) {
            adListener.onAdShow();
        }
    }
}
