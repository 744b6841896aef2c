/*
 * Turns a loaded interactive ad into a prepared page and forwards the view's events to an optional
 * InterstitialListener. adLoader must be assigned before onAdLoaded runs, because the ad content
 * is read from it. Each load writes the ad to the cache file unless it came from there, builds a
 * fresh WebView configured by WebViewManager, and files it under the ad's req_id for the view to
 * use later. The listener hears onAdLoaded as soon as the page load has started, not when it has
 * finished.
 */
package controller;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.ui.view.InteractiveView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import ads.util.AdLog;
import app.callback.InterstitialListener;
import app.error.ErrorCode;
import app.flat.interactive.InteractiveState;
import app.interactive.InteractiveCache;
import app.interactive.WebViewManager;
import loader.InteractiveAdLoader;

/**
 * Joins an InteractiveView to its loader and listener. A loaded ad is kept in the cache file,
 * its page is preloaded into a WebView held by WebViewManager under the ad's req_id, and its icon
 * is set; the view shows itself when the page has loaded.
 */
public class InteractiveAdController {
    /**
     * Whether the shared download registry has been set up and its saved tasks restarted.
     */
    public static boolean downloadInitialized;

    public final Context context;
    public final InteractiveView view;
    public String adUnitId;
    public InterstitialListener adListener;
    public InteractiveAdLoader adLoader;
    /**
     * Set when the ad came from the cache file, which is then not written again.
     */
    public boolean fromCache;

    public InteractiveAdController(Context context, InteractiveView view) {
        this.context = context;
        this.view = view;
    }

    public void onAdLoaded() {
        AdContent content = adLoader.adContent;
        view.adContent = content;
        if (!fromCache) {
            writeCache(content);
        }
        fromCache = false;
        // A new WebView is made for every load, and its page begins loading right away.
        WebView webView = new WebView(context);
        WebViewManager manager = WebViewManager.getInstance();
        manager.setupWebView(webView, content, new InteractiveState(view));
        manager.webViews.put(content.req_id, webView);
        // A link takes precedence, and the inline html is used only when the link is empty.
        if (!TextUtils.isEmpty(content.link)) {
            webView.loadUrl(content.link);
        } else {
            // A null base url loads the html with no origin to resolve relative links against.
            webView.loadDataWithBaseURL(null, content.html, "text/html", "utf-8", null);
        }
        if (content.icon != null) {
            view.setIconView(content.icon.url);
        }
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    private void writeCache(AdContent content) {
        // Overwrites the single cache file, so only the latest ad is kept.
        try (OutputStream out = new FileOutputStream(InteractiveCache.getInstance().cachePath)) {
            out.write(new Gson().toJson(content).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write is only logged, and the ad is still shown.
            AdLog.error("interactive ad cache not written: " + e);
        }
    }

    public void onError(ErrorCode errorCode) {
        if (adListener != null) {
            adListener.onError(errorCode);
        }
    }

    public void notifyAdShow() {
        if (adListener != null) {
            adListener.onAdShow();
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
}
