/*
 * WebViewClient for an ad's HTML. Page start records the time and reports load start. Page finish
 * reports load success with the elapsed time and calls PageFinishedCallback. Any navigation to a
 * URL other than content.html counts as a click: it notifies the listener, cancels a banner's
 * timeout, opens the URL through AdUtils.openDeepLink, fires click trackers, and blocks the
 * WebView from loading it.
 */
package ads.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.callback.ClickListener;

import app.util2.AdUtils;

import ads.util.AdEventLogger;
import ads.util.AdTracker;

import com.torrono.sdk.response.AdContent;

/**
 * Specialized communication interface layer handling rendering states for an ad web view.
 * Supervises resource metrics logging and executes link directives when users interact with content.
 */
public class AdWebViewClient extends WebViewClient {
    public final AdContent content;
    public final PageFinishedCallback finishedListener;

    public final Context context;
    public final String adType;
    public final ClickListener clickCallback;
    public final Handler handler;
    public final Runnable timeoutTask;

    /**
     * Set in onPageStarted and 0 before it, so a finish without a start would report time since
     * the epoch.
     */
    public long loadStartTime;

    /**
     * Generates a new client layer binding ad metrics with user interactions.
     *
     * @param content            Object containing details about the current ad asset.
     * @param context            Contextual information needed for logging background transmissions.
     * @param adType             Classification category indicating the ad presentation.
     * @param clickCallback      Delegate for forwarding engagement broadcasts externally.
     * @param timeoutHandler     Mechanism tracking completion limits for operations.
     * @param timeoutTask        Execution pathway handling timeouts for tasks.
     * @param finishedListener   Completion hook indicating rendering declaration status.
     */
    public AdWebViewClient(AdContent content, Context context, String adType, ClickListener clickCallback,
                           Handler timeoutHandler, Runnable timeoutTask, PageFinishedCallback finishedListener) {
        this.content = content;
        this.context = context;
        this.adType = adType;
        this.clickCallback = clickCallback;
        // handler and timeoutTask are only used on a banner click, so they must be non-null for
        // banners.
        handler = timeoutHandler;
        this.timeoutTask = timeoutTask;
        this.finishedListener = finishedListener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Example: started at 1000, finished at 1800 gives "800". The WebView can start and finish
        // several times, for example on redirects, so load events can repeat.
        long loadTime = System.currentTimeMillis() - loadStartTime;
        AdEventLogger.reportLoadSuccess(content, null,
                String.valueOf(loadTime), context, null, adType);
        if (finishedListener != null) {
            finishedListener.onLoadFinished();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loadStartTime = System.currentTimeMillis();

        // Starts each page's load timing in AdEventLogger.
        AdEventLogger.reportLoadStart(content, context, adType);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Redirect clicks originating from within inline templates.
        // Verify that navigation does not attempt to load the ad container file.
        if (!TextUtils.equals(content.html, url)) {
            if (clickCallback != null) {
                clickCallback.click();
            }
            if (adType.equals("banner")) {
                // Marks the banner as clicked and removes the pending timeout so it cannot fire
                // after the click.
                content.clickAd = true;
                handler.removeCallbacks(timeoutTask);
            }
            // Uses the SDK's app context and placement "0", and passes the URL as both deep link
            // and link.
            AdUtils.openDeepLink(com.torrono.sdk.TorroNo.appContext, url, url, content, "0", adType, false, false);
            // Fires every click_trackers URL with a fresh retry count.
            AdTracker.reportClick(content);
            // true stops the WebView from navigating to the clicked URL itself.
            return true;
        }
        return false;
    }

    /**
     * Called after each finished page load, once the success event is logged.
     */
    public interface PageFinishedCallback {
        void onLoadFinished();
    }
}
