/*
 * Drives the game's static *_resixlink bridge methods directly, after Robolectric builds
 * MainActivity so that App, the game screen and MainViewController exist. Each test calls a group
 * of bridge methods and checks their effects through Robolectric shadows: lines logged under fixed
 * tags, toasts, the clipboard, started activities, the vibrator and the main looper's queue. The
 * messages helper gathers the text logged under one tag so that assertions can search it. Much of
 * the bridge's work lands on the main looper, so tests idle it before they assert.
 */
package com.mivivan.blocks.colorful.resixlink.protocol;

import static com.mivivan.blocks.colorful.resixlink.protocol.CocosNativeCallAndroid.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

import com.mivivan.blocks.colorful.resixlink.App;
import com.mivivan.blocks.colorful.resixlink.GameConfig;
import com.mivivan.blocks.colorful.resixlink.MainActivity;
import com.mivivan.blocks.colorful.resixlink.ServerConfig;
import com.ut.device.UTDevice;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bridge.AppBridge;
import app.network.AnalyticsTracker;
import app.share.ResourceHelper;
import app.share.ShareUtils;
import app.ui.MainViewController;
import util.StringDecoder;

// The game's calls into Java (the static *_resixlink methods it calls by name), one test per group,
// on the game screen as MainActivity opens it.
@RunWith(RobolectricTestRunner.class)
public class CocosNativeCallAndroidTest {
    /**
     * The activity built before each test; the tests use it as the Context for system services and
     * as the target of shadowOf.
     */
    private MainActivity main;

    @Before
    public void openTheGameScreen() {
        // cocosReady is static and outlives a single test, so it is reset before the activity is
        // built; the mask check relies on it being false until directorInitSuccess_resixlink sets
        // it.
        GameConfig.cocosReady = false;
        // setup() runs the activity through create, start and resume, so the game screen is up
        // before any bridge call.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs whatever startup posted to the main looper, so later idle calls in a test only meet
        // work that the test itself caused.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceAndAppFacts() throws Exception {
        // What App's ad-id thread stores once Play services answer (they don't under Robolectric).
        ResourceHelper.setStringPreference(App.instance, StringDecoder.e(new byte[]{}, ""), "gaid-7");
        // Both getters read the same stored preference, so one write answers both.
        assertEquals("gaid-7", aid_resixlink());
        assertEquals("gaid-7", idfa_resixlink());
        String umid = umid_resixlink();
        assertEquals(UTDevice.getUtdid(main), umid);
        // Parsing first proves the answer is a valid JSON object; the umid is then looked for in
        // its text.
        assertTrue(new JSONObject(ids_resixlink()).toString().contains(umid));
        // These values are those of the device Robolectric emulates by default; a change to the
        // runner's config changes them.
        assertEquals(35, sdk_int_resixlink());
        assertEquals("en_US", lang_resixlink());
        assertEquals("US", country_resixlink());
        assertEquals(0, buildType_resixlink());
        assertFalse(debug_resixlink());
        // Only the app's own package is known to the emulated package manager, so an absent name
        // and an empty name both answer false.
        assertTrue(isApkInstalled_resixlink(main.getPackageName()));
        assertFalse(isApkInstalled_resixlink("com.example.absent"));
        assertTrue(appIsInstall_resixlink(main.getPackageName()));
        assertFalse(appIsInstall_resixlink(""));
        assertTrue(isResume_resixlink());
        // No Play services: no advertising id, and the call still answers.
        assertEquals("", googleAdId_resixlink());
        // These facts have no fixed value on the emulated device, so only a non-null answer is
        // checked; a call that throws still fails the test.
        for (Object fact : new Object[]{platform_resixlink(), isRoot_resixlink(), isVPN_resixlink(),
                isProxy_resixlink(), hash_resixlink(), ver_resixlink(), ver_code_resixlink(),
                dev_fac_resixlink(), dev_model_resixlink(), network_resixlink(), channel_resixlink(),
                pg_resixlink(), imsi_resixlink(), cfc_resixlink(), isNetworkAvailable_resixlink(),
                needReConnect_resixlink(), getFirebaseToken_resixlink(), isNewUser_resixlink()}) {
            assertNotNull(fact);
        }
    }

