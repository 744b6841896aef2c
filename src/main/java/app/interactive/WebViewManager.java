/*
 * Configures ad WebViews for interactive ads and keeps process-wide lists shared with JsBridge.
 * setupWebView enables JavaScript and DOM storage, attaches a JsBridge as "sdk_browser", sends
 * WebView downloads into that bridge's addTask, and installs a WebViewClient that logs
 * ad_webview_load start, success and fail events. These callbacks share the InteractiveState
 * passed in as viewState: shown gates the start log, finished and ready gate the success log, and
 * ready gates the fail log. Within these callbacks each of those logs is therefore sent at most
 * once per state. JsBridge.addTask calls onTaskAdded on every entry in listeners.
 */
package app.interactive;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.bridge3.JsBridge;
import app.callback4.Notifier;
import app.flat.interactive.InteractiveState;
import app.util2.AdUtils;

import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.ui.view.InteractiveView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.util.AdEventLogger;

import state.ViewState;

public class WebViewManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile WebViewManager instance;

    public Map<String, WebView> webViews = new HashMap<>();
    /**
     * Notifiers that JsBridge.addTask walks through directly each time a download task is added.
     */
    public List<Notifier> listeners = new ArrayList<>();



    public static WebViewManager getInstance() {
        if (instance == null) {
            synchronized (WebViewManager.class) {
                if (instance == null) {
                    instance = new WebViewManager();
                }
            }
        }
        return instance;
    }



    /**
     * viewState must be an InteractiveState, because every page callback casts it; any other type
     * throws ClassCastException on the first page event.
     */
    public final void setupWebView(WebView webView, AdContent adContent, ViewState viewState) {
        JsBridge jsBridge = new JsBridge(adContent, webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//set this with caution because of security
        webSettings.setAppCacheEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        // Page scripts reach the bridge as the global sdk_browser; only its @JavascriptInterface
        // methods, deeplink and addTask, can be called from script.
        webView.addJavascriptInterface(jsBridge, "sdk_browser");

        //set mixed content mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, HTTPS pages may not load HTTP subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Downloads triggered by the page skip the WebView and go through addTask, with
                // the file name taken from the URL and an empty tag and title, so the ad's app
                // info fills in the rest.
                String fileName = AdUtils.extractFileName(url);
                String tag = "";
                jsBridge.addTask("", url, fileName, tag, 0, "", "");
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {//when html loaded
                super.onPageFinished(view, url);
                InteractiveState state = (InteractiveState) viewState;
                // A load that has already logged an error has ready set, so it never reaches the
                // success log, the visibility change or the attach binding here.
                if (!state.finished && !state.ready) {
                    InteractiveView interactiveView = state.view;
                    AdContent content = interactiveView.adContent;
                    Context context = interactiveView.getContext();
                    // Load time is measured from the startTime set in onPageStarted; for example,
                    // a start at 1,000 ms and a finish at 1,850 ms give page_tm "850".
                    String loadTimeStr = String.valueOf(System.currentTimeMillis() - state.startTime);
                    HashMap<String, Object> params = new HashMap<>();
                    AdEventLogger.addRequestIds(params, content);
                    AdEventLogger.addAppParams(params, content, context);
                    params.put("act", "suc");
                    params.put("page_tm", loadTimeStr);
                    params.put("website_id", content.websiteId);
                    params.put("action", "ad_webview_load");
                    AdEventLogger.sendLog(params, context);
                    // Shows the ad view and binds its attach listener only after the first load
                    // succeeds.
                    state.view.rootView.setVisibility(View.VISIBLE);
                    state.view.bindAttachListener();
                    state.finished = true;
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                InteractiveState state = (InteractiveState) viewState;
                // Because shown is checked here, startTime and the start log are set once;
                // redirects and later page starts keep the first start time.
                if (!state.shown) {
                    state.startTime = System.currentTimeMillis();
                    InteractiveView interactiveView = state.view;
                    AdContent content = interactiveView.adContent;
                    Context context = interactiveView.getContext();
                    HashMap<String, Object> params = new HashMap<>();
                    AdEventLogger.addRequestIds(params, content);
                    AdEventLogger.addAppParams(params, content, context);
                    params.put("act", "start");
                    params.put("website_id", content.websiteId);
                    params.put("action", "ad_webview_load");
                    AdEventLogger.sendLog(params, context);
                    state.shown = true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                InteractiveState state = (InteractiveState) viewState;
                // Logs the failure at most once, and setting ready also blocks the success branch
                // in onPageFinished.
                if (!state.ready) {
                    InteractiveView interactiveView = state.view;
                    AdContent content = interactiveView.adContent;
                    Context context = interactiveView.getContext();
                    HashMap<String, Object> params = new HashMap<>();
                    AdEventLogger.addRequestIds(params, content);
                    AdEventLogger.addAppParams(params, content, context);
                    params.put("errmsg", description);
                    params.put("website_id", content.websiteId);
                    params.put("action", "ad_webview_load");
                    params.put("act", "fail");
                    AdEventLogger.sendLog(params, context);
                    state.ready = true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each navigation URL is offered to openDeepLink first; if that returns true the
                // WebView does not load it, otherwise default loading applies.
                if (AdUtils.openDeepLink(view.getContext(), url, "", adContent, "0", "interactive", true, false)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
}
