/*
 * Shows a banner ad in a small or big layout and forwards loading, requesting and listener setup
 * to a BannerAdController, whose BannerAdLoader is created lazily on first need. Once an ad is
 * bound, the attach and window-ready callbacks report its impression once per AdContent and start
 * an auto-refresh countdown on a main-thread handler. Each tick lowers refreshCountdown and
 * reloads the ad when it reaches zero. Clicking the container, detaching, stop and destroy remove
 * the pending tick, and resume restarts it only while the ad is unclicked.
 */
package com.torrono.sdk.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrono.sdk.R;
import com.torrono.sdk.response.AdContent;

import app.util2.AdUtils;

import app.callback.BannerAdListener;
import app.callback.BidListener;

import controller.BannerAdController;

import loader.BannerAdLoader;

import ads.click.AdClickHandler;
import ads.util.AdEventLogger;
import ads.util.AdTracker;
import ads.util.ImageLoader;
import ads.webview.AdWebViewClient;

import app.flat.interactive.InteractiveBaseView;

/**
 * 横幅广告
 */
public class BannerAdView extends InteractiveBaseView {

    public static final int SIZE_SMALL = 0;
    public static final int SIZE_BIG = 1;

    /**
     * SIZE_SMALL selects the small layout. Any other value, including the SIZE_BIG default,
     * selects the big one.
     */
    public int bannerSize;
    // 下次刷新时间countdown
    public int refreshCountdown;

    public AdWebView webView;
    public ImageView iconView;
    public ImageView imageView;
    public TextView titleText;
    public TextView descText;
    public TextView buttonText;

    public AdContent adContent;
    public View adContainer;
    public View rootView;

    public BannerAdController adHelper;

