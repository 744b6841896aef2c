/*
 * Robolectric tests of InteractiveView, an icon ad backed by a preloaded WebView, and of the
 * draggable download badge. A MockWebServer dispatcher answers the ad query with one interactive
 * ad whose page and icon live on the same host. It records every ad request and each tracker
 * action, and serves the icon image. The InteractiveCache and WebViewManager singletons are
 * cleared before each test so WebViews and cached ads do not carry over. The view stays hidden
 * until its page finishes, then hands the same WebView to InteractiveWebActivity and drops it on
 * close; reloads come from cache until the cache time goes negative.
 */
package com.torrono.sdk.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.torrono.sdk.Await;
import com.torrono.sdk.ui.AdServer;
import com.torrono.sdk.ui.activity.InteractiveWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.callback.InterstitialListener;
import app.error.ErrorCode;
import app.interactive.InteractiveCache;
import app.interactive.WebViewManager;
import controller.InteractiveAdController;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class InteractiveViewTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Counts real ad queries, which tells a cached load from a fresh one.
     */
    private final List<String> adRequests = new CopyOnWriteArrayList<>();
    /**
     * The action query parameter of each tracker call, such as close_intr.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Compared as whole lists so both the order and the count of callbacks are pinned.
     */
    private final List<String> heard = new ArrayList<>();

    private final InterstitialListener listener = new InterstitialListener() {
        public void onAdLoaded() { heard.add("loaded"); }
        public void onError(ErrorCode errorCode) { heard.add("error " + errorCode); }
        public void onAdShow() { heard.add("show"); }
        public void onAdClick() { heard.add("click"); }
        public void onAdClose() { heard.add("close"); }
        public void onAdDismiss() { heard.add("dismiss"); }
    };

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                // The response is built on each request because the host is only known once the
                // server has started.
                if (path.equals("/api/adx/adx/ads_info")) {
                    adRequests.add(path);
                    String host = Await.host(server);
                    return new MockResponse().setBody("{\"status\":1,\"data\":{\"ads\":[{\"req_id\":\"r1\","
                            + "\"unitid\":\"unit1\",\"ad_type\":\"interactive\",\"link\":\"" + host + "/page\","
                            + "\"icon\":{\"url\":\"" + host + "/icon.png\",\"w\":1,\"h\":1}}]}}");
                }
                // Tracker calls fall through to the empty JSON body after their action is
                // recorded.
                if (path.equals("/api/tracker/tracking/user_behavior")) {
                    events.add(request.getRequestUrl().queryParameter("action"));
                }
                if (path.equals("/icon.png")) {
                    return new MockResponse().setBody(new Buffer().write(AdServer.PNG));
                }
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
        // Points the SDK at this server, so it must follow start.
        Await.startSdk(server);
        // Singletons outlive a test; the downloads' setup is the download test's.
        InteractiveCache.instance = null;
        WebViewManager.instance = null;
        InteractiveAdController.downloadInitialized = true;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    // Puts the icon ad on a new screen and loads it: its page preloads, hidden, and the listener hears "loaded".
    private InteractiveView loadIconAd() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InteractiveView view = new InteractiveView(activity);
        activity.addContentView(view, new ViewGroup.LayoutParams(100, 100));
        view.setAdUnitId("unit1");
        view.setAdListener(listener);
        view.loadAd();
        // Waits for the first entry, which could be loaded or an error.
        Await.until(() -> !heard.isEmpty());
        return view;
    }

    @Test
    public void theIconAdLoadsPreloadsItsPageShowsOpensItAndClosesFromTheCacheWhileFresh() throws Exception {
        InteractiveView view = loadIconAd();
        Activity activity = (Activity) view.getContext();

        assertEquals(List.of("loaded"), heard);
        // WebViews are keyed by req_id, r1 in the canned response.
        WebView webView = WebViewManager.getInstance().webViews.get("r1");
        assertEquals(Await.host(server) + "/page", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, view.rootView.getVisibility());
        // The client's page-finished callback is called by hand, since the shadow WebView loads
        // nothing itself.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, Await.host(server) + "/page");
        assertEquals(View.VISIBLE, view.rootView.getVisibility());
        assertEquals(List.of("loaded", "show"), heard);

        view.iconView.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        ActivityController<InteractiveWebActivity> pageScreen = Robolectric.buildActivity(InteractiveWebActivity.class, page).setup();
        // The page screen takes over the preloaded WebView itself rather than creating a new one.
        assertSame(webView, pageScreen.get().webContainer.getChildAt(0));
        // Destroying the page screen must unregister its download listener from the manager.
        pageScreen.pause().stop().destroy();
        assertFalse(WebViewManager.getInstance().listeners.contains(pageScreen.get().downloadListener));

        view.closeView.performClick();
        // The close is reported to the tracker as close_intr, awaited because it goes over the
        // network.
        Await.until(() -> events.contains("close_intr"));
        assertEquals(List.of("loaded", "show", "click", "close"), heard);
        assertFalse(WebViewManager.getInstance().webViews.containsKey("r1"));
        assertEquals(View.GONE, view.rootView.getVisibility());

        // A reload within the cache time makes a fifth listener entry but no new ad request, and a
        // WebView for r1 exists again.
        view.loadAd();
        Await.until(() -> heard.size() == 5);
        assertEquals(1, adRequests.size());
        assertNotNull(WebViewManager.getInstance().webViews.get("r1"));
        // A negative cache time makes the cached ad stale, so the next load queries the server
        // again.
        view.setCacheTime(-1);
        view.loadAd();
        Await.until(() -> heard.size() == 6);
        assertEquals(2, adRequests.size());
    }

    @Test
    public void theDownloadBadgeFollowsADragFromItsUpperPartInAParentPlacedLower() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ManagerFloatLayout badge = new ManagerFloatLayout(activity);
        parent.addView(badge, new FrameLayout.LayoutParams(100, 100));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(300, 200);
        // The parent sits 150 px lower, so screen and parent coordinates differ by that margin.
        lp.topMargin = 150;
        activity.setContentView(parent, lp);
        shadowOf(Looper.getMainLooper()).idle();
        // Down at (10,10) and move to (60,70) is a delta of (50,60), which must become the badge's
        // X and Y without the 150 px offset being added.
        badge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        badge.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 70, 0));
        assertEquals(50f, badge.getX(), 0f);
        assertEquals(60f, badge.getY(), 0f);
    }

    @Test
    public void aPageThatFailsToLoadStaysHiddenAndNoPageLoadsPlainHttpIntoAPageOverHttps() throws Exception {
        InteractiveView view = loadIconAd();
        WebView webView = WebViewManager.getInstance().webViews.get("r1");
        // The preloaded WebView never allows plain http content inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        String page = Await.host(server) + "/page";
        // Error -2 (host lookup) is reported for the page itself before it finishes, so the
        // failure must win over the finish.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "unreachable", page);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        assertEquals(View.GONE, view.rootView.getVisibility());
        // No show is heard for a page that failed.
        assertEquals(List.of("loaded"), heard);
    }
}
