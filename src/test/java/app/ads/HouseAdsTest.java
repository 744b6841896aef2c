/*
 * Checks the house ad networks that AdsManager fronts: start-up from the key map, icon ads placed
 * at a requested size and position in an overlay on the activity's content view, frequency caps,
 * and the fallback list. startAds reuses AdsManagerTest.newRun to clear the once-per-run config
 * flags, initializes the networks and AdsManager, builds an activity, and idles the main Looper so
 * posted start-up work finishes before any check. Icons are found through overlay(), which returns
 * the last child of android.R.id.content, so each check reads it right after the show call that
 * added it.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adfly.sdk.interactive.InteractiveAdView;
import com.torrono.sdk.Await;
import com.torrono.sdk.TorroNo;
import com.torrono.sdk.ui.view.InteractiveView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ads2.InterstitialAd;
import app.ads3.AdNetworkInitializer;
import app.callbacks.FrequencyCappedAd;
import app.callbacks.FrequencyCappedAdListener;
import app.core.PrefsStore;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import spin.frequency.FrequencyLimiter;

// The house ads (AdFly, OkSpin, the SDK's icon) behind AdsManager. The hidden key names read as "":
// one key carries every id, and in a config an item's name and its caps are one value.
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same singleton that AdsManagerTest uses, so any state that newRun does not reset carries
     * over between tests.
     */
    private final AdsManager ads = AdsManager.getInstance();
    private Activity activity;

    private void startAds() {
        AdsManagerTest.newRun();
        Map<String, String> keys = Collections.singletonMap("", "unit-1");
        AdNetworkInitializer.initFromMap(app, keys);
        ads.initialize(app, keys);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads.initAds(activity, new FrameLayout(activity));
        // Runs the start-up work posted to the main thread, which the readiness checks below rely
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The layer the house network last added over the game.
    private ViewGroup overlay() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Whatever layer was added most recently is returned, so this must be called before
        // anything else is added to the content view.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void startUpStartsEachHouseNetworkFromTheKeyMap() {
        startAds();
        // AdFly receives the single key value as both of its init ids and as the unit it loads.
        assertTrue(AdsManagerTest.logged("AdFly", "initialize unit-1 unit-1"));
        assertTrue(AdsManagerTest.logged("AdFly", "loadAd unit-1"));
        // Interactive readiness for spin needs no load call of its own after start-up.
        assertTrue(ads.okSpinIsInteractiveReady("spin"));
        assertEquals("unit-1", TorroNo.getAppId());
    }

    @Test
    public void iconConfigGivesOkSpinAUnitThatCountsItsOpens() {
        startAds();
        // the prefs outlive a test, and the unit's count starts from what is stored
        int stored = PrefsStore.getInt(app, "", 0);
        ads.applyInitConfig("{\"\": [{\"\": \"\"}]}");
        // After this config, every okSpinOpenInteractive call adds one to the stored count read
        // above.
        ads.okSpinOpenInteractive("spin");
        ads.okSpinOpenInteractive("spin");
        assertEquals(stored + 2, PrefsStore.getInt(app, "", 0));
    }

    @Test
    public void aUnitStopsAtItsCapForGoodAndWaitsItsIntervalBetweenShows() {
        FrequencyLimiter capped = new FrequencyLimiter(app, "flat");
        // With a cap of 2, one recorded show still allows another, and the second closes the
        // limiter.
        capped.setMaxCount(2);
        capped.recordShow();
        assertTrue(capped.canShow());
        capped.recordShow();
        assertFalse(capped.canShow());
        // A new limiter under the same name, as on a later run, is still closed: the stored count
        // is read back and the cap does not reset.
        FrequencyLimiter nextRun = new FrequencyLimiter(app, "flat");
        nextRun.setMaxCount(2);
        assertFalse(nextRun.canShow());

        FrequencyLimiter spaced = new FrequencyLimiter(app, "spin");
        // A 60-second interval blocks a show right after one is recorded, with no cap set.
        spaced.setIntervalSeconds(60);
        spaced.recordShow();
        assertFalse(spaced.canShow());
    }

    @Test
    public void adFlyIconShowsAtTheGivenSizeAndPlaceAndHides() {
        startAds();
        // the game passes width, height, left, top; the layers between name them x, y, width, height
        ads.adFlyShowIconAd("icon", 120, 80, 10, 20, true);
        View icon = overlay().getChildAt(0);
        assertTrue(icon instanceof InteractiveAdView);
        // Left 10 becomes x, top 20 becomes y, and width 120 and height 80 become the layout size.
        assertEquals(10f, icon.getX(), 0f);
        assertEquals(20f, icon.getY(), 0f);
        assertEquals(120, icon.getLayoutParams().width);
        assertEquals(80, icon.getLayoutParams().height);
        // Hiding sets the whole overlay to GONE and keeps the icon attached, unlike the OkSpin and
        // TorroNo icons, which are detached from their parent.
        ads.adFlyHideIconAd("icon");
        assertEquals(View.GONE, overlay().getVisibility());
    }

    @Test
    public void adFlyIconReloadsOnlyWhenTheGameAsksForIt() {
        startAds();
        ads.adFlyShowIconAd("icon", 120, 80, 10, 20, false);
        View icon = overlay().getChildAt(0);
        // With the reload flag false, a second call keeps the first icon's width of 120; with
        // true, the new width of 60 is applied to the same view.
        ads.adFlyShowIconAd("icon", 60, 40, 10, 20, false);
        assertEquals(120, icon.getLayoutParams().width);
        ads.adFlyShowIconAd("icon", 60, 40, 10, 20, true);
        assertEquals(60, icon.getLayoutParams().width);
    }

    @Test
    public void aNewGameScreenShowsTheIconsOnItself() {
        startAds();
        ads.adFlyShowIconAd("icon", 120, 80, 10, 20, true);
        ads.okSpinLoadIconAd("spin");
        ads.okSpinShowIconAd("spin", 100, 60, 5, 15);
        // the screen is made again, as on a rotation, and takes the ads
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Handing initAds the new activity moves the ads there, so the show calls below place them
        // on the new content view.
        ads.initAds(activity, new FrameLayout(activity));
        ads.adFlyShowIconAd("icon", 120, 80, 10, 20, true);
        ads.okSpinShowIconAd("spin", 100, 60, 5, 15);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Two overlays, one per network, each holding exactly one icon, so nothing was duplicated
        // on the new screen.
        assertEquals(2, content.getChildCount());
        assertEquals(1, ((ViewGroup) content.getChildAt(0)).getChildCount());
        assertEquals(1, ((ViewGroup) content.getChildAt(1)).getChildCount());
    }

    @Test
    public void okSpinLoadsShowsAndHidesItsIconAndOpensItsInteractiveAd() {
        startAds();
        // No icon is ready before okSpinLoadIconAd, and the load completes within that call, with
        // no Looper idling.
        assertFalse(ads.okSpinIsIconReady("spin"));
        ads.okSpinLoadIconAd("spin");
        assertTrue(ads.okSpinIsIconReady("spin"));
        ads.okSpinShowIconAd("spin", 100, 60, 5, 15);
        View icon = overlay().getChildAt(0);
        assertEquals(5f, icon.getX(), 0f);
        assertEquals(15f, icon.getY(), 0f);
        assertEquals(100, icon.getLayoutParams().width);
        assertEquals(60, icon.getLayoutParams().height);
        ads.okSpinHideIconAd("spin");
        // Hiding detaches the icon view from its parent instead of changing the overlay's
        // visibility.
        assertNull(icon.getParent());

        assertTrue(ads.okSpinIsInteractiveReady("spin"));
        ads.okSpinOpenInteractive("spin");
        // The open is seen through the shadow's log line naming the placement.
        assertTrue(AdsManagerTest.logged("OkSpin", "openInteractive spin"));
    }

    @Test
    @Config(shadows = ShadowAdvertisingIdClient.class, instrumentedPackages = "com.google.android.gms.ads.identifier")
    public void torroNoIconShowsTheSdkInteractiveViewAtTheGivenSizeAndPlaceAndHides() throws Exception {
        // A CopyOnWriteArrayList because the dispatcher thread adds paths while the test thread
        // reads them inside Await.until.
        List<String> asked = new CopyOnWriteArrayList<>();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request.getRequestUrl().encodedPath());
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
        // Both hosts point at the mock server before start-up, so every SDK request is answered
        // with {} and its path recorded.
        TorroNo.apiHost = Await.host(server);
        TorroNo.logHost = Await.host(server);
        startAds();
        // the SDK is ready once it has the advertising id; until then the icon is not shown
        Await.until(() -> {
            // The show is retried inside the wait, because calls made before the SDK is ready add
            // nothing to the overlay.
            ads.torroNoShowIconAd("flat", 90, 70, 30, 40);
            return overlay().getChildCount() > 0;
        });
        View icon = overlay().getChildAt(0);
        assertTrue(icon instanceof InteractiveView);
        assertEquals(30f, icon.getX(), 0f);
        assertEquals(40f, icon.getY(), 0f);
        assertEquals(90, icon.getLayoutParams().width);
        assertEquals(70, icon.getLayoutParams().height);
        // Waits until the SDK has asked ads_info for an ad before hiding the icon.
        Await.until(() -> asked.contains("/api/adx/adx/ads_info"));
        ads.torroNoHideIconAd("flat");
        assertNull(icon.getParent());
        // the screen is made again, as on a rotation: the icon shows on the new one
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads.initAds(activity, new FrameLayout(activity));
        // The SDK is already started, so on the rebuilt screen one show call is enough.
        ads.torroNoShowIconAd("flat", 90, 70, 30, 40);
        assertTrue(overlay().getChildAt(0) instanceof InteractiveView);
        // The server belongs to this test alone, so it is shut down here instead of in a teardown.
        server.shutdown();
    }

    @Test
    public void fallbackListFromTheConfigPlaysThroughTheHouseItemThenAdFlyAsLastResort() {
        startAds();
        ads.applyAdConfig("{\"\": [{\"\": \"\"}]}");
        List<String> events = new ArrayList<>();
        // an item of AdRouter's list, as it builds one for the house type
        InterstitialAd house = new InterstitialAd(app, "house");
        // The recorder prints the placement tag that show sets, here chest.
        house.setListener(recorder(events));
        // Ready at once, while the network is still on.
        assertTrue(house.isReady());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline before the first show keeps the item from loading a replacement
        // afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        house.show("chest");
        assertEquals(List.of("shown chest", "completed chest", "closed chest"), events);
        // One show is stored under the item's name, house.
        assertEquals(1, PrefsStore.getInt(app, "house", 0));

        // offline, the list's video could not load again: AdFly's, loaded at start-up, plays
        assertFalse(house.isReady());
        // Show is still accepted when the item is not ready; the AdFly log line for unit-1 shows
        // where it went.
        house.show("chest");
        assertTrue(AdsManagerTest.logged("AdFly", "show unit-1"));
    }

    /**
     * Records each item event together with the item's placement tag, so the text shows which
     * placement the item was last shown for.
     */
    private static FrequencyCappedAdListener recorder(List<String> events) {
        return new FrequencyCappedAdListener() {
            public void onLoaded(FrequencyCappedAd ad) { events.add("loaded " + ad.getPlacementTag()); }
            public void onShown(FrequencyCappedAd ad) { events.add("shown " + ad.getPlacementTag()); }
            public void onCompleted(FrequencyCappedAd ad) { events.add("completed " + ad.getPlacementTag()); }
            public void onClosed(FrequencyCappedAd ad) { events.add("closed " + ad.getPlacementTag()); }
        };
    }
}
