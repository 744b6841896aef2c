/*
 * Native ad loader whose render binds loaded content into a NativeAdLayout supplied by the caller.
 * It gives the layout the views, the native listener and the content. When content is present, it
 * adds an info view, sets the icon from a bitmap cache keyed by request id, and fills the media
 * view with a video or a cover depending on show type. Last, it binds the layout's attach listener
 * and reports the ad size.
 */
package app.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.ui.view.AdInfoView;
import com.torrono.sdk.ui.view.MediaView;
import com.torrono.sdk.ui.view.NativeAdLayout;

import java.util.List;

import ads.util.AdEventLogger;
import ads.util.ImageLoader;
import app.model2.ImageAssets;
import app.util2.AdUtils;

public class NativeAd extends ListenerAdLoader {

    public NativeAd(Context context, String unitId) {
        super(context, unitId);
        this.unitType = "native";
    }

    /**
     * A null layout makes this a no-op. With null adContent, only the views, the listener and adContent
     * are set.
     */
    public void render(NativeAdLayout nativeAdLayout, MediaView mediaView, ImageView icon, List<View> clickViews) {
        if (nativeAdLayout == null) return;
        nativeAdLayout.bindViews(mediaView, icon, clickViews);
        nativeAdLayout.setAdListener(adListener);
        nativeAdLayout.adContent = adContent;
        if (adContent != null) {
            nativeAdLayout.ctaEnabled = adContent.video != null && !TextUtils.isEmpty(adContent.video.url);
            AdInfoView adInfoView = new AdInfoView(nativeAdLayout.getContext());
            adInfoView.bindClickListeners(nativeAdLayout.adContent, "native");
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            // Gravity.END is relative to layout direction, so the info view sits bottom-right in
            // left-to-right layouts and bottom-left in right-to-left ones.
            lp.gravity = Gravity.END | Gravity.BOTTOM;

            nativeAdLayout.addView(adInfoView, lp);

            // The same object as adContent, read back from the layout that now holds it.
            AdContent content = nativeAdLayout.adContent;

            if (nativeAdLayout.image != null) {
                // With no bitmaps cached for this request id, the icon keeps whatever it already
                // showed.
                ImageAssets assets = ImageLoader.bitmapCache.get(content.req_id);
                if (assets != null) {
                    nativeAdLayout.image.setImageBitmap(assets.icon);
                }
            }
            // A show_type other than "video" or "static" leaves mediaView untouched. "static" also needs
            // a first image with a non-empty url.
            if (nativeAdLayout.mediaView != null && content.show_type != null) {
                if (content.show_type.equals("video") && content.video != null && !TextUtils.isEmpty(content.video.url)) {
                    nativeAdLayout.mediaView.play(content, "native", true);
                } else if (content.show_type.equals("static") && !AdUtils.isListEmpty(content.image) && !TextUtils.isEmpty(content.image.get(0).url)) {
                    nativeAdLayout.mediaView.showCover(content);
                }
            }
            nativeAdLayout.bindAttachListener();
            AdEventLogger.reportAdSize(nativeAdLayout.getContext(), adContent, "native");
        }
    }

}
