/*
 * Exercises BannerAdView against AdServer. The tests load and show a static banner, refresh it on
 * a timer, stop the refresh after a click, show an HTML banner in its WebView and keep a single
 * refresh loop through resume. Listener callbacks are recorded as words in heard. idle moves the
 * main looper's clock to fire refresh timers, while Await.until waits for network work on other
 * threads.
 */
package com.torrono.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.torrono.sdk.Await;
import com.torrono.sdk.R;
import com.torrono.sdk.ui.view.BannerAdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.callback.BannerAdListener;
import app.error.ErrorCode;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {
    @Rule
    public final AdServer server = new AdServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The listener appends a word per callback, so tests can compare the list with the expected
     * order.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final BannerAdListener listener = new BannerAdListener() {
        public void onError(ErrorCode errorCode) { heard.add("error"); }
        public void onAdShow() { heard.add("show"); }
        public void onAdClick() { heard.add("click"); }
        public void onAdClose() { heard.add("close"); }
        public void onAdDismiss() { heard.add("dismiss"); }
    };

    /**
     * One static banner with a two-second refresh_time and impression and click trackers on the
     * test server, so pings can be awaited by path.
     */
    private String bannerAd(String reqId, String title) {
        String host = server.host();
        return "{\"req_id\":\"" + reqId + "\",\"ad_type\":\"banner\",\"show_type\":\"static\",\"title\":\"" + title + "\",\"refresh_time\":2,"
                + "\"icon\":{\"url\":\"" + host + "/icon.png\"},\"link\":\"https://shop.example/b\","
                + "\"imp_trackers\":[\"" + host + "/imp\"],\"click_trackers\":[\"" + host + "/click\"]}";
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aSmallBannerLoadsShowsRefreshesAndStopsRefreshingOnceClicked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAdView banner = new BannerAdView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.banner_size, "small").build());
        activity.setContentView(banner);
        assertEquals(BannerAdView.SIZE_SMALL, banner.bannerSize);
        assertEquals(1, banner.getChildCount());
        server.ad("ban1", bannerAd("b1", "First"));
        banner.setAdUnitId("ban1");
        banner.setAdListener(listener);
        banner.loadAd();
        // The title changes only after the reply arrives; Await drains the looper until it does.
        Await.until(() -> banner.titleText.getText().toString().equals("First"));
        assertEquals(View.VISIBLE, banner.adContainer.getVisibility());
        // Show is reported once, before any refresh.
        assertEquals(List.of("show"), heard);
        Await.until(() -> server.pings.contains("/imp"));

        server.ad("ban1", bannerAd("b2", "Second"));
        // Moving the clock by the two-second refresh_time makes the banner fetch the unit again
        // and get the second ad.
        idle(2);
        Await.until(() -> banner.titleText.getText().toString().equals("Second"));

        banner.adContainer.performClick();
        assertTrue(heard.contains("click"));
        assertEquals("https://shop.example/b", shadowOf(app).getNextStartedActivity().getDataString());
        Await.until(() -> server.pings.contains("/click"));
        // After the click, no further ad request comes in three seconds of fake time, which is
        // longer than one refresh period.
        int requests = server.adRequests.size();
        idle(3);
        assertEquals(requests, server.adRequests.size());
    }

    @Test
    public void aBigBannerShowsItsHtmlAdInTheWebView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAdView banner = new BannerAdView(activity);
        activity.setContentView(banner);
        // With no banner_size attribute the view is big.
        assertEquals(BannerAdView.SIZE_BIG, banner.bannerSize);
        server.ad("ban2", "{\"req_id\":\"b3\",\"ad_type\":\"banner\",\"show_type\":\"html\",\"html\":\"<p>ad</p>\"}");
        banner.setAdUnitId("ban2");
        banner.setAdListener(listener);
        banner.loadAd();
        Await.until(() -> banner.webView.getVisibility() == View.VISIBLE);
        // The ad's html is handed to the WebView as its data.
        assertEquals("<p>ad</p>", shadowOf(banner.webView).getLastLoadDataWithBaseURL().data);
        assertEquals(List.of("show"), heard);
        // attached again, the same ad is not shown again
        ((ViewGroup) banner.getParent()).removeView(banner);
        activity.setContentView(banner);
        assertEquals(List.of("show"), heard);
    }

    @Test
    public void aResumeWhileATickIsPendingLeavesOneRefreshRunning() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAdView banner = new BannerAdView(activity);
        activity.setContentView(banner);
        server.ad("ban3", bannerAd("b4", "First"));
        banner.setAdUnitId("ban3");
        banner.loadAd();
        Await.until(() -> banner.titleText.getText().toString().equals("First"));
        server.ad("ban3", bannerAd("b5", "Second"));
        banner.resume();
        // resume loads at once: the second ad shows up without the clock being moved.
        Await.until(() -> banner.titleText.getText().toString().equals("Second"));
        // two ticking copies would load the third ad, then count below zero and load no more
        server.ad("ban3", bannerAd("b6", "Third"));
        // Each three-second step covers one two-second refresh; the third and then the fourth ad
        // appearing shows that a single loop keeps going.
        idle(3);
        Await.until(() -> banner.titleText.getText().toString().equals("Third"));
        server.ad("ban3", bannerAd("b7", "Fourth"));
        idle(3);
        Await.until(() -> banner.titleText.getText().toString().equals("Fourth"));
    }
}
