/*
 * Exercises InterstitialAd with AdServer: loading by unit id, show starting an activity, the close
 * countdown, clicks and their trackers, and, in landscape, a video ad whose end is tracked and
 * whose more-apps list loads on resume. show only records an intent, so each test builds the
 * activity from that intent with Robolectric. Listener callbacks are recorded in heard in order,
 * and trackers are checked as pings on the server.
 */
package com.torrono.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.sdk.Await;
import com.torrono.sdk.R;
import com.torrono.sdk.ui.activity.InterstitialAdActivity;
import com.torrono.sdk.ui.activity.InterstitialLanActivity;
import com.torrono.sdk.ui.view.AdMediaView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ad.InterstitialAd;
import app.callback.AdListener;
import app.error.ErrorCode;
import app.sdk.ui.interactive.view.AdVideoView;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    @Rule
    public final AdServer server = new AdServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final AdListener listener = new AdListener() {
        // Errors carry their code, so a test can tell which failure was reported.
        public void onError(ErrorCode errorCode) { heard.add("error " + errorCode.getCode()); }
        public void onAdShow() { heard.add("show"); }
        public void onAdClick() { heard.add("click"); }
        public void onAdClose() { heard.add("close"); }
        public void onAdDismiss() { heard.add("dismiss"); }
    };

    /**
     * The listener is set before loadAd so callbacks during loading are heard; the method returns
     * only once the ad is ready.
     */
    private InterstitialAd load(String unitId) throws InterruptedException {
        InterstitialAd ad = new InterstitialAd(app, unitId);
        ad.setAdListener(listener);
        ad.loadAd();
        Await.until(ad::isReady);
        return ad;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aStaticAdCountsDownThenClosesAndItsClickGoesThroughTheClickHandlerWhileAMissingAdIsReported() throws Exception {
        String host = server.host();
        // skip_after of 2 gives a two-second countdown before close works.
        server.ad("inter1", "{\"req_id\":\"s1\",\"ad_type\":\"interstitial\",\"show_type\":\"static\",\"skip_after\":2,"
                + "\"image\":[{\"url\":\"" + host + "/img.png\",\"w\":320,\"h\":480}],\"icon\":{\"url\":\"" + host + "/icon.png\"},"
                + "\"title\":\"Static\",\"link\":\"https://shop.example/land\","
                + "\"imp_trackers\":[\"" + host + "/imp\"],\"click_trackers\":[\"" + host + "/click\"]}");
        // A unit with no ad is told so and shows nothing.
        InterstitialAd missing = new InterstitialAd(app, "none");
        missing.setAdListener(listener);
        missing.loadAd();
        Await.until(() -> !heard.isEmpty());
        // Removing the error leaves heard empty for the callbacks of the ad that is shown.
        assertEquals("error " + ErrorCode.FLATErrorCodeAdNotExist.getCode(), heard.remove(0));
        missing.show();
        // An ad that never loaded starts no activity when shown.
        assertNull(shadowOf(app).getNextStartedActivity());

        InterstitialAd ad = load("inter1");
        ad.show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), intent.getComponent().getClassName());
        InterstitialAdActivity activity = Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup().get();
        assertEquals(List.of("show"), heard);
        assertEquals("Static", ((TextView) activity.findViewById(R.id.flat_portrait_detail).findViewById(R.id.flat_tv_title)).getText().toString());
        Await.until(() -> server.pings.contains("/imp"));

        // Closing does nothing until the countdown is over.
        TextView countDown = activity.findViewById(R.id.flat_tv_count_down);
        // The countdown starts at skip_after seconds.
        assertEquals("2 seconds", countDown.getText().toString());
        activity.findViewById(R.id.flat_layout_close).performClick();
        assertFalse(activity.isFinishing());
        // Three seconds of fake time run out the two-second countdown, which hides it.
        idle(3);
        assertEquals(View.GONE, countDown.getVisibility());

        // A click on the ad body reports click and opens the ad's link.
        activity.findViewById(R.id.flat_portrait).performClick();
        assertEquals(List.of("show", "click"), heard);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("https://shop.example/land", opened.getDataString());
        Await.until(() -> server.pings.contains("/click"));

        // With the countdown over, close now reports close and finishes the activity.
        activity.findViewById(R.id.flat_layout_close).performClick();
        assertEquals(List.of("show", "click", "close"), heard);
        assertTrue(activity.isFinishing());

    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeAClickedVideoThatPlayedToTheEndListsTheMoreAppsOfItsReplyOnResume() throws Exception {
        String host = server.host();
        server.ad("inter2", "{\"req_id\":\"v1\",\"ad_type\":\"interstitial\",\"show_type\":\"video\",\"skip_after\":1,"
                + "\"image\":[{\"url\":\"" + host + "/img.png\",\"w\":640,\"h\":360}],\"icon\":{\"url\":\"" + host + "/icon.png\"},"
                + "\"video\":{\"url\":\"" + host + "/v.mp4\",\"impf_trackers\":[\"" + host + "/done\"]},"
                + "\"link\":\"https://shop.example/v\",\"more_app_tagid\":\"more1\"}");
        // The ad names more1 as its more-apps unit; that unit's reply holds two more ads, and only
        // the first has a click tracker.
        server.ads.put("more1", "{\"status\":1,\"data\":{\"ads\":["
                + "{\"req_id\":\"m1\",\"ad_type\":\"more\",\"icon\":{\"url\":\"" + host + "/m1.png\",\"w\":1,\"h\":1},\"link\":\"https://shop.example/m1\",\"click_trackers\":[\"" + host + "/m1click\"]},"
                + "{\"req_id\":\"m2\",\"ad_type\":\"more\",\"icon\":{\"url\":\"" + host + "/m2.png\",\"w\":1,\"h\":1},\"link\":\"https://shop.example/m2\"}]}}");
        InterstitialAd ad = load("inter2");
        ad.show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialLanActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<InterstitialLanActivity> controller = Robolectric.buildActivity(InterstitialLanActivity.class, intent).setup();
        InterstitialLanActivity activity = controller.get();

        // The player prepares and plays its 20 s to the end; the countdown starts on prepare.
        AdMediaView media = activity.findViewById(R.id.flat_portrait_media);
        AdVideoView video = (AdVideoView) media.getMediaView().getChildAt(0);
        // Registers 20 s of media for the ad's proxyUrl, so a player prepared on that URL reports
        // that length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.adContent.proxyUrl), new ShadowMediaPlayer.MediaInfo(20_000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(ad.adContent.proxyUrl);
        player.prepare();
        player.start();
        // The video view's own prepared listener is called with this player, which is the step
        // that starts the countdown.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        // The click comes before the video ends; the list below needs both the click and the
        // finished video.
        activity.findViewById(R.id.flat_portrait).performClick();
        // 21 s of fake time pass the 20 s length, so the video ends and close becomes enabled.
        idle(21);
        assertTrue(activity.adView.closeEnabled);
        Await.until(() -> server.pings.contains("/done"));
        // The play-finished log goes encrypted to sdk_log, and AdServer decrypts it so its text
        // can be searched.
        Await.until(() -> server.logged("act=play_f", "req_id=v1"));

        // Pausing and resuming the activity is what requests the more1 unit.
        controller.pause().resume();
        Await.until(() -> server.adRequests.contains("more1"));
        RecyclerView list = activity.findViewById(R.id.flat_rv);
        Await.until(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.flat_more_app).getVisibility());
        // Beside a landscape screen the list runs down.
        assertEquals(RecyclerView.VERTICAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
        // The RecyclerView creates children only when measured and laid out; a 1000-pixel height
        // fits both items, so both are children.
        list.measure(0, 0);
        list.layout(0, 0, 200, 1000);
        assertEquals(2, list.getChildCount());
        // Waits until the load of the second more-app ad has been logged.
        Await.until(() -> server.logged("action=ad_sdk_load", "req_id=m2"));
        // Glide puts the icon in.
        Await.until(() -> ((ImageView) list.getChildAt(1)).getDrawable() != null);
        // A tap on the first item opens m1's link and pings its click tracker.
        list.getChildAt(0).performClick();
        assertEquals("https://shop.example/m1", shadowOf(app).getNextStartedActivity().getDataString());
        Await.until(() -> server.pings.contains("/m1click"));
    }

    @Test
    public void aTapOnAnAdWithoutAListenerStillOpensIt() throws Exception {
        server.ad("inter3", "{\"req_id\":\"s3\",\"ad_type\":\"interstitial\",\"show_type\":\"static\","
                + "\"image\":[{\"url\":\"" + server.host() + "/img.png\",\"w\":320,\"h\":480}],\"link\":\"https://shop.example/3\"}");
        // No listener is set, so the tap below must open the link without one.
        InterstitialAd ad = new InterstitialAd(app, "inter3");
        ad.loadAd();
        Await.until(ad::isReady);
        ad.show();
        InterstitialAdActivity activity = Robolectric.buildActivity(InterstitialAdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.flat_portrait).performClick();
        assertEquals("https://shop.example/3", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
