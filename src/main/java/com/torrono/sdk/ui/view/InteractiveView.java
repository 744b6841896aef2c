/*
 * Shows a floating interactive ad, an icon plus a close button in a layout that starts GONE,
 * driven by an InteractiveAdController. loadAd first sets up the download registry once, guarded
 * by a static flag, and then destroys the web view cached for the loader's previous ad. It then
 * either feeds the controller an AdContent read from a fresh enough cache file or starts a network
 * load. Tapping the icon marks the ad clicked and hands it to AdClickHandler. Tapping close hides
 * the view, sends close events, tells the controller and releases the web view kept for the ad's
 * request id.
 */
package com.torrono.sdk.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.InterstitialListener;

import com.bumptech.glide.Glide;
import com.torrono.sdk.TorroNo;
import com.torrono.sdk.R;
import com.torrono.sdk.response.AdContent;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.util2.AdUtils;

import controller.InteractiveAdController;

import app.ads4.NoopCallback;
import app.ads4.SdkConfig;

import ads.click.AdClickHandler;
import ads.util.AdEventLogger;
import ads.util.AdLog;
import ads.util.AdTracker;

import app.ad.BaseAdLoader;
import app.interactive.InteractiveCache;
import app.interactive.WebViewManager;

import ad.download.DownloadRegistry;

import loader.InteractiveAdLoader;

import downloader.DownloadTask;

import db.DownloadStore;

import request.BaseRequest;

import network.HttpClientProvider;

import app.net.request.HttpRequest;

import app.flat.interactive.InteractiveBaseView;

/**
 * 互动广告
 */
public class InteractiveView extends InteractiveBaseView {

    public ImageView iconView;
    public ImageView closeView;
    public View rootView;
    /**
     * Set by each setIconView overload, even when iconView is null and no image is applied.
     */
    public boolean iconSet;

    public AdContent adContent;
    public InteractiveAdController adController;

    private void notifyAdClick() {
        adController.onAdClick();
    }

