/*
 * Opens MainActivity with the ad managers set up and checks, through the
 * Cocos2dxJavascriptJavaBridge log tag, which messages Java sends to the game and in what order.
 * One test covers lifecycle, back, network and share events before and after the game reports
 * ready; one drives rewarded, interstitial, banner and icon ads through CocosNativeCallAndroid;
 * one passes received ad words on. The messages helper is shared with CocosNativeCallAndroidTest,
 * so both read the log the same way.
 */
package com.mivivan.blocks.colorful.resixlink.protocol;

import static com.mivivan.blocks.colorful.resixlink.protocol.CocosNativeCallAndroidTest.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adfly.sdk.interactive.InteractiveAdView;
import com.applovin.mediation.ads.MaxAdView;

import com.mivivan.blocks.colorful.resixlink.App;
import com.mivivan.blocks.colorful.resixlink.GameConfig;
import com.mivivan.blocks.colorful.resixlink.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import app.ads.AdsManager;
import app.ads3.AdNetworkInitializer;
import app.share.ShareUtils;

// Java telling the game (AndroidCallCocosImpl through Cocos2dxJavascriptJavaBridge.evalString). The
// scripts' own text is hidden (""), so each evalString shows only the values it carries.
@RunWith(RobolectricTestRunner.class)
public class AndroidCallCocosImplTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void openTheGameScreen() {
        // cocosReady is static and stays true once a test calls directorInitSuccess, so each test
        // begins with the game not ready.
        GameConfig.cocosReady = false;
        // App's set-up reads its ad config from a hidden string; this is that config (one hidden
        // key, "" here, carries every unit id). AdsManager takes the game's configs once a run.
        Map<String, String> keys = Collections.singletonMap("", "unit-1");
        AdNetworkInitializer.initFromMap(App.instance, keys);
        AdsManager.getInstance().initialize(App.instance, keys);
        // Both applied flags are cleared so the singleton accepts each test's config call again.
        ReflectionHelpers.setField(AdsManager.getInstance(), "rewardedConfigApplied", false);
        ReflectionHelpers.setField(AdsManager.getInstance(), "interstitialConfigApplied", false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the start-up work MainActivity posted, before any test step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lifecycleBackNetworkAndShareReachTheGameOnlyOnceItIsReady() {
        // A pause and resume before directorInitSuccess: the zero count proves none of it reached
        // the bridge.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, messages("Cocos2dxJavascriptJavaBridge").size());

        // From here the game counts as ready, so the events below are sent to it.
        CocosNativeCallAndroid.directorInitSuccess_resixlink();
        // The result comes back as one message: the share config with false appended, since
        // nothing took the share.
        CocosNativeCallAndroid.doShare_resixlink("share-cfg", "{\"startTime\":\"a\",\"endTime\":\"b\"}");
        controller.pause().resume();
        controller.get().onBackPressed();
        // The broadcast has an empty action; it produces the last message, carrying false.
        controller.get().sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();

        // pause, resume, then share done (no app took the share), back, network lost
        assertEquals(Arrays.asList("evalString ", "evalString ", "evalString share-cfgfalse", "evalString ",
                "evalString false"), messages("Cocos2dxJavascriptJavaBridge"));
        // The failed share leaves no fallback text behind.
        assertNull(ShareUtils.fallbackText);
    }

    @Test
    public void adsThroughTheBridgeWithTheRewardedVideosCallbacksBackToTheGame() {
        CocosNativeCallAndroid.directorInitSuccess_resixlink();
        CocosNativeCallAndroid.setAdsNewConfig_resixlink("{\"\": [{\"\": \"1\"}]}");
        CocosNativeCallAndroid.setAdsIconConfig_resixlink("{\"\": [{\"\": \"\"}]}");
        CocosNativeCallAndroid.preLoadVideoAd_resixlink("chest");
        // Preloading reports success at once with no idling, so the load completes synchronously
        // here.
        assertTrue(CocosNativeCallAndroid.isPreLoadVideoAdSuccess_resixlink("chest"));
        CocosNativeCallAndroid.showVideoAd_resixlink("chest");
        // Idling delivers the callbacks the show posted; each carries the placement name, and the
        // close appends true for the reward.
        shadowOf(Looper.getMainLooper()).idle();
        // opened, rewarded, closed with the reward
        assertEquals(Arrays.asList("evalString chest", "evalString chest", "evalString chesttrue"),
                messages("Cocos2dxJavascriptJavaBridge"));

        CocosNativeCallAndroid.preLoadInterstitialAd_resixlink("level");
        assertTrue(CocosNativeCallAndroid.isPreLoadInterstitialAdSuccess_resixlink("level"));
        CocosNativeCallAndroid.showInterstitialAd_resixlink("level");
        shadowOf(Looper.getMainLooper()).idle();
        // One more message on top of the three from the video, so exactly one interstitial event
        // reaches the game.
        assertEquals(4, messages("Cocos2dxJavascriptJavaBridge").size());

        // The banner goes into the game's frame and out again; AdFly's icon shows and hides there.
        CocosNativeCallAndroid.showBottomBannerAd_resixlink();
        // The search starts at the decor view, covering the whole window wherever the banner was
        // attached.
        View banner = find(controller.get().getWindow().getDecorView(), MaxAdView.class);
        assertNotNull(banner);
        CocosNativeCallAndroid.hideBottomBannerAd_resixlink();
        // Hiding detaches the banner from its parent rather than only making it invisible.
        assertNull(banner.getParent());
        // the game passes width, height, left, top
        CocosNativeCallAndroid.adFlyShowIconAd_resixlink("icon", 120, 80, 10, 20, true);
        View icon = find(controller.get().getWindow().getDecorView(), InteractiveAdView.class);
        // isShown is true only when the view and all its ancestors are visible and attached, so it
        // checks the icon is really on screen.
        assertTrue(icon.isShown());
        CocosNativeCallAndroid.adFlyHideIconAd_resixlink("icon");
        assertFalse(icon.isShown());
        // The SDK's icon waits for its SDK, which starts only with an advertising id (none here).
        CocosNativeCallAndroid.torroNoShowIconAd_resixlink("flat", 90, 90, 0, 0);
        CocosNativeCallAndroid.torroNoHideIconAd_resixlink("flat");
        CocosNativeCallAndroid.okSpinLoadIconAd_resixlink("spin");
        // Ready right after load, with no idling.
        assertTrue(CocosNativeCallAndroid.okSpinIsIconReady_resixlink("spin"));
        CocosNativeCallAndroid.okSpinShowIconAd_resixlink("spin", 100, 60, 5, 15);
        CocosNativeCallAndroid.okSpinHideIconAd_resixlink("spin");
        assertTrue(CocosNativeCallAndroid.okSpinIsInteractiveReady_resixlink("spin"));
        CocosNativeCallAndroid.okSpinOpenInteractive_resixlink("spin");
        // The OkSpin tag's log line is the only evidence checked that the interactive call went
        // through.
        assertTrue(messages("OkSpin").contains("openInteractive spin"));
    }

    @Test
    public void receivedAdWordsReachTheGame() {
        CocosNativeCallAndroid.directorInitSuccess_resixlink();
        JavaCallJs.onReceiveAdwords("words");
        shadowOf(Looper.getMainLooper()).idle();
        // The words come back unchanged as the value of the single message.
        assertEquals(Collections.singletonList("evalString words"), messages("Cocos2dxJavascriptJavaBridge"));
    }

    /**
     * Depth-first search, parent before children, returning the first view of the given type or
     * null when none exists.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
