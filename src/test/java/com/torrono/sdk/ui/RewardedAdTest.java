/*
 * Robolectric tests of the rewarded ad flow against the AdServer rule: load, show, early close
 * with its confirmation dialog, reward after the countdown, and playback failure. show only fires
 * an intent, so each test builds RewardedActivity from that intent by hand. Listener callbacks are
 * recorded as strings in heard, whose exact order is asserted. The server's recorded queries and
 * pings confirm that extras reached the ad request and that the reward notify URL is hit only when
 * the reward is earned.
 */
package com.torrono.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.torrono.sdk.Await;
import com.torrono.sdk.R;
import com.torrono.sdk.ui.activity.RewardedActivity;
import com.torrono.sdk.ui.view.AdMediaView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ad.RewardedAd;
import app.callback.RewardEarnedListener;
import app.error.ErrorCode;
import app.sdk.ui.interactive.view.AdVideoView;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {
    @Rule
    public final AdServer server = new AdServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write because loading and pings may append off the main thread while Await polls.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * Creates, configures and loads an ad, blocking until it reports ready; the extras set here
     * must appear in the ad query, which the first test checks.
     */
    private RewardedAd load(String unitId) throws InterruptedException {
        RewardedAd ad = new RewardedAd(app, unitId);
        ad.setExtras(Map.of("user", "u1"));
        ad.setAdListener(new RewardEarnedListener() {
            public void onAdComplete() { heard.add("complete"); }
            public void onUserEarnedReward() { heard.add("reward"); }
            public void onError(ErrorCode errorCode) { heard.add("error"); }
            public void onAdShow() { heard.add("show"); }
            public void onAdClick() { heard.add("click"); }
            public void onAdClose() { heard.add("close"); }
            public void onAdDismiss() { heard.add("dismiss"); }
        });
        ad.loadAd();
        Await.until(ad::isReady);
        return ad;
    }

    private RewardedActivity show(RewardedAd ad) {
        ad.show();
        // Robolectric records the started intent without launching it, so the activity is built
        // from that intent and taken through setup here.
        return Robolectric.buildActivity(RewardedActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Taps close before the reward: the dialog asks, and its button with the id is tapped. */
    private static void closeEarlyAndTap(RewardedActivity activity, int button) {
        activity.findViewById(R.id.flat_layout_close).performClick();
        // Idling lets the fragment transaction commit before the dialog is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("close");
        dialog.requireDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Either state is accepted, since the removal may still be in progress after a single
        // idle.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }

    @Test
    public void theRewardComesAfterTheCountdownAndItsPingWhileAnEarlyCloseAsksFirst() throws Exception {
        // An html ad with a 2 s countdown and a reward notify URL on the mock host.
        server.ad("rew1", "{\"req_id\":\"h1\",\"ad_type\":\"rewarded\",\"show_type\":\"html\",\"html\":\"<p>ad</p>\","
                + "\"reward_info\":{\"reward_notify_url\":\"" + server.host() + "/reward\",\"remain_sec\":2}}");
        RewardedAd ad = load("rew1");
        assertTrue(server.adQueries.get(0).contains("user=u1"));

        // Shown; resume goes on with the countdown; at its end the reward ping is sent, then the reward heard.
        RewardedActivity activity = show(ad);
        closeEarlyAndTap(activity, R.id.flat_resume);
        assertFalse(activity.isFinishing());
        // Three seconds of main looper time covers the 2 s countdown; the reward is then awaited
        // because it follows a network ping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Await.until(() -> heard.contains("reward"));
        assertTrue(server.pings.contains("/reward"));
        // Once the reward is earned, close finishes the activity at once, with no dialog.
        activity.findViewById(R.id.flat_layout_close).performClick();
        assertTrue(activity.isFinishing());
        // Neither dismiss nor complete is heard on this path.
        assertEquals(List.of("show", "reward", "close"), heard);

        // Sure closes the ad before its reward.
        activity = show(ad);
        closeEarlyAndTap(activity, R.id.flat_sure);
        assertTrue(activity.isFinishing());
        // The second show, cut short, adds only show and close, with no reward.
        assertEquals(List.of("show", "reward", "close", "show", "close"), heard);
    }

    @Test
    public void aRewardedVideoThatFailsToPlayIsDismissedAndClosesAtOnceWithoutItsReward() throws Exception {
        String host = server.host();
        // A vast ad whose 30 s duration and countdown cannot run out during the test.
        server.ad("rew2", "{\"req_id\":\"v2\",\"ad_type\":\"rewarded\",\"show_type\":\"vast\",\"duration\":\"00:00:30\","
                + "\"image\":[{\"url\":\"" + host + "/img.png\",\"w\":2,\"h\":1}],\"video\":{\"url\":\"" + host + "/v.mp4\"},"
                + "\"reward_info\":{\"reward_notify_url\":\"" + host + "/reward\",\"remain_sec\":30}}");
        RewardedActivity activity = show(load("rew2"));
        AdMediaView media = activity.findViewById(R.id.flat_portrait_media);
        AdVideoView video = (AdVideoView) media.getMediaView().getChildAt(0);
        // The video view's error listener is called directly with an unknown media error.
        shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // The playback failure is reported as dismiss, not through onError.
        assertEquals(List.of("dismiss"), heard);

        // Once the video has failed, close finishes immediately with no dialog, though the
        // countdown never ran.
        activity.findViewById(R.id.flat_layout_close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("dismiss", "close"), heard);
        // The failed ad never pings its reward URL.
        assertFalse(server.pings.contains("/reward"));
    }

    @Test
    public void aTapOnAnAdWithoutAListenerStillOpensIt() throws Exception {
        String host = server.host();
        server.ad("rew3", "{\"req_id\":\"v3\",\"ad_type\":\"rewarded\",\"show_type\":\"vast\",\"link\":\"https://shop.example/3\","
                + "\"image\":[{\"url\":\"" + host + "/img.png\",\"w\":1,\"h\":2}],\"video\":{\"url\":\"" + host + "/v.mp4\"}}");
        // No listener is set, so the click path must not depend on one.
        RewardedAd ad = new RewardedAd(app, "rew3");
        ad.loadAd();
        Await.until(ad::isReady);
        // A tap on the portrait container alone is enough to open the link.
        show(ad).findViewById(R.id.flat_portrait).performClick();
        assertEquals("https://shop.example/3", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
