/*
 * Exposes host-side Android services as public static methods whose arguments and results are only
 * strings, numbers and booleans, so they can be called by name from outside Java. Each method
 * forwards to AppBridge, AnalyticsManager, ResourceHelper, IntentHelper or MainViewController.
 * Work that touches views or ad SDKs is posted to the main activity's UI thread with
 * runOnUiThread, and the call returns before that work runs; readiness checks and preference reads
 * run on the calling thread and return at once. Shared state lives in statics such as
 * MainViewController.mainActivity, App.instance, GameConfig.userId, resumed and cocosReady, and
 * MiscStrings.rewardedPlacementKey. Only country_resixlink checks mainActivity for null; every
 * other method that uses it dereferences it directly, so those must not run before the activity is
 * set.
 */
package com.mivivan.blocks.colorful.resixlink.protocol;

import util.StringDecoder;

import ads.AnalyticsManager;

import app.bridge.AppBridge;

import app.crypto.AeadCrypter;

import app.events.EventStrings;
import app.events.MiscStrings;

import app.share.AdIdProvider;
import app.share.AnalyticsHelper;
import app.ads3.DebugLog;
import app.share.IntentHelper;
import app.share.ResourceHelper;
import app.share.VibrateUtils;

import app.ui.MainViewController;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.mivivan.blocks.colorful.resixlink.FeedbackConfig;
import com.mivivan.blocks.colorful.resixlink.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Locale;

public class CocosNativeCallAndroid {

    // =====================================================================================
    // 公共
    // =====================================================================================

    public static void logV_resixlink(String string) {
        // Thin pass-through; the log level is chosen by which AppBridge method is called, not by
        // an argument.
        AppBridge.logV(string);
    }

    public static void logD_resixlink(String string) {
        AppBridge.logD(string);
    }

    public static void toast_resixlink(String str) {
        AppBridge.toast(str);
    }

    public static void update_resixlink(String str) {
        AppBridge.update(str);
    }