    @Test
    public void storageKeepsEachTypeAndReadsAnotherTypeAsMissing() {
        putString_resixlink("name", "Ann");
        putBoolean_resixlink("sound", false);
        putNumber_resixlink("best", 12.5f);
        assertEquals("Ann", getString_resixlink("name", ""));
        assertFalse(getBoolean_resixlink("sound", true));
        assertEquals(12.5f, getNumber_resixlink("best", 0f), 0f);
        // A key that was never written gives back the caller's default.
        assertEquals("none", getString_resixlink("missing", "none"));
        // "name" holds a string, and reading it as a boolean gives the default true instead of
        // throwing.
        assertTrue(getBoolean_resixlink("name", true));
    }

    @Test
    public void analyticsReachUmengAndTheEventQueue() {
        // App starts the tracker once per process (on ServerConfig.SDK_KEY); another test may have
        // started it on an upload server, so it starts here as App starts it.
        ReflectionHelpers.setStaticField(AnalyticsTracker.class, "delegate", null);
        AnalyticsTracker.init(App.instance, ServerConfig.SDK_KEY);
        onEvent_resixlink("shop_open");
        onEventParam_resixlink("shop_buy", "gems");
        onEventTime_resixlink("level_time", 42);
        logUserEvent_resixlink("level_up", 3);
        logUserStatus_resixlink("vip", "2");
        logNormalForJson_resixlink("profile", "{\"age\":9}");
        trackEventByEventKey_resixlink("level_up");
        setTrackEventTokenMap_resixlink("{\"level_up\":{}}");
        onLoginSuccess_resixlink("uid-1", "google");
        onLoginSuccess_resixlink(5L, "uid-5", "https://h.example/");
        logNormal_resixlink("k", "v");
        logV_resixlink("v");
        logD_resixlink("d");
        // Runs the work these calls posted to the main looper, so their log lines exist before
        // messages reads them.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> umeng = messages("MobclickAgent");
        assertTrue(umeng.contains("onEvent shop_open"));
        assertTrue(umeng.contains("onEvent shop_buy gems"));
        // onEventTime logs as onEventValue with an empty attribute map and the time as the value:
        // level_time with 42 gives "onEventValue level_time {} 42".
        assertTrue(umeng.contains("onEventValue level_time {} 42"));
        // The payloads' keys are hidden strings (""), so each queued event shows its value alone.
        String queued = messages("OfflineEventSink").toString();
        assertTrue(queued.contains("{\"\":3}") && queued.contains("{\"\":\"2\"}") && queued.contains("{\"age\":9}"));

        // The same error twice reaches Umeng once.
        reportError_resixlink("TypeError: x");
        reportError_resixlink("TypeError: x");
        // Counts exact matches over the whole captured log, so the analytics lines logged earlier
        // don't change the count.
        int reports = 0;
        for (String message : messages("MobclickAgent")) {
            reports += message.equals("reportError TypeError: x") ? 1 : 0;
        }
        assertEquals(1, reports);
    }

