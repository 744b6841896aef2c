/*
 * Starts AdsManager the way the app does, against Robolectric shadows of the ad networks, and
 * checks the events it sends through one recorder list per ad format and through the log lines the
 * shadows write. startAds resets the flags that limit each config to once per run, starts
 * AdjustTracker and the network initializer, and registers the three recorders. It then hands
 * AdsManager an activity and a FrameLayout that stands in for the game frame. Network state is
 * switched by replacing the shadowed active NetworkInfo, and time moves only when a test idles the
 * main Looper, so retry timing is under the test's control.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ads.AdEventListener;
import ads.control.RewardedVideoManager;
import app.ads2.InterstitialAd;
import app.ads2.RewardedVideoAd;
import app.ads3.AdNetworkInitializer;
import app.ads3.AdjustTracker;
import app.callbacks.FrequencyCappedAd;
import app.callbacks.FrequencyCappedAdListener;
import app.core.PrefsStore;

// The hidden key names read as "": one key carries the ad unit id of each format, one value in the
// frequency config is an item's type, its total cap and its cap per loop at once, and the default
// rewarded item counts its shows under the key Adjust keeps its attribution under.
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> rewarded = new ArrayList<>();
    private final List<String> interstitial = new ArrayList<>();
    private final List<String> banner = new ArrayList<>();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Captured once, while the shadow still reports its default network, so setOnline(true) can
     * put the same object back after going offline.
     */
    private final NetworkInfo network = connectivity.getActiveNetworkInfo();
    private FrameLayout frame;

    // As the app starts: Adjust first, which keeps its attribution under a hidden key, then the ads.
    private void startAds() {
        newRun();
        AdjustTracker.init(app, "app-token");
        // The same one-entry map goes to both AdNetworkInitializer and AdsManager; its value,
        // unit-1, is the unit the log checks below expect to see loaded.
        Map<String, String> keys = Collections.singletonMap("", "unit-1");
        AdNetworkInitializer.initFromMap(app, keys);
        AdsManager.getInstance().initialize(app, keys);
        // The recorders are registered before initAds, so load events raised from initAds onward
        // reach them.
        AdsManager.getInstance().setRewardedListener(recorder(rewarded));
        AdsManager.getInstance().setInterstitialListener(recorder(interstitial));
        AdsManager.getInstance().setBannerListener(recorder(banner));
        // A newly built, set-up Activity on every call, so no test shares a screen with another.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        AdsManager.getInstance().initAds(activity, frame);
    }

    // AdsManager takes each config once a run, and it outlives a test: each test is a new run.
    static void newRun() {
        try {
            // Both flags are cleared on the singleton through reflection; a misspelt field name
            // fails the test with AssertionError rather than being silently skipped.
            for (String applied : new String[] {"rewardedConfigApplied", "interstitialConfigApplied"}) {
                Field field = AdsManager.class.getDeclaredField(applied);
                field.setAccessible(true);
                field.setBoolean(AdsManager.getInstance(), false);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void setOnline(boolean online) {
        // Passing null makes the shadow report no active network; the saved network restores it.
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    static boolean logged(String tag, String message) {
        // Prefix match: the message only has to begin with the given text, and earlier lines for
        // the tag also count unless ShadowLog was cleared.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(message));
    }

    @Test
    public void startUpGivesTheUnitIdsAndStartsAppLovin() {
        startAds();
        assertTrue(logged("AppLovinSdk", "initializeSdk"));
        assertTrue(logged("UnityAds", "getVersion"));
        assertTrue(logged("MaxRewardedAd", "loadAd unit-1"));
        // Both formats answer ready straight after startAds, without any Looper idling.
        assertTrue(AdsManager.getInstance().hasInterstitialAd("level"));
        assertTrue(AdsManager.getInstance().hasRewardedVideo("level"));
    }

    @Test
    public void interstitialRetriesAFailedLoadAndReportsTheClose() {
        // Offline before start-up, so the first loads fail.
        setOnline(false);
        startAds();
        assertFalse(AdsManager.getInstance().hasInterstitialAd("level"));
        // 5 ms lets the failure callback reach the recorder, yet the next test shows it is far too
        // short for a reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        assertTrue(interstitial.stream().anyMatch(event -> event.startsWith("failed")));
        setOnline(true);
        // One second with the network back is enough for the retried load to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AdsManager.getInstance().hasInterstitialAd("level"));

        interstitial.clear();
        // Show and close are both recorded within this call, and afterwards an interstitial is
        // ready again.
        AdsManager.getInstance().showInterstitialAd("level");
        assertEquals("show level", interstitial.get(0));
        assertTrue(interstitial.contains("closed level"));
        assertTrue(AdsManager.getInstance().hasInterstitialAd("level"));
    }

    @Test
    public void rewardedFollowsTheCappedListFromTheConfigAndCountsEachItsOwnShows() {
        startAds();
        // Three shows are spread over the two listed items: the item counted under 1 gets one show
        // and the item counted under 3 gets two, as the prefs checks below read back.
        AdsManager.getInstance().applyAdConfig("{\"\": [{\"\": \"1\"}, {\"\": \"3\"}]}");
        for (int i = 0; i < 3; i++) {
            AdsManager.getInstance().showRewardedVideo("chest");
        }
        // Every show must yield exactly show, rewarded and closed in that order, with no load
        // event in between, because the joined text is compared whole.
        assertEquals(String.join(", ", Collections.nCopies(3, "show chest, rewarded chest, closed chest")),
                String.join(", ", rewarded));
        assertEquals(1, PrefsStore.getInt(app, "1", 0));
        assertEquals(2, PrefsStore.getInt(app, "3", 0));
    }

    @Test
    public void aFailedLoadIsTriedAgainSecondsLaterNotMilliseconds() {
        setOnline(false);
        startAds();
        // Cleared so the loads made during start-up do not count; any loadAd logged within the
        // next 900 ms would have to be a retry.
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(logged("MaxRewardedAd", "loadAd") || logged("MaxInterstitialAd", "loadAd"));
    }

    @Test
    public void eachLayerOfTheRewardedListHandsOnItsEventsAsThemselves() {
        startAds();
        List<String> heard = new ArrayList<>();
        // Shown directly, outside AdsManager, to see only the events the item gives its own
        // listener.
        RewardedVideoAd item = new RewardedVideoAd(app, "r1");
        item.setListener(new FrequencyCappedAdListener() {
            public void onLoaded(FrequencyCappedAd ad) { heard.add("loaded"); }
            public void onShown(FrequencyCappedAd ad) { heard.add("shown"); }
            public void onCompleted(FrequencyCappedAd ad) { heard.add("completed"); }
            public void onClosed(FrequencyCappedAd ad) { heard.add("closed"); }
        });
        item.show("chest");
        // No loaded event appears; show reports only shown, completed and closed to the item's
        // listener.
        assertEquals(List.of("shown", "completed", "closed"), heard);

        // A load does not count as a show of the interstitial item.
        InterstitialAd interstitialItem = new InterstitialAd(app, "i1");
        interstitialItem.show("level");
        // Read after the show, so the comparison below measures only the onLoaded call passed
        // through RewardedVideoManager's callback.
        int shows = PrefsStore.getInt(app, "i1", 0);
        RewardedVideoManager.getInstance().getCallback().onLoaded(interstitialItem);
        assertEquals(shows, PrefsStore.getInt(app, "i1", 0));

        rewarded.clear();
        // Set by hand because these calls bypass show(); it is the placement the recorder prints.
        item.setPlacementTag("chest");
        AdRouter.getInstance().getListener().onLoaded(item);
        AdRouter.getInstance().getListener().onShown(item);
        AdRouter.getInstance().getListener().onCompleted(item);
        // AdRouter's listener passes item events to the rewarded listener under the item's
        // placement tag: loaded as loaded, shown as show and completed as rewarded.
        assertEquals(List.of("loaded chest", "show chest", "rewarded chest"), rewarded);
    }

    @Test
    public void withoutARewardedVideoTheInterstitialRewardsOnClose() {
        startAds();
        // The network is turned off after start-up; the first show below uses the video loaded
        // while it was still on.
        setOnline(false);
        AdsManager.getInstance().showRewardedVideo("chest");
        rewarded.clear();
        // Still answers true with no rewarded video left, since the interstitial is shown in its
        // place.
        assertTrue(AdsManager.getInstance().hasRewardedVideo("chest"));
        AdsManager.getInstance().showRewardedVideo("chest");
        // The reward comes before closed, both reach the rewarded recorder, and the interstitial
        // recorder separately sees its own show and close.
        assertEquals(List.of("rewarded chest", "closed chest"), rewarded);
        assertTrue(interstitial.contains("show chest") && interstitial.contains("closed chest"));
    }

    @Test
    public void bannerShowsAtTheBottomOfTheGameFrameAndHides() {
        startAds();
        AdsManager.getInstance().showBannerAd(1);
        // The banner is the frame's only child, anchored at the bottom and centred horizontally.
        assertEquals(1, frame.getChildCount());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) frame.getChildAt(0).getLayoutParams()).gravity);
        // The banner's show event carries the unit id instead of a placement name.
        assertTrue(banner.contains("show unit-1"));
        AdsManager.getInstance().hideBannerAd();
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void eachMaxEventGoesToAdjustUnderTheTokenItsKeyNames() {
        // an event's key is its name and its ad type, both hidden, so "" here
        AdjustTracker.setGlobalParameters(Collections.singletonMap("", "ad-token"));
        // The token map is in place before start-up; the log line shows the interstitial's event
        // sent under ad-token, the map's only value.
        startAds();
        ShadowLog.clear();
        AdsManager.getInstance().showInterstitialAd("level");
        assertTrue(logged("Adjust", "trackEvent ad-token"));
    }

    /**
     * Turns each AdEventListener callback into a "verb placement" string in the given list, so
     * tests can compare the order of events as plain text.
     */
    private static AdEventListener recorder(List<String> events) {
        return new AdEventListener() {
            public void onAdLoaded(String placement) { events.add("loaded " + placement); }
            public void onAdLoadFailed(String placement) { events.add("failed " + placement); }
            public void onAdShow(String placement) { events.add("show " + placement); }
            public void onAdClicked(String placement) { events.add("clicked " + placement); }
            public void onAdRewarded(String placement) { events.add("rewarded " + placement); }
            public void onAdClosed(String placement) { events.add("closed " + placement); }
        };
    }
}