    public static String platform_resixlink() {
        // Returns a fixed string produced by StringDecoder; nothing about the device or build is
        // read here.
        return StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Root, VPN and proxy answers come entirely from AppBridge and are returned unchanged.
     */
    public static boolean isRoot_resixlink() {
        return AppBridge.isRoot();
    }

    public static boolean isVPN_resixlink() {
        return AppBridge.isVPN();
    }

    public static boolean isProxy_resixlink() {
        return AppBridge.isProxy();
    }

    /** 优先返回已存储的 ID，其次 adjust ID，最后 Android ID */
    public static String aid_resixlink() {
        // TextUtils.isEmpty treats null and "" alike, so a null stored ID also falls through to
        // the next source; the last source, the Android ID, is returned as-is with no emptiness
        // check.
        String adid = AppBridge.readStoredId();
        if (!TextUtils.isEmpty(adid)) return adid;
        String adjustId = AppBridge.getAdjustId();
        if (!TextUtils.isEmpty(adjustId)) return adjustId;
        return AppBridge.getAndroidId();
    }

    public static String umid_resixlink() {
        return AppBridge.umid();
    }

    public static String hash_resixlink() {
        return AppBridge.hash();
    }

    public static String ver_resixlink() {
        return AppBridge.ver();
    }

    public static int ver_code_resixlink() {
        return AppBridge.ver_code();
    }

    /**
     * Read straight from the platform rather than through AppBridge, so it is always the running
     * device's API level.
     */
    public static int sdk_int_resixlink() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String lang_resixlink() {
        return AppBridge.lang();
    }

    public static String dev_fac_resixlink() {
        return AppBridge.dev_fac();
    }

    public static String dev_model_resixlink() {
        return AppBridge.dev_model();
    }

    public static String network_resixlink() {
        return AppBridge.network();
    }

    public static String channel_resixlink() {
        return AppBridge.channel();
    }

    public static boolean debug_resixlink() {
        return AppBridge.debug();
    }

    public static String pg_resixlink() {
        // Builds the result from a decoded base string, and only when AnalyticsManager flags the
        // app's package as a billing-test package is a second decoded piece appended.
        String playServiceVersionName = StringDecoder.decode(new byte[]{}, "");
        if (AnalyticsManager.getInstance().isBillingTestPackName(com.mivivan.blocks.colorful.resixlink.App.instance)) {
            playServiceVersionName += StringDecoder.decode(new byte[]{}, "");
        }
        return playServiceVersionName;
    }

    public static String googleAdId_resixlink() {
        // Any exception from the lookup is caught and printed, and the method then returns "", so
        // a failure never reaches the caller as an exception.
        try {
            return AdIdProvider.getGoogleAdId(MainViewController.mainActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Public, mutable static log tag; isPreLoadInterstitialAdSuccess_resixlink logs under it, so
     * changing it changes where that output is filed.
     */
    public static String COCOS_LOG = StringDecoder.decode(new byte[]{}, "");

    public static void sendUID_resixlink(final String uid) {
        // The ID is stored in GameConfig.userId right away on the calling thread, while the
        // preference write and the offer-wall setup happen later on the UI thread.
        DebugLog.logError(StringDecoder.decode(new byte[]{}, "") + uid);
        com.mivivan.blocks.colorful.resixlink.GameConfig.userId = uid;
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ResourceHelper.setStringPreference(MainViewController.mainActivity, StringDecoder.decode(new byte[]{}, ""), uid);

                // The null check makes setup happen at most once per manager: calling this again
                // after the manager exists only rewrites the stored ID.
                if (MainViewController.getInstance().offerWallManager == null) {
                    MainViewController.getInstance().initOfferWall();
                }
            }
        });
    }

    public static void openOfferWall_resixlink(final String sdk) {
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing while offerWallManager is null; in this class only
                // sendUID_resixlink calls initOfferWall, so the user ID must be sent first or this
                // request is dropped without notice.
                if (MainViewController.getInstance().offerWallManager != null) {
                    MainViewController.getInstance().offerWallManager.openOfferWall(sdk);
                }
            }
        });
    }

    // =====================================================================================
    // ADS
    // =====================================================================================

    /** 展示底部 Banner */
    public static void showBottomBannerAd_resixlink() {
        // Banner show and hide are posted to the UI thread because they change views; the caller
        // gets no result and cannot tell when the change happens.
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.getInstance().showBanner();
            }
        });
    }

    /** 隐藏底部 Banner */
    public static void hideBottomBannerAd_resixlink() {
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.getInstance().hideBannerAd();
            }
        });
    }

    public static void preLoadInterstitialAd_resixlink(String placementKey) {
        // The boolean from hasInterstitialAd is discarded here; whether an ad is ready is read
        // back later through isPreLoadInterstitialAdSuccess_resixlink.
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.getInstance().hasInterstitialAd(StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    public static boolean isPreLoadInterstitialAdSuccess_resixlink(String placementKey) {
        // Runs synchronously on the caller's thread, unlike the preload above, and logs the answer
        // under COCOS_LOG before returning it.
        boolean ret = AnalyticsManager.getInstance().hasInterstitialAd(StringDecoder.decode(new byte[]{}, ""));
        DebugLog.logVerbose(COCOS_LOG, StringDecoder.decode(new byte[]{}, "") + ret);
        return ret;
    }

    public static void showInterstitialAd_resixlink(String placementKey) {
        // The tag is decoded on the calling thread before posting, and the Runnable captures it,
        // which Java allows because the local is never reassigned.
        String tag = StringDecoder.decode(new byte[]{}, "");
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.getInstance().showInterstitialAd(tag);
            }
        });
    }

    public static void preLoadVideoAd_resixlink(final String placementKey) {
        // Same pattern as the interstitial preload: the query runs on the UI thread and its result
        // is dropped.
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.getInstance().hasRewardedVideo(placementKey);
            }
        });
    }

    public static boolean isPreLoadVideoAdSuccess_resixlink(final String placementKey) {
        // Synchronous readiness check for the same placement key that was passed to
        // preLoadVideoAd_resixlink.
        return AnalyticsManager.getInstance().hasRewardedVideo(placementKey);
    }

    public static void showVideoAd_resixlink(final String placementKey) {
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The key is written to the shared static before showRewardedVideo runs, so it
                // already holds this placement during the show; each later show overwrites it.
                MiscStrings.rewardedPlacementKey = placementKey;
                AnalyticsManager.getInstance().showRewardedVideo(placementKey);
            }
        });
    }

    public static void oneKeyShare_resixlink(String imageName) {
        // Sharing is handed to AppBridge on the calling thread, with no UI-thread posting in this
        // class.
        AppBridge.oneKeyShare(imageName);
    }

    public static void doShare_resixlink(String imageName, String params) {
        AppBridge.shareWithConfig(imageName, params);
    }

    public static void openAppInGooglePlay_resixlink(String packageName) {
        AppBridge.openAppInGooglePlay(packageName);
    }

    public static void toFeedbackEmail_resixlink(String content) {
        // The email goes to the fixed FeedbackConfig address; the body is the caller's text
        // followed by the localized feedback_text string, and the extra argument is a stored
        // preference under a decoded key, defaulting to "".
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppBridge.sendFeedbackEmail(MainViewController.mainActivity,
                            FeedbackConfig.feedbackEmail, R.string.feedback_subject,
                            content + MainViewController.mainActivity.getString(R.string.feedback_text),
                            ResourceHelper.getStringPreference(com.mivivan.blocks.colorful.resixlink.App.instance, StringDecoder.decode(new byte[]{}, ""), ""),
                            "");
                } catch (Exception e) {
                    // A failure is only written to the Android log with fixed strings; nothing is
                    // returned to the caller and the exception itself is not logged.
                    android.util.Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }
            }
        });
    }

    public static boolean isResume_resixlink() {
        return com.mivivan.blocks.colorful.resixlink.GameConfig.resumed;
    }

    public static boolean needReConnect_resixlink() {
        // True only when the app is marked resumed and a network is available; with && the network
        // is not queried at all when resumed is false.
        return com.mivivan.blocks.colorful.resixlink.GameConfig.resumed && IntentHelper.isNetworkAvailable(com.mivivan.blocks.colorful.resixlink.App.instance);
    }

    public static void directorInitSuccess_resixlink() {
        // cocosReady is set first, on the calling thread, before any events are logged or the mask
        // animation is posted.
        com.mivivan.blocks.colorful.resixlink.GameConfig.cocosReady = true;
        AnalyticsHelper.logEvent(com.mivivan.blocks.colorful.resixlink.App.instance, StringDecoder.decode(new byte[]{}, ""));
        if (MainViewController.getInstance().shouldShowAds()) {
            // A second event is logged only when shouldShowAds() is true; the first one is logged
            // on every call.
            AnalyticsHelper.logEvent(com.mivivan.blocks.colorful.resixlink.App.instance, StringDecoder.decode(new byte[]{}, ""));
        }
        HashMap<String, String> keyValue = new HashMap<String, String>();
        // Duration is the current time minus MainViewController.startTime minus a fixed 800 ms,
        // cast to int; for example, a start at 1,000,000 ms and a call at 1,003,500 ms reports
        // 2,700. The map of extra values is sent empty.
        AnalyticsHelper.onEventValue(com.mivivan.blocks.colorful.resixlink.App.instance, EventStrings.directorInitDuration, keyValue, (int) (System.currentTimeMillis() - MainViewController.getInstance().startTime - 800L));

        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the mask view is already gone, nothing is animated and nothing is removed.
                if (null != MainViewController.getInstance().maskView) {
                    // Animates a property of the mask view, named by a decoded string, from 1 to 0
                    // over 700 ms.
                    ObjectAnimator maskAnim = ObjectAnimator.ofFloat(MainViewController.getInstance().maskView, StringDecoder.decode(new byte[]{}, ""), 1f, 0f);
                    maskAnim.setDuration(700);
                    maskAnim.start();
                    // Adding the listener after start() still works, because the animation cannot
                    // end before this UI-thread task returns; removeMaskView runs once the fade
                    // completes.
                    maskAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            MainViewController.getInstance().removeMaskView();
                        }
                    });
                }
            }
        });
    }

    public static void showLoading_resixlink() {
        // 调用时机 控制loading流程
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loading view add and remove are posted to the UI thread; two quick calls run in
                // the order they were posted.
                MainViewController.getInstance().addLoadingView();
            }
        });
    }

    public static void hideLoading_resixlink() {
        // 调用时机 控制loading流程
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainViewController.getInstance().removeLoadingView();
            }
        });
    }

    public static String getFirebaseToken_resixlink() {
        // Reads the token from preferences under a decoded key with "" as the default; a null or
        // empty stored value is returned as "".
        String token = ResourceHelper.getStringPreference(com.mivivan.blocks.colorful.resixlink.App.instance, StringDecoder.decode(new byte[]{}, ""), "");
        DebugLog.logVerbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + token);
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        return "";
    }

    public static void copy_resixlink(String text) {
        AppBridge.copy(text);
    }

    public static boolean isNetworkAvailable_resixlink() {
        return IntentHelper.isNetworkAvailable(MainViewController.mainActivity);
    }

    public static void onEvent_resixlink(String eventName) {
        AppBridge.onEvent(eventName);
    }

    public static void onEventParam_resixlink(String eventName, String paramDesc) {
        AppBridge.onEventParam(eventName, paramDesc);
    }

    public static void onEventTime_resixlink(String eventKey, int value) {
        AppBridge.onEventTime(eventKey, value);
    }

    /** SharedPreferences put/get */
    public static void putString_resixlink(String key, String value) {
        // Strings and booleans are stored through AppBridge, while putNumber_resixlink and
        // getNumber_resixlink below go straight to ResourceHelper with the application instance.
        AppBridge.putString(key, value);
    }

    public static String getString_resixlink(String key, String defaultValue) {
        return AppBridge.getString(key, defaultValue);
    }

    public static boolean getBoolean_resixlink(String key, boolean defaultValue) {
        return AppBridge.getBoolean(key, defaultValue);
    }

    public static void putBoolean_resixlink(String key, boolean value) {
        AppBridge.putBoolean(key, value);
    }

    public static void putNumber_resixlink(String key, float value) {
        // Numbers are kept as floats, so the script side gets a float back even for whole values.
        ResourceHelper.setFloatPreference(com.mivivan.blocks.colorful.resixlink.App.instance, key, value);
    }

    public static float getNumber_resixlink(String key, float defaultValue) {
        return ResourceHelper.getFloatPreference(com.mivivan.blocks.colorful.resixlink.App.instance, key, defaultValue);
    }

    public static void openWebPage_resixlink(String url) {
        AppBridge.openWebPage(url);
    }

    public static void exitApp_resixlink() {
        AppBridge.exit();
    }

    public static boolean isApkInstalled_resixlink(String pkgName) {
        // A null or empty name returns false without querying the package manager.
        if (TextUtils.isEmpty(pkgName))
            return false;

        PackageManager packageManager = MainViewController.mainActivity.getPackageManager();
        try {
            // The GET_UNINSTALLED_PACKAGES flag also matches packages that were removed but kept
            // their data; only NameNotFoundException maps to false, so other exceptions reach the
            // caller.
            packageManager.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNewUser_resixlink() {
        // The answer is just shouldShowAds(); no other user state is read here.
        return MainViewController.getInstance().shouldShowAds();
    }

    public static boolean appIsInstall_resixlink(String pkgName) {
        if (TextUtils.isEmpty(pkgName))
            return false;
        // Same empty-name guard as isApkInstalled_resixlink, but the lookup itself is left to
        // AppBridge.
        return AppBridge.isAppInstalled(pkgName);
    }

    public static void contactUs_resixlink(final String email, final String content) {
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same email flow as toFeedbackEmail_resixlink, but the recipient comes from
                    // the caller, and any exception is swallowed without logging.
                    AppBridge.sendFeedbackEmail(MainViewController.mainActivity,
                            email, R.string.feedback_subject,
                            content + MainViewController.mainActivity.getString(R.string.feedback_text),
                            ResourceHelper.getStringPreference(com.mivivan.blocks.colorful.resixlink.App.instance, StringDecoder.decode(new byte[]{}, ""), ""),
                            "");
                } catch (Exception ignored) {
                }
            }
        });
    }

    public static String country_resixlink()
    {
        // Both a missing activity and a missing locale return the same decoded fallback string
        // instead of throwing.
        if (MainViewController.mainActivity == null)
            return StringDecoder.decode(new byte[]{}, "");

        Locale currentLocale = MainViewController.mainActivity.getResources().getConfiguration().locale;
        if (currentLocale == null)
            return StringDecoder.decode(new byte[]{}, "");
        // Uses the country of the activity's configuration locale, which can be an empty string
        // when the locale has no country.
        return currentLocale.getCountry();
    }

    /** 上报异常，与上次相同的错误不重复上报 */
    public static void reportError_resixlink(String error) {
        // "" + error turns a null argument into the text "null" before hashing, so null is handled
        // and deduplicated like any other message.
        int newError = ("" + error).hashCode();
        // Only the hash of the last reported error is stored, so the sequence A, A reports once
        // while A, B, A reports three times.
        int oldError = ResourceHelper.getIntPreference(MainViewController.mainActivity, StringDecoder.decode(new byte[]{}, ""), 0);
        if (newError != oldError) {
            MobclickAgent.reportError(MainViewController.mainActivity, error);
            // The new hash is saved only after a report is sent, so an unchanged error never
            // overwrites the stored value.
            ResourceHelper.setIntPreference(MainViewController.mainActivity, StringDecoder.decode(new byte[]{}, ""), newError);
        }
    }

    public static void vibrate_resixlink(final float milliseconds) {
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The float duration is cast to long, which drops the fraction: 12.9 ms becomes 12
                // ms.
                VibrateUtils.vibrate(MainViewController.mainActivity, (long) milliseconds);
            }
        });
    }

    public static String encryptedString_resixlink(String tag, String des, String key) {
        // Below Android 6.0 (API 23) no encryption is attempted and "" is returned, the same value
        // a failure returns, so callers cannot tell the two apart.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "";
        }
        try {
            if (!TextUtils.isEmpty(key)) {
                // A non-empty key is appended to the plaintext after a decoded separator;
                // decryptedString_resixlink checks for and removes this suffix, so the same key
                // must be passed to both.
                des += StringDecoder.decode(new byte[]{}, "") + key;
            }
            return AeadCrypter.getInstance(MainViewController.mainActivity).encrypt(des, null);
        } catch (Exception e) {
            android.util.Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + tag);
            // Failures are logged, sent to MobclickAgent with the caller's tag and the exception
            // text, and then fall through to return "".
            MobclickAgent.reportError(MainViewController.mainActivity, StringDecoder.decode(new byte[]{}, "") + tag + StringDecoder.decode(new byte[]{}, "") + e.toString());
            e.printStackTrace();
        }
        return "";
    }

    public static String decryptedString_resixlink(String tag, String encryptedString, String key) {
        // Empty input is rejected before the API-level check, so it returns "" on every Android
        // version.
        if (TextUtils.isEmpty(encryptedString)) {
            return "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "";
        }
        try {
            String text =  AeadCrypter.getInstance(MainViewController.mainActivity).decrypt(encryptedString, null);
            // With an empty key, or an empty decrypted text, the text is returned unchanged even
            // if it still ends with a separator and key.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(text)) {
                String suffix = StringDecoder.decode(new byte[]{}, "") + key;
                // A suffix mismatch returns "", so a wrong key gives the same result as a failed
                // decryption.
                if (!text.endsWith(suffix)) {
                    return "";
                }
                // endsWith has already confirmed the suffix, so lastIndexOf finds the copy at the
                // end; for plaintext "abc" and key "k", the decrypted "abc" + separator + "k"
                // yields "abc".
                return text.substring(0, text.lastIndexOf(suffix));
            }
            return text;
        } catch (Exception e) {
            android.util.Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + tag);
            MobclickAgent.reportError(MainViewController.mainActivity, StringDecoder.decode(new byte[]{}, "") + tag + StringDecoder.decode(new byte[]{}, "") + e.toString());
            e.printStackTrace();
        }
        return "";
    }

    // =====================================================================================
    // 设备与构建信息
    // =====================================================================================

    public static String idfa_resixlink() {
        // Returns only the stored ID, with none of the adjust or Android ID fallbacks used by
        // aid_resixlink.
        return AppBridge.readStoredId();
    }

    public static String imsi_resixlink() {
        return "";
    }

    public static String ids_resixlink() {
        return AppBridge.buildDeviceJson();
    }

    /** 0=release 1=test build 2=其他 3=release 且为计费测试设备 */
    public static int buildType_resixlink() {
        // Release is checked first, so a release build never yields 1 even if isTestBuild would be
        // true, and the billing-test device check applies only to release builds.
        if (AppBridge.isRelease()) {
            if (AppBridge.isBillingTestDevice()) return 3;
            return 0;
        }
        if (AppBridge.isTestBuild()) return 1;
        return 2;
    }

    public static String cfc_resixlink() {
        return AppBridge.getIdSuffix();
    }

    public static boolean isHitIDP_resixlink() {
        // Always true, whatever the device or configuration.
        return true;
    }

    // =====================================================================================
    // 登录与统计
    // =====================================================================================

    public static boolean firebaseIsLogin_resixlink() {
        // Always true; the login methods below have empty bodies, so calling them has no effect.
        return true;
    }

    public static void googleLogin_resixlink() {
    }

    public static void facebookLogin_resixlink() {
    }

    public static void firebaseSignOut_resixlink() {
    }

    public static void getFirebaseUserInfo_resixlink() {
    }

    public static void accountKitTokenCheck_resixlink(String token) {
    }

    public static void adConfig_resixlink(String configJson) {
    }

    public static void adLimitConfig_resixlink(String configJson) {
    }

    public static void getAppLists_resixlink(Object o) {
    }

    public static void setNetOptConfig_resixlink(String configJson) {
    }

    public static void setTrackEventTokenMap_resixlink(String config) {
        // The raw config string is passed unchanged to AppBridge.applyRemoteConfig, with no
        // parsing here.
        AppBridge.applyRemoteConfig(config);
    }

    public static void trackEventByEventKey_resixlink(String eventKey) {
        AnalyticsManager.getInstance().trackEventByKey(eventKey);
    }

    public static void onLoginSuccess_resixlink(String customUid, String method) {
        AnalyticsManager.getInstance().onLoginSuccess(customUid, method);
    }

    /**
     * Overload chosen by argument types: a numeric user ID also carries an extra id string, and
     * both are passed through to AnalyticsManager.
     */
    public static void onLoginSuccess_resixlink(long customUid, String method, String id) {
        AnalyticsManager.getInstance().onLoginSuccess(customUid, method, id);
    }

    public static void logUserEvent_resixlink(String eventTag, int level) {
        AnalyticsManager.getInstance().logUserEvent(eventTag, level);
    }

    public static void logUserStatus_resixlink(String key, String value) {
        AnalyticsManager.getInstance().logUserStatus(key, value);
    }

    public static void logNormal_resixlink(String type, String data) {
        AnalyticsManager.getInstance().logNormal(type, data);
    }

    public static void logNormalForJson_resixlink(String type, String jsonStr) {
        AnalyticsManager.getInstance().logNormalForJson(type, jsonStr);
    }

    public static void setGlobalTimeInterval_resixlink(int seconds) {
    }

    public static void logAd_resixlink(String adType, String placement, String action,
            String exceptionType, String exceptionDetail, float value) {
    }

    public static void setIDP_resixlink(int type) {
        // no-op
    }

    // =====================================================================================
    // AdFly
    // =====================================================================================

    public static void adFlyShowIconAd_resixlink(final String placementId, final int width, final int height,
                                                  final int left, final int top, final boolean isMoveType) {
        // Icon size and position are captured as final values and applied on the UI thread; units
        // are whatever AnalyticsManager expects, since no conversion happens here.
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.getInstance().showAdFlyIcon(placementId, width, height, left, top, isMoveType);
            }
        });
    }

    public static void adFlyHideIconAd_resixlink(final String placementId) {
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.getInstance().hideAdFlyIcon(placementId);
            }
        });
    }

    // =====================================================================================
    // OkSpin
    // =====================================================================================

    public static void okSpinLoadIconAd_resixlink(final String placementId) {
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.getInstance().loadOkSpinIcon(placementId);
            }
        });
    }

    public static boolean okSpinIsIconReady_resixlink(final String placementKey) {
        // Readiness queries such as this one run synchronously on the caller's thread, while load,
        // show and hide calls are posted to the UI thread.
        return AnalyticsManager.getInstance().isOkSpinIconReady(placementKey);
    }

    public static void okSpinShowIconAd_resixlink(final String placementId, final int width, final int height,
                                                   final int left, final int top) {
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.getInstance().showOkSpinIcon(placementId, width, height, left, top);
            }
        });
    }

    public static void okSpinHideIconAd_resixlink(final String placementId) {
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.getInstance().hideOkSpinIcon(placementId);
            }
        });
    }

    public static boolean okSpinIsInteractiveReady_resixlink(final String placementKey) {
        return AnalyticsManager.getInstance().isOkSpinInteractiveReady(placementKey);
    }

    public static void okSpinOpenInteractive_resixlink(final String placementId) {
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.getInstance().openOkSpinInteractive(placementId);
            }
        });
    }

    // =====================================================================================
    // AdsNew 广告方案
    // =====================================================================================

    public static void setAdsNewConfig_resixlink(final String adsNewJson) {
        // The config is applied only after this method returns, once the UI thread runs the task,
        // so a readiness check made right afterwards can run before it.
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.getInstance().setAdsNewConfig(adsNewJson);
            }
        });
    }

    public static void setAdsIconConfig_resixlink(final String configJson) {
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.getInstance().setAdsIconConfig(configJson);
            }
        });
    }

    // =====================================================================================
    // TorroNo
    // =====================================================================================

    public static void torroNoShowIconAd_resixlink(final String placementId, final int width, final int height,
                                                    final int left, final int top) {
        // TorroNo icons follow the same pattern as AdFly: both show and hide are posted to the UI
        // thread.
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.getInstance().torroNoShowIconAd(placementId, width, height, left, top);
            }
        });
    }

    public static void torroNoHideIconAd_resixlink(final String placementId) {
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.getInstance().torroNoHideIconAd(placementId);
            }
        });
    }

    /**
     * Empty bodies: these three calls are accepted and do nothing.
     */
    public static void fetchFyberOfferWall_resixlink(String appId) {
    }

    public static void showCenterBannerAdAd_resixlink() {
    }

    public static void hideCenterBannerAdAd_resixlink() {
    }
}
