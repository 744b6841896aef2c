/*
 * Wraps a native ad. The host binds a MediaView, an image and a list of clickable views, and each
 * click goes through AdClickHandler, which notifies the listener, before the click is reported.
 * The impression is reported from onAttached or onWindowReady, whichever comes first, guarded by
 * the ad's AdImpressed flag. destroy dismisses the listener, releases the media and drops the
 * cached bitmap.
 */
package com.torrono.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.ClickListener;
import app.callback.NativeAdListener;

import com.torrono.sdk.response.AdContent;

import java.util.List;

import app.util2.AdUtils;

import ads.click.AdClickHandler;

import ads.util.AdEventLogger;
import ads.util.AdTracker;
import ads.util.ImageLoader;

import app.flat.interactive.InteractiveBaseView;

public class NativeAdLayout extends InteractiveBaseView {
    /**
     * Must be set before the view is attached, since both impression callbacks read it.
     */
    public AdContent adContent;
    public NativeAdListener adListener;
    public MediaView mediaView;
    public ImageView image;
    /**
     * Chooses the click mode: true passes "1" to AdClickHandler and false passes "0".
     */
    public boolean ctaEnabled;

    /**
     * release runs before the bitmap cache entry is dropped, so MediaView can still put the image
     * on its cover.
     */
    public void destroy() {
        this.destroyed = true;
        if (this.adListener != null) {
            this.adListener.onAdDismiss();
        }

        if (this.mediaView != null) {
            this.mediaView.release();
        }

        if (this.adContent != null) {
            ImageLoader.bitmapCache.remove(this.adContent.req_id);
        }

    }

    public NativeAdLayout(@NonNull Context context) {
        super(context);
    }

    public NativeAdLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both click modes end in the same onAdClick, so a listener must be set before any click.
     */
    private void onClickPrimary() {
        this.adListener.onAdClick();
    }

    private void onClickSecondary() {
        this.adListener.onAdClick();
    }

    /**
     * Each view in clickables gets a listener that routes to handleAdClick and replaces any
     * listener it had. mediaView and image are only stored.
     */
    public void bindViews(MediaView mediaView, ImageView image, List<View> clickables) {
        this.image = image;
        this.mediaView = mediaView;

        for (final View clickable : clickables) {
            clickable.setOnClickListener((v) -> onChildClick(v));
        }
    }

    private void onChildClick(View v) {
        handleAdClick();

    }

    @Override
    public void onAttached() {
        // Reports only while visible. A hidden view leaves AdImpressed false, so onWindowReady can
        // still report later.
        if (!this.adContent.AdImpressed && this.getVisibility() == View.VISIBLE) {
            if (this.adListener != null) {
                this.adListener.onAdShow();
            }

            // reportImpressions is called either way, while the impression log is sent only when
            // imp_trackers is non-empty.
            reportImpressions(this.adContent.imp_trackers);
            if (!AdUtils.isListEmpty(this.adContent.imp_trackers)) {
                String trackId = buildExtraParams(this.adContent);
                AdEventLogger.reportImpression(this.adContent, this.getContext(), "native", trackId);
            }

            this.adContent.AdImpressed = true;

        }

    }

    @Override
    public void onDetached() {
    }

    public NativeAdListener getAdListener() {
        return this.adListener;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void onWindowReady() {
        // Guarded by AdImpressed like onAttached, so the ad is reported once, whichever runs first.
        if (this.adContent.AdImpressed) return;
        if (this.adListener != null) {
            this.adListener.onAdShow();
        }

        reportImpressions(this.adContent.imp_trackers);
        if (this.adContent != null && !AdUtils.isListEmpty(this.adContent.imp_trackers)) {
            String trackId = buildExtraParams(this.adContent);
            AdEventLogger.reportImpression(this.adContent, this.getContext(), "native", trackId);
        }
        this.adContent.AdImpressed = true;

    }

    /**
     * Hands the content and a listener callback to AdClickHandler, then reports the click to
     * AdTracker once handleClick returns.
     */
    public final void handleAdClick() {
        AdClickHandler clickHandler;
        final AdContent content = this.adContent;
        final ClickListener callback;

        if (this.ctaEnabled) {
            clickHandler = new AdClickHandler(this.getContext(), "1", "native");
            callback = () -> this.onClickPrimary();
        } else {
            clickHandler = new AdClickHandler(this.getContext(), "0", "native");
            callback = () -> this.onClickSecondary();
        }

        clickHandler.handleClick(content, callback, false);
        AdTracker.reportClick(this.adContent);
    }
}
