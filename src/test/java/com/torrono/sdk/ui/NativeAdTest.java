/*
 * Robolectric tests of native ad loading and rendering against the AdServer rule, which serves a
 * canned ad per unit id and records tracker pings. A listener appends every callback to the shared
 * heard list, and the assertions check the order of its entries. Rendering runs on a real
 * activity's view tree, so attaching, image loading, impression, click and link opening can all be
 * observed. MediaView is also driven with a shadowed MediaPlayer to check completion timing. A
 * video ad lacking its video is rendered from a hand-built AdContent, with no network.
 */
package com.torrono.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrono.sdk.Await;
import com.torrono.sdk.response.Ad;
import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.ui.view.AdInfoView;
import com.torrono.sdk.ui.view.MediaView;
import com.torrono.sdk.ui.view.NativeAdLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ad.NativeAd;
import app.callback.NativeAdListener;
import app.error.ErrorCode;
import app.sdk.ui.interactive.view.AdVideoView;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    /**
     * The rule gives the host that the ad JSON points back to, the canned response for each unit
     * id, and the pings list of tracker paths it has received.
     */
    @Rule
    public final AdServer server = new AdServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks may come from loader threads while Await polls, hence the copy-on-write list;
     * entries are Ad objects, ErrorCodes or event strings.
     */
    private final List<Object> heard = new CopyOnWriteArrayList<>();

    @Test
    public void aLoadedAdIsRenderedIntoItsLayoutShownAndClicked() throws Exception {
        String host = server.host();
        // Image and icon URLs point back at the mock host so their downloads resolve; the two
        // tracker paths are what the later awaits look for.
        server.ad("nat1", "{\"req_id\":\"n1\",\"ad_type\":\"native\",\"show_type\":\"static\",\"title\":\"Native\",\"ad_btn\":\"Get\","
                + "\"image\":[{\"url\":\"" + host + "/img.png\",\"w\":2,\"h\":1}],\"icon\":{\"url\":\"" + host + "/icon.png\"},"
                + "\"link\":\"https://shop.example/n\",\"imp_trackers\":[\"" + host + "/imp\"],\"click_trackers\":[\"" + host + "/click\"]}");
        NativeAd ad = new NativeAd(app, "nat1");
        ad.setAdListener(new NativeAdListener() {
            public void onAdLoaded(Ad loaded) { heard.add(loaded); }
            public void onError(ErrorCode errorCode) { heard.add(errorCode); }
            public void onAdClick() { heard.add("click"); }
            public void onAdShow() { heard.add("show"); }
            public void onAdDismiss() { heard.add("dismiss"); }
        });
        ad.loadAd();
        // Loading is asynchronous; the first entry may be an ErrorCode, in which case the Ad cast
        // below fails the test.
        Await.until(() -> !heard.isEmpty());
        assertEquals("Native", ((Ad) heard.get(0)).getTitle());
        assertEquals("Get", ((Ad) heard.get(0)).getAdBtn());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdLayout layout = new NativeAdLayout(activity);
        MediaView media = new MediaView(activity);
        ImageView icon = new ImageView(activity);
        layout.addView(media);
        layout.addView(icon);
        activity.setContentView(layout);
        // Media and icon are already children of the layout; the last argument lists the views
        // whose click counts as an ad click, here only the icon.
        ad.render(layout, media, icon, List.of(icon));

        assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) ((ImageView) media.getChildAt(0)).getDrawable()).getBitmap());
        // Index 2 comes after the media view and icon added above, so rendering appends the info
        // badge after the existing children.
        assertTrue(layout.getChildAt(2) instanceof AdInfoView);
        // Show is already heard once render returns on the attached layout, so it is checked
        // without waiting; the impression ping goes over the network and is awaited.
        assertEquals("show", heard.get(1));
        Await.until(() -> server.pings.contains("/imp"));

        icon.performClick();
        assertEquals("click", heard.get(2));
        // The click starts an activity on the application with the ad's link as its data, read
        // back through the shadow.
        assertEquals("https://shop.example/n", shadowOf(app).getNextStartedActivity().getDataString());
        Await.until(() -> server.pings.contains("/click"));
        // attached again, the ad is not shown again
        ((ViewGroup) layout.getParent()).removeView(layout);
        activity.setContentView(layout);
        // Exactly one show, so the show callback belongs to the ad and not to each attach.
        assertEquals(1, Collections.frequency(heard, "show"));
    }

    @Test
    public void aShortVideoWhosePollsSkipItsLastFivePercentStillFinishes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaView media = new MediaView(activity);
        activity.setContentView(media);
        AdContent content = new AdContent();
        content.req_id = "v2";
        content.proxyUrl = server.host() + "/v2.mp4";
        // The assertion below requires this listener to fire exactly once.
        media.setAdStateListener(() -> heard.add("complete"));
        media.play(content, "native", false);
        // 4 s: the polls fall at 3.5 s (87.5 %) and 4 s (the end)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(content.proxyUrl), new ShadowMediaPlayer.MediaInfo(4_000, 0));
        // A separate player is prepared on the same data source so the shadow reports the
        // registered 4000 ms duration; it is then passed to the video view's prepared listener.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(content.proxyUrl);
        player.prepare();
        player.start();
        shadowOf((AdVideoView) media.getChildAt(0)).getOnPreparedListener().onPrepared(player);
        // Five seconds covers the 4 s clip and its last poll; 95 percent of 4000 ms is 3800 ms,
        // and no poll lands between 3800 and 4000, yet completion must still be heard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("complete"), heard);
    }

    @Test
    public void aVideoAdWithoutItsVideoRendersWithoutPlaying() {
        // Nothing is loaded; adContent is set directly so render runs without a server.
        NativeAd ad = new NativeAd(app, "nat2");
        ad.adContent = new AdContent();
        ad.adContent.req_id = "n2";
        ad.adContent.show_type = "video";
        // A video show type with no video: rendering must still build the layout without playing
        // anything.
        ad.adContent.video = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdLayout layout = new NativeAdLayout(activity);
        MediaView media = new MediaView(activity);
        layout.addView(media);
        // A null icon and an empty clickable list are accepted; the badge lands at index 1, right
        // after the only child, the media view.
        ad.render(layout, media, null, List.of());
        assertTrue(layout.getChildAt(1) instanceof AdInfoView);
    }
}