    private void onCloseClick(View v) {
        // Hiding rootView hides the icon and the close button together.
        rootView.setVisibility(GONE);
        AdEventLogger.reportClose(adContent, getContext(), "interactive");
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "close_intr");
        map.put("unitid", adContent.unitid);
        map.put("website_id", adContent.websiteId);
        Context context = getContext();
        // The event URL is copied into the shared SdkConfig field before it is read, so later
        // readers of SdkConfig.eventUrl see this value too.
        SdkConfig.eventUrl = AdUtils.userBehaviorUrl;
        HashMap<String, String> commonParams = new HashMap<>();
        AdUtils.addCommonParams(commonParams, context);
        String url = SdkConfig.eventUrl;
        // The request carries the common parameters plus the close action, unit and website ids.
        // NoopCallback ignores the outcome, so the close goes ahead whether or not the request
        // succeeds.
        new HttpRequest<>(url).withParams(commonParams).withParams(map).execute(new NoopCallback());
        destroyed = true;
        adController.onAdClose();
        if (adContent != null) {
            WebViewManager manager = WebViewManager.getInstance();
            // WebViewManager keys web views by req_id. Destroying and removing the entry releases
            // the page held for this ad.
            String reqId = adContent.req_id;
            WebView webView = manager.webViews.get(reqId);
            if (webView != null) {
                webView.destroy();
                manager.webViews.remove(reqId);
            }
        }
        // Cleared only after the lookup above, which needs req_id.
        adContent = null;
    }

    private void onIconClick(View v) {
        adContent.clickAd = true;
        new AdClickHandler(getContext(), "0", "interactive")
                .handleClick(adContent, this::notifyAdClick, true);
        AdTracker.reportClick(adContent);
    }

    /**
     * Sets the icon image.
     */
    public void setIconView(Bitmap bitmap) {
        iconSet = true;
        if (iconView != null) {
            iconView.setImageBitmap(bitmap);
        }
    }

    /**
     * Sets the icon image.
     */
    public void setIconView(Drawable drawable) {
        iconSet = true;
        if (iconView != null) {
            iconView.setImageDrawable(drawable);
        }
    }

    /**
     * Sets the icon image from a URL.
     */
    public void setIconView(String url) {
        iconSet = true;
        if (iconView != null) {
            // Loading through the application context ties the Glide request to the application's
            // lifecycle rather than to this view's host screen.
            Glide.with(TorroNo.appContext).load(url).into(iconView);
        }
    }

    public void loadAd() {
        InteractiveAdController controller = this.adController;
        // downloadInitialized is static, so this registry setup runs once across all
        // InteractiveView instances, not once per view.
        if (!InteractiveAdController.downloadInitialized) {
            DownloadRegistry registry = DownloadRegistry.getInstance();
            registry.path = TorroNo.appContext.getFilesDir().getAbsolutePath() + "/download";
            registry.taskManager.corePoolSize = 3;
            BaseRequest.client = HttpClientProvider.Holder.INSTANCE.getClient();
            // restore the saved tasks, then restart them, those with status 2 last
            DownloadRegistry.getOrCreateTasks(DownloadStore.getInstance().getDownloadTasks());
            for (Map.Entry<String, DownloadTask> entry : registry.tasks.entrySet()) {
                DownloadTask task = entry.getValue();
                // A null task is logged with its key and skipped. The two passes make sure tasks
                // with status 2 start only after every other task has started.
                if (task == null) {
                    Log.w("OkGo", "can't find task with tag = " + entry.getKey());
                    continue;
                }
                if (task.downloadItem.status != 2) {
                    task.start();
                }
            }
            for (Map.Entry<String, DownloadTask> entry : registry.tasks.entrySet()) {
                DownloadTask task = entry.getValue();
                if (task == null) {
                    Log.w("OkGo", "can't find task with tag = " + entry.getKey());
                    continue;
                }
                if (task.downloadItem.status == 2) {
                    task.start();
                }
            }
            InteractiveAdController.downloadInitialized = true;
        }
        if (controller.adLoader == null) {
            controller.adLoader = new InteractiveAdLoader(controller.context, controller.adUnitId);
        }
        BaseAdLoader loader = controller.adLoader;
        // The previous ad's web view is destroyed before the new load, so it does not stay cached
        // in WebViewManager.
        if (loader.adContent != null) {
            WebViewManager manager = WebViewManager.getInstance();
            String reqId = loader.adContent.req_id;
            WebView webView = manager.webViews.get(reqId);
            if (webView != null) {
                webView.destroy();
                manager.webViews.remove(reqId);
            }
        }
        controller.adLoader.setAdListener(controller);
        InteractiveCache cache = InteractiveCache.getInstance();
        File file = new File(cache.cachePath);
        AdContent content;
        try {
            // The cache counts as fresh when its age in ms is at most cacheTime. For example, with
            // cacheTime 600000 and a file modified 300000 ms ago, the cache is read. Any read or
            // parse exception is treated as a miss.
            if (file.exists() && System.currentTimeMillis() - file.lastModified() <= cache.cacheTime) {
                content = new Gson().fromJson(AdUtils.readFile(file), AdContent.class);
            } else {
                content = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            content = null;
        }
        // On a cache hit the content is put on the loader, fromCache is set, and onAdLoaded is
        // called directly with no network request. Otherwise the loader fetches the ad.
        if (content != null) {
            AdLog.log(Log.INFO, AdLog.TAG, "interactive ad cache shot!");
            controller.adLoader.adContent = content;
            controller.fromCache = true;
            controller.onAdLoaded();
        } else {
            controller.adLoader.loadAd();
        }
    }

    public void setAdListener(InterstitialListener listener) {
        adController.adListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        adController.adUnitId = adUnitId;
    }

    /**
     * set cache time
     *
     * @param cacheTime ms
     */
    public void setCacheTime(long cacheTime) {
        // The value lives on a singleton, so it changes the cache lifetime for every
        // InteractiveView.
        InteractiveCache.getInstance().cacheTime = cacheTime;
    }

    public final void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.interactive_layout, this,
                true);
        iconView = rootView.findViewById(R.id.flat_ad_iv_icon);
        closeView = rootView.findViewById(R.id.flat_ad_iv_close);
        // The layout starts GONE and the listeners are bound here, so every constructor gets
        // working icon and close taps.
        rootView.setVisibility(GONE);
        iconView.setOnClickListener(this::onIconClick);
        closeView.setOnClickListener(this::onCloseClick);
    }

    public InteractiveView(@NonNull Context context) {
        super(context);
        adController = new InteractiveAdController(context, this);
        initView();
    }

    public InteractiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        adController = new InteractiveAdController(context, this);
        initView();
    }

    public InteractiveView(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adController = new InteractiveAdController(context, this);
        initView();
    }

    @Override
    public void onAttached() {
    }

    @Override
    public void onDetached() {
    }

    @Override
    public void onWindowReady() {
        // Reports on each onWindowReady call and reads adContent, so an ad has to be bound by
        // then.
        adController.notifyAdShow();
        AdEventLogger.reportImpression(adContent, getContext(), "interactive",
                buildExtraParams(adContent));
        reportImpressions(adContent.imp_trackers);
    }
}
