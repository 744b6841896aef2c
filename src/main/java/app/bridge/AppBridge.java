/*
 * Static entry points that expose device details, identifiers, preferences, sharing, analytics
 * events and app navigation through one class. Most members act through AppState.currentActivity,
 * so that activity must be set before they are called, and UI work is posted to it with
 * runOnUiThread so callers may be on any thread. The identifier methods poll with Thread.sleep and
 * can block the calling thread for seconds. The digest helpers near the end feed getIdSuffix, and
 * the tag, intent actions, preference keys and JSON keys all come from StringDecoder.decode.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.mivivan.blocks.colorful.resixlink.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivivan.blocks.colorful.resixlink.App;
import com.mivivan.blocks.colorful.resixlink.ServerConfig;
import com.ut.device.UTDevice;

import ads.AnalyticsManager;
import util.StringDecoder;

import app.model.ShareMessage;
import app.model.UpdateInfo;

import app.share.AdIdProvider;
import app.ads3.DebugLog;
import app.share.IntentHelper;
import app.share.RootDetector;
import app.share.ShareUtils;
import app.share.AnalyticsHelper;
import app.share.ResourceHelper;

import app.ui.MainViewController;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AppBridge {
    /**
     * Shared log tag for logV, logD and the error log in applyRemoteConfig; it is resolved once,
     * when the class loads.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");


    /**
     * 打印日志
     */
    public static void logV(String msg) {
        DebugLog.v(TAG, msg);
    }

    public static void logD(String msg) {
        DebugLog.d(TAG, msg);
    }


    /**
     * 显示提示文字
     */
    public static void toast(String message) {
        // The toast is skipped when there is no live activity, so a message sent while the app is
        // finishing is simply dropped.
        if (AppState.currentActivity != null && !AppState.currentActivity.isDestroyed() && !AppState.currentActivity.isFinishing()) {
            AppState.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppState.currentActivity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void update(String msg) {
        // Parsing happens on the calling thread, and only the intent handling is posted to the UI
        // thread; a malformed JSON string throws here to the caller rather than being swallowed by
        // the catch below.
        final UpdateInfo updateInfo = AppState.GSON.fromJson(msg, UpdateInfo.class);
        AppState.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.v(StringDecoder.decode(new byte[]{}, ""), updateInfo.getChangelog());
                    // Either of the first two decoded comparisons or a billing-test package skips
                    // the launch attempt and goes straight to the market-or-URL intent; otherwise
                    // the package named by the changelog field is launched if installed.
                    if (TextUtils.equals(updateInfo.getChangelog(), StringDecoder.decode(new byte[]{}, "")) || TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")) || AnalyticsManager.getInstance().isBillingTestPackName(App.instance)) {

                        // With no URL, IntentHelper builds an intent for the package named in the
                        // changelog field, and a null result means nothing is started.
                        if (TextUtils.isEmpty(updateInfo.getUrl())) {
                            final Intent intent = IntentHelper.createPackageIntent(AppState.currentActivity, updateInfo.getChangelog(), false);
                            if (intent != null) {
                                AppState.currentActivity.startActivity(intent);
                            }
                        } else {
                            final Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(updateInfo.getUrl()));
                            AppState.currentActivity.startActivity(intent);
                        }

                    } else {
                        // getLaunchIntentForPackage returns null when that package is not
                        // installed or has no launcher activity, which sends control to the
                        // fallbacks below.
                        Intent intent = AppState.currentActivity.getPackageManager().getLaunchIntentForPackage(updateInfo.getChangelog());
                        if (intent != null) {
                            AppState.currentActivity.startActivity(intent);
                        } else if (TextUtils.isEmpty(updateInfo.getUrl())) {
                            final Intent noMarketIntent = IntentHelper.createPackageIntent(AppState.currentActivity, updateInfo.getChangelog(), false);
                            if (noMarketIntent != null) {
                                AppState.currentActivity.startActivity(noMarketIntent);
                            }
                        } else {
                            final Intent normalDownIntent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(updateInfo.getUrl()));
                            AppState.currentActivity.startActivity(normalDownIntent);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });

    }


    public static boolean needReConnect() {
        return false;
    }

    public static void accountKitTokenCheck(String input) {

    }


    public static void facebookLogin() {

    }

    public static void googleLogin() {

    }

    public static boolean isRelease() {
        return true;
    }


    public static boolean isRoot() {
        return RootDetector.isRooted();
    }

    public static boolean isVPN() {
        return ResourceHelper.isVPN();
    }

    public static boolean isProxy() {
        return ResourceHelper.isProxy();
    }


    /**
     * Fallback chain: the Adjust id (polled for up to about 3 s), then the saved preference id
     * (another 3 s), then the Android id. When neither of the first two is ready, the caller is
     * blocked for roughly 6 s before the Android id is returned.
     */
    public static String aid() {
        String ret = getAdjustId();
        if (!TextUtils.isEmpty(ret)) {
            return ret;
        }
        ret = readStoredId();
        if (!TextUtils.isEmpty(ret)) {
            return ret;
        }
        return getAndroidId();
    }

    public static String readStoredId() {
        // Polls the saved id at most 30 times with 100 ms sleeps, which gives the 3 s limit.
        int count = 0;
        //检查30次，一次等待100ms，最大等待3s，获取不到返回空
        while (count < 30) {
            try {
                String id = readSavedDeviceId();
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
                Thread.sleep(100);
                count++;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return readSavedDeviceId();
            }
        }
        return "";
    }

    /**
     * Both branches call getAdjustId first, so each build can wait up to 3 s; the non-test branch
     * also calls readStoredId, adding up to another 3 s. The result is a compact JSON object
     * string, or null if building it throws.
     */
    public static String buildDeviceJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            String aid = getAdjustId();
            String aid2 = androidIdOrDefault();
            // Test devices send only the Adjust id and the Android id, while other devices also
            // send the saved id and the UTDevice id under their own keys.
            if (isBillingTestDevice()) {
                //通过获取配置判断是否为测试设备
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), aid);
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), aid2);
            } else {
                String storedId = readStoredId();
                String utdid = umid();
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), storedId);
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), aid2);
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), aid);
                jsonObject.put(StringDecoder.decode(new byte[]{}, ""), utdid);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取AdjustId，阻塞至有数据返回，最大等待3s
     */
    public static String getAdjustId() {
        // Same 30 × 100 ms polling as readStoredId, because Adjust.getAdid stays empty until the
        // SDK has obtained an id.
        int count = 0;
        //检查30次，一次等待100ms，最大等待3s，获取不到返回空
        while (count < 30) {
            try {
                String adid = Adjust.getAdid();
                if (!TextUtils.isEmpty(adid)) {
                    return adid;
                }
                Thread.sleep(100);
                count++;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return Adjust.getAdid();
            }
        }
        return "";
    }

    private static String androidIdOrDefault() {
        return getAndroidId();
    }

    public static String getAndroidId() {
        String androidId;
        try {
            // Reads a secure-settings value named by a decoded key; when it is empty, or the
            // lookup throws (including when currentActivity is null), a decoded fallback string is
            // used, so this never returns null from its own branches.
            androidId = Settings.Secure.getString(AppState.currentActivity.getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId)) {
                androidId = StringDecoder.decode(new byte[]{}, "");
            }
        } catch (Exception e) {
            androidId = StringDecoder.decode(new byte[]{}, "");
        }
        return androidId;
    }

    private static String readSavedDeviceId() {
        // Stored under a decoded key in the app-wide preferences through App.instance, so it works
        // even before any activity is set.
        return ResourceHelper.getStringPreference(App.instance, StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static String getGoogleAdId() {
        try {
            // Any exception from the provider is logged and turned into an empty string.
            return AdIdProvider.getGoogleAdId(AppState.currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * UMID
     */
    public static String umid() {
        // Uses currentActivity as the Context, so it depends on an activity being set.
        return UTDevice.getUtdid(AppState.currentActivity);
    }

    /**
     * 应用签名证书的摘要，Base64 编码
     */
    public static String hash() {
        // Takes the first signing certificate, parses it with a CertificateFactory of a decoded
        // type, digests its encoded form and returns the digest Base64-encoded with NO_WRAP,
        // despite the variable name hexString. The inner catches only log, so a failure leaves a
        // null that fails on the next step and ends in the outer catch, returning an empty string.
        try {
            Context context = AppState.currentActivity;
            if (context == null) {
                return "";
            }
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int signatureFlags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, signatureFlags);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Only signatures[0] is used, so for an app signed with several certificates the
            // result reflects only the first one.
            byte[] cert = packageInfo.signatures[0].toByteArray();
            ByteArrayInputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            X509Certificate c = null;
            try {
                c = (X509Certificate) cf.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            String hexString = null;
            try {
                MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
                byte[] publicKey = md.digest(c.getEncoded());
                hexString = android.util.Base64.encodeToString(publicKey, android.util.Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            return hexString;
        } catch (Exception e) {
            return "";
        }
    }

    public static String ver() {
        return StringDecoder.decode(new byte[]{}, "");
    }


    public static String os_ver() {
        return "";
    }

    public static int ver_code() {
        return 1;
    }

    public static int sdk_int() {
        return Build.VERSION.SDK_INT;
    }


    public static String lang() {
        // Locale.toString gives language and region joined by an underscore, for example en_US.
        return AppState.currentActivity.getResources().getConfiguration().locale.toString();
    }

    public static String channel() {
        return "";
    }

    public static String dev_fac() {
        // Manufacturer and model are passed through normalizeWhitespace before they are returned.
        return ResourceHelper.normalizeWhitespace(Build.MANUFACTURER);
    }

    public static String dev_model() {
        return ResourceHelper.normalizeWhitespace(Build.MODEL);
    }


    public static String network() {
        return ResourceHelper.getNetworkName(AppState.currentActivity);
    }

    /**
     * 是否开启log
     */
    public static boolean debug() {
        // isRelease returns true, so this method returns false and the test-build check is never
        // reached.
        if (isRelease()) {
            return false;
        } else if (isTestBuild()) {
            return true;
        }
        return false;
    }

    /**
     * 是否是测试服
     */
    public static boolean isTestBuild() {
        return TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * 是否是预发服
     */
    public static boolean isPreReleaseBuild() {
        // Because isRelease returns true, this also returns false whatever isTestBuild gives.
        return !isRelease() && !isTestBuild();
    }


    public static void firebaseSignOut() {

    }

    public static void getFirebaseUserInfo() {

    }

    public static String getFirebaseToken() {
        return "";
    }

    public static boolean firebaseIsLogin() {
        return true;
    }

    public static void oneKeyShare(String msg) {
        // Parsing runs on the caller's thread, and the share runs on the UI thread of
        // currentActivity.
        final ShareMessage shareMessage = new Gson().fromJson(msg, ShareMessage.class);
        AppState.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The shareable flag is turned on before sharing; shareWithConfig does not touch
                // this flag.
                ShareUtils.enabled = true;
                // First tries a targeted share of the startTime text. On failure, the endTime text
                // is copied to the clipboard and offered through a share with no target, so the
                // user still has the content.
                boolean success = ShareUtils.shareText(AppState.currentActivity, StringDecoder.decode(new byte[]{}, ""), shareMessage.startTime);
                if (!success) {
                    ShareUtils.copyToClipboard(AppState.currentActivity, shareMessage.endTime, StringDecoder.decode(new byte[]{}, ""));
                    ShareUtils.shareText(AppState.currentActivity, null, shareMessage.endTime);
                }
            }
        });
    }

    public static void shareWithConfig(String config, String msg) {
        // Stored as ShareUtils.fallbackText before the share is posted, so it is already set when
        // the posted share runs. Unlike the other methods this one uses
        // MainViewController.mainActivity, which must be set.
        ShareUtils.fallbackText = config;
        final ShareMessage shareMessage = new Gson().fromJson(msg, ShareMessage.class);
        MainViewController.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean success = ShareUtils.shareText(MainViewController.mainActivity, StringDecoder.decode(new byte[]{}, ""), shareMessage.startTime);
                if (!success) {
                    ShareUtils.copyToClipboard(MainViewController.mainActivity, shareMessage.endTime, StringDecoder.decode(new byte[]{}, ""));
                    ShareUtils.shareText(MainViewController.mainActivity, null, shareMessage.endTime);
                }
            }
        });
    }

    /**
     * Play商店 打开App
     */
    public static void openAppInGooglePlay(String appPkgName) {
        final String packageName = appPkgName;
        AppState.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = IntentHelper.getGooglePlayIntent(AppState.currentActivity, packageName);
                if (intent != null) {
                    try {
                        // A failure to start the Play intent is ignored, as is a null intent from
                        // IntentHelper.
                        AppState.currentActivity.startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Copy
     */
    public static void copy(String content) {
        final String text = content;
        AppState.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Empty label for the clipboard entry.
                ShareUtils.copyToClipboard(AppState.currentActivity, text, "");
            }
        });
    }

    /**
     * 用户网络状态
     */
    public static boolean isNetworkAvailable() {
        return IntentHelper.isNetworkAvailable(AppState.currentActivity);
    }

    /**
     * onEvent
     */
    public static void onEvent(String event) {
        final String eventName = event;
        AppState.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsHelper.onEvent(AppState.currentActivity, eventName);
            }
        });
    }

    /**
     * event+param
     */
    public static void onEventParam(String event, String param) {
        final String eventName = event;
        final String eventParam = param;
        AppState.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsHelper.onEvent(AppState.currentActivity, eventName, eventParam);
            }
        });
    }

    /**
     * event+time
     */
    public static void onEventTime(String event, int time) {
        final String eventName = event;
        final int totalTime = time;
        AppState.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty parameter map is sent, so only the event name and the numeric time
                // value carry data.
                HashMap<String, String> param = new HashMap<>();
                AnalyticsHelper.onEventValue(AppState.currentActivity, eventName, param, totalTime);
            }
        });
    }

    public static void putString(String key, String value) {
        // The four preference helpers use currentActivity as their Context, unlike
        // readSavedDeviceId, getIdSuffix and isFirstRun, which use App.instance.
        ResourceHelper.setStringPreference(AppState.currentActivity, key, value);
    }

    public static String getString(String key, String defaultStr) {
        return ResourceHelper.getStringPreference(AppState.currentActivity, key, defaultStr);
    }

    public static boolean getBoolean(String key, boolean defaultBool) {
        return ResourceHelper.getBooleanPreference(AppState.currentActivity, key, defaultBool);
    }

    public static void putBoolean(String key, boolean value) {
        ResourceHelper.setBooleanPreference(AppState.currentActivity, key, value);
    }

    /**
     * 打开网页
     */
    public static void openWebPage(String url) {
        final String webUrl = url;
        AppState.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(webUrl);
                Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), uri);
                // resolveActivity guards against starting an intent that no installed app can
                // handle, which would otherwise throw ActivityNotFoundException on the UI thread.
                if (intent.resolveActivity(AppState.currentActivity.getPackageManager()) != null) {
                    AppState.currentActivity.startActivity(intent);
                }
            }
        });
    }

    public static void directorInitSuccess() {

    }

    public static void exit() {
        AppState.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Ends the whole process with status 0 from the UI thread, so no lifecycle
                    // callbacks run afterwards.
                    System.exit(0);
                } catch (Exception e) {
                }
            }
        });
    }

    public static void showLoading() {
    }

    public static void hideLoading() {
    }

    public static boolean isResume() {
        return false;
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // Installation is judged by the presence of a launch intent, so an installed package
            // without a launcher activity is reported as not installed.
            Intent intent = AppState.currentActivity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    public static void toFeedbackEmail(final String topic) {


    }

    public static void sendFeedbackEmail(Context context, String toEmail, int code,
                                         String errorReason, String gamefaceName, String gamefaceid) {
        // Collects the OS release, app version name, locale and device name; a missing package
        // leaves versionName empty and the mail is still built.
        String currentapiVersion = Build.VERSION.RELEASE;
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        final String appName = context.getString(R.string.app_name);
        // The subject is the app name followed directly by the version name with no separator, for
        // example an app name with 1.2.0 appended.
        String ver_code = appName + versionName;
        String mail_item_error_reson = errorReason;
        String mail_item_language = context.getResources().getConfiguration().locale.toString();
        String mail_item_phone_info = Build.MANUFACTURER + " " + Build.MODEL;
        String mail_item_phone_version_info = currentapiVersion;
        String mail_item_ver_code_error = versionName;

        StringBuilder mail_body_content = new StringBuilder();
        mail_body_content.append(mail_item_error_reson + "\n\n");
        // The game id line is written only when gamefaceid is non-empty, while every other line is
        // always written, even when its value is null or empty.
        if (!TextUtils.isEmpty(gamefaceid)) {
            mail_body_content.append(StringDecoder.decode(new byte[]{}, "") + gamefaceid);
        }
        mail_body_content.append(StringDecoder.decode(new byte[]{}, "") + gamefaceName);
        mail_body_content.append(StringDecoder.decode(new byte[]{}, "") + mail_item_phone_info);
        mail_body_content.append(StringDecoder.decode(new byte[]{}, "") + mail_item_phone_version_info);
        mail_body_content.append(StringDecoder.decode(new byte[]{}, "") + mail_item_ver_code_error);
        mail_body_content.append(StringDecoder.decode(new byte[]{}, "") + mail_item_language);
        mail_body_content.append("\n\n");
        Intent selectorIntent = new Intent(StringDecoder.decode(new byte[]{}, ""));
        // Recipient, subject and body are each passed through Uri.encode before being joined with
        // decoded prefixes, so spaces and newlines in the body cannot break the URI.
        String uriString = StringDecoder.decode(new byte[]{}, "") + Uri.encode(toEmail)
                + StringDecoder.decode(new byte[]{}, "") + Uri.encode(ver_code)
                + StringDecoder.decode(new byte[]{}, "") + Uri.encode(mail_body_content.toString());
        selectorIntent.setData(Uri.parse(uriString));
        // A chooser is shown only when some app can handle the intent; otherwise a toast is shown,
        // and this call must run on a thread that can show one.
        if (selectorIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(selectorIntent, StringDecoder.decode(new byte[]{}, "")));
        } else {
            Toast.makeText(context, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Lookup table used by toHex: index n holds the lowercase hex character for the 4-bit value n.
     */
    protected static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    //字符串摘要，返回十六进制字符串
    public static String hashString(String data) {
        // getBytes uses the platform default charset, so the same text can hash differently on
        // systems with other defaults.
        return hashBytes(data.getBytes());
    }

    //字节序摘要，返回十六进制字符串
    public static String hashBytes(byte[] data) {
        return toHex(digest(data));
    }

    //字符串摘要，返回字节序
    private static byte[] hashRaw(String data) {
        return digest(data.getBytes());
    }

    private static byte[] digest(byte[] data) {
        try {
            // Uses an algorithm named by a decoded constant. If that algorithm is unavailable, the
            // input bytes are returned unchanged, so callers then get the hex of the raw data
            // rather than a digest.
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            messageDigest.update(data);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 字节序转换成字符序
     */
    private static String toHex(byte[] data) {
        // Two output characters per byte, so a 16-byte digest yields a 32-character string.
        char str[] = new char[data.length * 2];
        int k = 0;
        for (byte b : data) {
            //整数无符号右移4bit，并且仅保留4bit。利用的 hex_digints 种所存放的字符
            str[k++] = HEX_DIGITS[b >>> 4 & 0xf];//取第5,6,7,8bit
            // For the same byte 0xA7, b & 0xf is 7, so that byte becomes "a7".
            str[k++] = HEX_DIGITS[b & 0xf];//取1,2,3,4 bit
        }
        return new String(str);
    }

    /**
     * 摘要十六进制串的最后一位转换得到客户端标识
     */
    public static String getIdSuffix() {
        // The suffix is computed once and cached in preferences, so later calls return the saved
        // value even if the Android id changes.
        String ret = ResourceHelper.getStringPreference(App.instance, StringDecoder.decode(new byte[]{}, ""), "");
        if (TextUtils.isEmpty(ret)) {
            String androidId = getAndroidId();
            String hashed = hashString(androidId);
            if (TextUtils.isEmpty(hashed)) {
                return "";
            }
            // Takes the last hex character of the digest, one of 16 values; a digest ending in
            // "3f" gives "f".
            String lastChar = hashed.substring(hashed.length() - 1);
            ret = lastChar.toLowerCase();
            ResourceHelper.setStringPreference(App.instance, StringDecoder.decode(new byte[]{}, ""), ret);
            return ret;
        }
        return ret;
    }

    public static void applyRemoteConfig(String jsonStr) {
        try {
            // Expects a JSON object whose values are themselves objects of strings. An outer value
            // of JSON null makes getValue() null, throws inside the loop and, through the catch,
            // drops the whole config.
            Map<String, Map<String, String>> map = App.GSON.fromJson(jsonStr,
                    new TypeToken<Map<String, Map<String, String>>>() {
                    }.getType());
            if (map != null && !map.isEmpty()) {
                Iterator<Map.Entry<String, Map<String, String>>> iterator = map.entrySet().iterator();
                Map<String, String> trackEventTokenMap = new HashMap<>();
                while (iterator.hasNext()) {
                    Map.Entry<String, Map<String, String>> next = iterator.next();
                    String key = next.getKey();
                    // Keeps one field from each inner object under the outer key; if that field is
                    // absent the mapped value is null. For example, {"k":{field:"t1"}} yields
                    // {"k":"t1"}.
                    String trackEventToken = next.getValue().get(StringDecoder.decode(new byte[]{}, ""));
                    trackEventTokenMap.put(key, trackEventToken);
                }
                // Tokens are handed over only when the input had at least one entry, so an empty
                // or null config leaves the current token map in place.
                if (!trackEventTokenMap.isEmpty()) {
                    AnalyticsManager.getInstance().setTrackEventTokenMap(trackEventTokenMap);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Caches the first-run answer for the life of the process; null means the preference has not
     * been read yet.
     */
    private static Boolean firstRunFlag = null;

    public static Boolean isFirstRun() {
        if (firstRunFlag == null) {
            // The default of true means a fresh install reports first run. The flag is then
            // written as false, so only the first process to call this sees true, and every call
            // in that process returns the same cached value.
            firstRunFlag = ResourceHelper.getBooleanPreference(App.instance, StringDecoder.decode(new byte[]{}, ""), true);
            if (firstRunFlag) {
                ResourceHelper.setBooleanPreference(App.instance, StringDecoder.decode(new byte[]{}, ""), false);
            }
        }
        return firstRunFlag;
    }

    public static boolean isBillingTestDevice() {
        // Membership test of a decoded constant against the server-provided list of billing test
        // devices; buildDeviceJson uses it to pick which ids are sent.
        return ServerConfig.billingTestDevices.contains(StringDecoder.decode(new byte[]{}, ""));
    }

}