    @Test
    public void screenLoadingMaskToastAndVibration() {
        // The controller is a singleton shared with the activity; loadingView and maskView are the
        // views that the bridge attaches and detaches.
        MainViewController controller = MainViewController.getInstance();
        showLoading_resixlink();
        // showLoading puts the loading view in the activity's frame layout; hideLoading takes it
        // out again, leaving it with no parent.
        assertEquals(main.getFrameLayout(), controller.loadingView.getParent());
        hideLoading_resixlink();
        assertNull(controller.loadingView.getParent());

        // The mask is in place from startup until the game reports that it is ready.
        assertNotNull(controller.maskView.getParent());
        directorInitSuccess_resixlink();
        assertTrue(GameConfig.cocosReady);
        // The clock is moved one second before the check, so a delayed removal has run by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(controller.maskView.getParent());

        toast_resixlink("Saved");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The float duration reaches the vibrator as whole milliseconds: 300f reads back as 300L.
        vibrate_resixlink(300f);
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(300L, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void outsideTheApp() throws Exception {
        copy_resixlink("invite code 7");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // No app takes the share here: the chooser's text goes to the clipboard, and the game's
        // share config waits for afterShare.
        doShare_resixlink("cfg-1", "{\"startTime\":\"a\",\"endTime\":\"Join me\"}");
        oneKeyShare_resixlink("{\"startTime\":\"a\",\"endTime\":\"Join me too\"}");
        // Of the two shares, the later one's endTime, "Join me too", is what stays on the
        // clipboard.
        assertEquals("Join me too", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // fallbackText keeps doShare's first argument, the config id cfg-1.
        assertEquals("cfg-1", ShareUtils.fallbackText);

        update_resixlink("{\"changelog\":\"com.example.next\",\"url\":\"https://dl.example/next.apk\"}");
        // The update JSON's url becomes the data of the started intent.
        assertEquals("https://dl.example/next.apk", shadowOf(main).getNextStartedActivity().getDataString());

        // The hidden mail action resolves to no app: a toast says so.
        toFeedbackEmail_resixlink("It froze");
        contactUs_resixlink("help@example.com", "Hi");
        // Robolectric resets its shadows between tests, so the toast from the screen test does not
        // add to this count.
        assertEquals(2, ShadowToast.shownToastCount());

        openAppInGooglePlay_resixlink("com.example.next");
        openWebPage_resixlink("https://example.com");
        // The update intent was already taken above, so null here means that neither call started
        // an activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // exitApp, called from the game's thread, hands System.exit to the UI thread: checked there,
        // not run.
        Thread game = new Thread(CocosNativeCallAndroid::exitApp_resixlink);
        game.start();
        game.join();
        // mMessages is the head of the main queue; with nothing else pending, it holds the
        // runnable that exitApp posted.
        Message next = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        Runnable exit = next.getCallback();
        // Both lambda and inner classes of AppBridge have names that start with "AppBridge$", so
        // this ties the runnable to AppBridge.
        assertTrue(exit.getClass().getName().startsWith(AppBridge.class.getName() + "$"));
        // Removing it from the activity's handler keeps System.exit from running when a later idle
        // drains the queue.
        ReflectionHelpers.<Handler>getField(main, "mHandler").removeCallbacks(exit);
    }

    @Test
    public void encryptionWithoutAKeystoreAnswersEmptyAndReportsTheTag() {
        assertEquals("", encryptedString_resixlink("save", "coins=5", "k1"));
        // The tag "save" appears in the MobclickAgent log, which shows the failure was reported.
        assertTrue(messages("MobclickAgent").toString().contains("save"));
        assertEquals("", decryptedString_resixlink("save", "", "k1"));
    }

    @Test
    public void sendUidBuildsTheOfferwallsThatOpenOfferWallThenPicksFrom() {
        // Both offerwall keys are static; they are set here before sendUID builds the manager.
        ServerConfig.firstOfferWallKey = "first";
        ServerConfig.secondOfferWallKey = "second";
        sendUID_resixlink("player-9");
        assertEquals("player-9", GameConfig.userId);
        assertNotNull(MainViewController.getInstance().offerWallManager);
        // The user id is passed on to the offerwall side, as the line under the Tapjoy tag shows.
        assertTrue(messages("Tapjoy").contains("setUserID player-9"));
        // The offerwall names are hidden strings ("" here), so no name the game sends opens one.
        openOfferWall_resixlink("tapjoy");
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Collects, in order, every line Robolectric captured under the tag during this test; a tag
     * nothing used gives an empty list.
     */
    static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