    /**
     * Bound to the main looper, so refresh ticks run on the UI thread and may touch views and the
     * controller directly.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Trace for refresh_time 3: scheduleRefresh sets the count to 3 and posts at once. The
            // ticks then bring it to 2, 1 after 1 s, and 0 after 2 s, when the reload starts. The
            // count is left at 0, so the next scheduleRefresh starts again from refresh_time.
            refreshCountdown--;
            if (refreshCountdown == 0) {
                BannerAdController controller = adHelper;
                if (controller.adLoader == null) {
                    controller.adLoader = new BannerAdLoader(controller.context, controller.adUnitId);
                }
                // Before the automatic reload, this drops any listener set through
                // setLoadListener.
                controller.adLoader.setListener(null);
                loadAd();
            } else {
                handler.postDelayed(this, 1000L);
            }
        }
    };

    private void onButtonClick() {
        adHelper.onAdClick();
    }

    private void onWebClick() {
        adHelper.onAdClick();
    }

    private void onContainerClick(View v) {
        // Marking the ad clicked stops resume, onAttached and onWindowReady from scheduling
        // refresh for this ad again.
        adContent.clickAd = true;
        handler.removeCallbacks(refreshTask);
        new AdClickHandler(getContext(),
                "0", "banner").handleClick(adContent, this::onButtonClick
                , false);
        AdTracker.reportClick(adContent);
    }

    public void setAdListener(BannerAdListener listener) {
        adHelper.adListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        adHelper.adUnitId = adUnitId;
    }

    public void loadAd() {
        BannerAdController controller = adHelper;
        if (controller.adLoader == null) {
            controller.adLoader = new BannerAdLoader(controller.context, controller.adUnitId);
        }
        controller.adLoader.setAdListener(controller);
        controller.adLoader.loadAd();
    }

    public void requestAd() {
        BannerAdController controller = adHelper;
        if (controller.adLoader == null) {
            controller.adLoader = new BannerAdLoader(controller.context, controller.adUnitId);
        }
        controller.adLoader.requestAd(false);
    }

    public void setLoadListener(BidListener listener) {
        BannerAdController controller = adHelper;
        if (controller.adLoader == null) {
            controller.adLoader = new BannerAdLoader(controller.context, controller.adUnitId);
        }
        controller.adLoader.setListener(listener);
    }

    public final void readAttrs(@NonNull Context context, @Nullable AttributeSet attrs) {
        // 大小
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                new int[]{R.attr.banner_size});
        // SIZE_BIG is used when the attribute is absent, including when attrs is null through the
        // one-argument constructor.
        bannerSize = typedArray.getInt(
                R.styleable.BannerAdView_banner_size, SIZE_BIG);
        inflateBannerLayout(bannerSize);
        typedArray.recycle();
    }

    public final void inflateBannerLayout(int size) {
        int layoutId;
        if (SIZE_SMALL == size) {
            layoutId = R.layout.banner_small_layout;
        } else {
            layoutId = R.layout.banner_big_layout;
        }
        // With attachToRoot true, inflate returns this view itself, so rootView is the banner and
        // each lookup searches the whole inflated layout.
        rootView = LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        adContainer = rootView.findViewById(R.id.flat_ad_container);
        webView = rootView.findViewById(R.id.flat_ad_web_view);
        titleText = rootView.findViewById(R.id.flat_ad_tv_title);
        descText = rootView.findViewById(R.id.flat_ad_tv_desc);
        buttonText = rootView.findViewById(R.id.flat_ad_button);
        iconView = rootView.findViewById(R.id.flat_ad_iv_icon);
        imageView = rootView.findViewById(R.id.flat_ad_iv_image);
        // INVISIBLE rather than GONE, so the container keeps its layout space while it shows
        // nothing.
        adContainer.setVisibility(View.INVISIBLE);
    }

    public BannerAdView(@NonNull Context context) {
        this(context, null);
        // The chained constructor has already inflated a big layout and created a controller. This
        // call clears and re-inflates, and the next line replaces the controller with a new one.
        setBannerSize(bannerSize);
        adHelper = new BannerAdController(context, this);
    }

    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(context, attrs);
        adHelper = new BannerAdController(context, this);
    }

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    public void loadHtml(String html) {
        webView.setVisibility(View.VISIBLE);
        // The shared handler and refresh task are passed to the web client along with the ad and
        // the click callback.
        webView.setWebViewClient(new AdWebViewClient(adContent,
                getContext(), "banner", this::onWebClick,
                handler, refreshTask, null));
        // The listener returns true only for ACTION_MOVE, so moves are consumed and the page
        // cannot be scrolled, while down and up events still reach the WebView.
        webView.setOnTouchListener((v, event) ->
                event.getAction() == MotionEvent.ACTION_MOVE);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL(null, html, "text/html",
                "utf-8", null);
    }

    public void resume() {
        // Nothing is rescheduled while no ad is bound or after the current ad was clicked.
        if (adContent != null && !adContent.clickAd) {
            scheduleRefresh();
        }
    }

    public void setBannerSize(int size) {
        bannerSize = size;
        // Without removeAllViews the old layout would stay beside the new one. The view fields are
        // reassigned to the new layout's children.
        removeAllViews();
        inflateBannerLayout(bannerSize);
    }

    public void destroy() {
        destroyed = true;
        // Removing the pending tick first keeps a countdown from firing a reload on a destroyed
        // view.
        handler.removeCallbacks(refreshTask);
        adHelper.onAdClose();
        if (webView != null) {
            webView.destroy();
        }
        if (adContent != null) {
            // Frees the cached bitmap stored under this ad's req_id. Clearing adContent then makes
            // a later resume do nothing.
            ImageLoader.bitmapCache.remove(adContent.req_id);
            adContent = null;
        }
    }

    public void stop() {
        handler.removeCallbacks(refreshTask);
    }

    public final void bindContainerClick() {
        adContainer.setOnClickListener(this::onContainerClick);
    }

    /**
     * refresh_time counts one-second ticks, so 30 reloads about 30 s after scheduling. A zero or
     * negative value disables refresh. A pending tick is removed first, so one copy of the task runs.
     */
    public final void scheduleRefresh() {
        if (adContent.refresh_time > 0) {
            // The count is reset only when it is 0, so after stop or detach with 12 ticks left,
            // rescheduling continues from 12 instead of restarting.
            if (refreshCountdown == 0) {
                refreshCountdown = adContent.refresh_time;
            }
            handler.removeCallbacks(refreshTask);
            handler.post(refreshTask);
        }
    }

    @Override
    public void onAttached() {
        if (!adContent.clickAd) {
            scheduleRefresh();
        }
        // The impression is sent only once per AdContent and only while this view is VISIBLE. The
        // controller notice and reportImpressions still run when imp_trackers is empty; only the
        // logger call is skipped.
        if (!adContent.AdImpressed && getVisibility() == View.VISIBLE) {
            adHelper.notifyAdShow();
            reportImpressions(adContent.imp_trackers);
            if (!AdUtils.isListEmpty(adContent.imp_trackers)) {
                AdEventLogger.reportImpression(adContent, getContext(),
                        "banner", buildExtraParams(adContent));
            }
            adContent.AdImpressed = true;
        }
    }

    @Override
    public void onDetached() {
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onWindowReady() {
        // Guarded by AdImpressed like onAttached, so a later reattach does not report again.
        if (!adContent.AdImpressed) {
            adHelper.notifyAdShow();
            reportImpressions(adContent.imp_trackers);
            if (!AdUtils.isListEmpty(adContent.imp_trackers)) {
                AdEventLogger.reportImpression(adContent, getContext(),
                        "banner", buildExtraParams(adContent));
            }
            adContent.AdImpressed = true;
        }
        // Runs after impression handling, so the countdown starts once the ad has been reported as
        // shown.
        if (!adContent.clickAd) {
            scheduleRefresh();
        }
    }
}
