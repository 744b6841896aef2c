/*
 * Builds analytics events as key/value maps, flattens them with device fields into one text line,
 * encrypts it with AES/CBC and posts it. Each report method fills a map with an "act" or "result"
 * value, an "action" name, and shared fields from addAppParams and addRequestIds, then calls
 * sendLog. sendLog adds device data, encrypts, samples by a stored ratio and hands the ciphertext
 * to sendEventWithRetry. That method drops duplicate impressions using the two static collections
 * and re-sends failed posts using the shared static retryCount. All state is static, so every
 * caller in the process shares it.
 */
package ads.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import app.util2.AdUtils;

import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.response.StringCallbackListener;
import com.torrono.sdk.ui.view.MediaView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Provides tooling to aggregate and post diverse system operational signals, employing modular event pathways to encrypted report payloads.
 */
public class AdEventLogger {

    /**
     * Base endpoint for every post. sendEventWithRetry appends "?appid=" and the app id to it.
     */
    public static String reportUrl;

    // Read by callers only to make sure this class is initialised.
    public static int initFlag;

    // Current attempt number when re-sending a report upon failure.
    public static int retryCount = 1;


    // Tracks which ad impressions have been captured to prevent analytic duplication in a single lifecycle.
    public static final Set<String> recordedImpressions = new HashSet<>();
    /**
     * Maps each request id to the creative ids whose impression was already posted;
     * recordedImpressions says which request ids have a list. Entries are only removed when an
     * impression post fails, so they last for the process.
     */
    public static final HashMap<String, List<String>> impressionRecords = new HashMap<>();

    /**
     * Sends an ad_sdk_load event with act "start". No load time is measured here.
     */
    public static void reportLoadStart(AdContent content, Context context, String adType) {
        Map<String, Object> map = new HashMap<>();
        addAppParams(map, content, context);
        addRequestIds(map, content);
        map.put("act", "start");
        map.put("website_id", content.websiteId);
        map.put("action", "ad_sdk_load");
        sendLog(map, context);
    }

    /**
     * creativeType "1" adds video playback fields. requireNonNull throws if MediaView has no
     * is-played entry for this req_id, so "1" may only be passed after playback tracking began for
     * the request.
     */
    public static void reportAction(AdContent content, Context context, String creativeType, String click, String act, String adType) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(creativeType) && creativeType.equals("1")) {
            map.put("is_played", Objects.requireNonNull(MediaView.getIsPlayedMap().get(content.req_id)).toString());
            map.put("play_sec", String.valueOf(MediaView.getCurrentPositionMap().get(content.req_id)));
        }
        map.put("website_id", content.websiteId);
        map.put("act", act);
        map.put("is_horizon", getOrientationCode(context));

        //add app_bundle check
        String appBundle = content.app_bundle;
        // Becomes "true" only when app_bundle names a package found by the installed-package scan
        // below. It stays "false" for a null or empty bundle.
        String isDownloadOk = "false";
        if (appBundle != null && !appBundle.isEmpty()) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
            if (packageInfos != null && !packageInfos.isEmpty()) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    String pName = packageInfos.get(i).packageName;
                    if (appBundle.equals(pName)) {
                        isDownloadOk = "true";
                        break;
                    }
                }
            }
        }
        map.put("is_download_ok", isDownloadOk);
        map.put("creative_type", creativeType);
        // Holds the destination label the caller passes, for example "browser" or "apk" from
        // AdClickHandler.
        map.put("click", click);
        map.put("dsp", content.platform);
        // Shared fields are added after the event-specific ones. Their keys don't overlap, so
        // nothing set above is overwritten.
        addAppParams(map, content, context);
        addRequestIds(map, content);
        map.put("action", "ad_sdk_action");
        sendLog(map, context);
    }

    /**
     * Video playback failure, logged under the ad_video_action name with act "play_fail".
     */
    public static void reportPlayFail(AdContent content, Context context, String adType) {
        Map<String, Object> map = new HashMap<>();
        map.put("act", "play_fail");
        map.put("dsp", content.platform);
        addAppParams(map, content, context);
        addRequestIds(map, content);
        map.put("action", "ad_video_action");
        sendLog(map, context);
    }

    /**
     * The raw Map type lets both Object-valued event maps and other maps be filled. It writes the
     * host package, lowercased ad_type, unit id and a fixed client version string.
     */
    public static void addAppParams(Map map, AdContent content, Context context) {
        map.put("app", context.getPackageName());
        // lowerOrEmpty turns a null ad_type into "" instead of throwing.
        map.put("format", lowerOrEmpty(content.ad_type));
        map.put("tagid", content.unitid);
        map.put("cver", "1.4.4");
    }

    /**
     * Same shape as reportPlayFail, but the caller chooses the act value.
     */
    public static void reportVideoAction(AdContent content, String act, Context context, String adType) {
        Map<String, Object> map = new HashMap<>();
        map.put("act", act);
        map.put("dsp", content.platform);
        addAppParams(map, content, context);
        addRequestIds(map, content);
        map.put("action", "ad_video_action");
        sendLog(map, context);
    }

    public static void reportAdSize(Context context, AdContent content, String adType) {
        // Elapsed time since content.start, which must already be set. Example: start 1000, now
        // 1450 gives "450".
        String loadTime = String.valueOf(System.currentTimeMillis() - content.start);
        String size = "";
        String isGif = "";
        // adType must be non-null. Interactive ads are measured from the icon and others from the
        // first image. If neither exists, size and isGif stay "".
        if (adType.equals("interactive") && content.icon != null) {
            // Size is written as width*height, for example "320*50". isGif is "true" when the URL
            // contains ".gif".
            size = content.icon.w + "*" + content.icon.h;
            if (!content.icon.url.contains(".gif")) {
                isGif = "false";
            } else {
                isGif = "true";
            }
        } else if (!AdUtils.isListEmpty(content.image) && content.image.get(0) != null) {
            size = content.image.get(0).w + "*" + content.image.get(0).h;
            if (!content.image.get(0).url.contains(".gif")) {
                isGif = "false";
            }else {
                isGif = "true";
            }
        }

        reportLoadSuccess(content, size, loadTime, context, isGif, adType);
    }

    /**
     * Joins device fields and event fields into one line, encrypts it, and sends it subject to
     * sampling.
     */
    public static void sendLog(Map<String, Object> logParams, Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("anm", "adsdk");
        map.put("ver", String.valueOf(AdUtils.getVersionCode(context)));
        map.put("did", DeviceIds.getGaid(context));
        // The same advertising id is sent under both "did" and "gaid".
        map.put("gaid", DeviceIds.getGaid(context));
        map.put("pf", "android");
        map.put("os", String.valueOf(android.os.Build.VERSION.SDK_INT));
        map.put("brd", android.os.Build.MANUFACTURER);
        map.put("mod", android.os.Build.MODEL);
        String operatorCountry = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
        // The network operator's country is preferred, with the locale's country as a fallback
        // when the telephony value is empty.
        map.put("cou", TextUtils.isEmpty(operatorCountry) ? Locale.getDefault().getCountry() : operatorCountry);
        map.put("slan", Locale.getDefault().getLanguage());
        map.put("pkg", context.getPackageName());
        // HashMap.toString gives "{k=v, k2=v2}". Stripping the braces and replacing ", " with a
        // backtick yields "k=v`k2=v2". Any value containing ", " is split too, and key order
        // follows HashMap iteration.
        String deviceFields = map.toString().substring(1, map.toString().length() - 1);
        deviceFields = deviceFields.replace(", ", "`");

        // These keys are written into the caller's own map, so the map passed in is changed.
        logParams.put("web_version", com.torrono.sdk.TorroNo.userAgent);
        logParams.put("logtime", System.currentTimeMillis());

        // A random UUID gives each log line a unique id.
        logParams.put("log_id", UUID.randomUUID());
        String eventFields = logParams.toString().substring(1, logParams.toString().length() - 1);
        eventFields = eventFields.replace(", ", "`");
        // The device part and event part are separated by "|||".
        String logLine = deviceFields + "|||" + eventFields;

        AdLog.debug(logLine);
        String value = null;
        // value stays null if encryption throws, and sendEventWithRetry is still called with it.
        if (!TextUtils.isEmpty(logLine)) {
            try {
                // NoPadding requires the input to be a whole number of blocks, so the bytes are
                // zero-padded by hand below.
                Cipher aesCipher = Cipher.getInstance("AES/CBC/NoPadding");
                int blockSize = aesCipher.getBlockSize();
                byte[] plainBytes = logLine.getBytes();
                int paddedSize = plainBytes.length;
                // Example with a 16-byte block: 37 bytes gives 37 % 16 = 5, so 11 are added to
                // reach 48. The extra bytes stay zero from array creation.
                if (paddedSize % blockSize != 0) {
                    paddedSize = paddedSize + (blockSize - (paddedSize % blockSize));
                }
                byte[] paddedBytes = new byte[paddedSize];
                System.arraycopy(plainBytes, 0, paddedBytes, 0, plainBytes.length);
                // The app secret's bytes serve as both key and IV. AES accepts 16, 24 or 32 key
                // bytes and CBC needs a 16-byte IV, so any other length makes init throw.
                SecretKeySpec keySpec = new SecretKeySpec(com.torrono.sdk.TorroNo.getAppSecret().getBytes(), "AES");
                IvParameterSpec iv = new IvParameterSpec(com.torrono.sdk.TorroNo.getAppSecret().getBytes());
                aesCipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
                byte[] cryptograph = aesCipher.doFinal(paddedBytes);
                // Base64.DEFAULT inserts line breaks in longer output.
                value = Base64.encodeToString(cryptograph, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // nextFloat is in [0,1), so a ratio of 1.0 sends every event and 0.3 sends about 30%. With
        // no SDK context the ratio is 0, and only a draw of exactly 0 passes.
        float r = new Random().nextFloat();
        float ratio = AdUtils.isSdkContextNull() ? 0.0f : com.torrono.sdk.TorroNo.appContext.getSharedPreferences("flat_sdk_pref", Context.MODE_PRIVATE).getFloat("last_upload_log_ratio", 1.0f);
        if (r <= ratio) {
            // Pull events carry "result" rather than "act", so event becomes "null" for them.
            // req_id and creative_id are null when no content was added.
            String event = String.valueOf(logParams.get("act"));
            String reqId = (String) logParams.get("req_id");
            String creativeID = (String) logParams.get("creative_id");
            sendEventWithRetry(value, context, reqId, creativeID, event);
        }
        AdLog.debug(String.valueOf(AdUtils.isSdkContextNull() ? 0.0f : com.torrono.sdk.TorroNo.appContext.getSharedPreferences("flat_sdk_pref", Context.MODE_PRIVATE).getFloat("last_upload_log_ratio", 1.0f)));
    }


    /**
     * Captures state changes regarding failure events originating from the SDK core.
     *
     * @param content     Record containing original ad parameters.
     * @param loadTime    Elapsed load time reported as {@code load_tm}.
     * @param adType      Visual feature set the item was rendering under.
     * @param errorCode   Error code reported as {@code errmsg}.
     */
    public static void reportLoadFail(AdContent content,  String loadTime, Context context, String adType, int errorCode) {
        // errmsg carries the integer error code, not text.
        Map<String, Object> map = new HashMap<>();
        addAppParams(map, content, context);
        addRequestIds(map, content);
        map.put("type", content.action);
        map.put("website_id", content.websiteId);
        map.put("act", "fail");
        map.put("load_tm", loadTime);
        map.put("action", "ad_sdk_load");
        map.put("errmsg", errorCode);
        sendLog(map, context);
    }

    /**
     * There is no AdContent here, so the app fields are written by hand and count is always "1".
     * msg is only added when errorMsg is non-null.
     */
    public static void reportPullFail(String tm, String tagid, Context context, String adType, int errorCode, String errorMsg) {
        Map<String, Object> map = new HashMap<>();
        map.put("tm", tm);
        map.put("app", context.getPackageName());
        map.put("format", lowerOrEmpty(adType));
        map.put("tagid", tagid);
        map.put("cver", "1.4.4");
        map.put("count", "1");
        map.put("network", NetworkUtils.getNetworkType(context));
        map.put("result", "fail");
        if (errorMsg != null) {
            map.put("msg", errorMsg);
        }
        map.put("errmsg", errorCode);
        map.put("action", "ad_sdk_pull");
        sendLog(map, context);
    }

    /**
     * Marks an ad request being sent. Only the tag, format and host app are known at this point.
     */
    public static void reportPullStart(String tagid, String adType, Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("format", lowerOrEmpty(adType));
        map.put("app", context.getPackageName());
        map.put("result", "start");
        map.put("cver", "1.4.4");
        map.put("tagid", tagid);
        map.put("action", "ad_sdk_pull");
        sendLog(map, context);
    }

    /**
     * Posts one encrypted line. Impressions ("imp") are sent at most once per request id and
     * creative id pair. Failed posts re-send through the shared retryCount.
     */
    public static void sendEventWithRetry(String encodeString,Context context, String reqId, String creativeId, String act) {
        Map<String, String> map = new HashMap<>();
        AdUtils.addCommonParams(map, context);

        if (act.equals("imp")) {
            // Set.add is true only the first time a request id appears, which is when its creative
            // list is created.
            if (recordedImpressions.add(reqId)) {
                impressionRecords.put(reqId, new ArrayList<>());
            }
            // Example: "r1"/"c1" is posted and recorded; a second "r1"/"c1" returns here;
            // "r1"/"c2" is still posted.
            if (impressionRecords.get(reqId).contains(creativeId)) {
                AdLog.debug("already record");
                return;
            }
            impressionRecords.get(reqId).add(creativeId);
        }
        String urlPath = reportUrl + "?appid=" + com.torrono.sdk.TorroNo.getAppId();


        StringCallbackListener listener = new StringCallbackListener() {
            @Override
            public void onSuccess(String response) {
                AdLog.debug("suc： " + act + " " + response + " status " +  response);
                // Success resets the counter shared by every event, not just this one.
                retryCount = 1;
            }

            @Override
            public void onError(Exception e) {
                // retryCount is shared across all events. From 1, three failures re-send at counts
                // 1, 2 and 3, and the fourth failure resets it to 1. The re-send is queued before
                // the increment.
                if (retryCount <= 3) {
                    if (act.equals("imp")) {
                        // a retry is no second impression
                        impressionRecords.get(reqId).remove(creativeId);
                    }
                    // The creative id was just removed, so this re-send passes the duplicate check
                    // above.
                    sendEventWithRetry(encodeString, context, reqId, creativeId, act);
                    AdLog.debug("retry" );
                    retryCount++;
                } else {
                    retryCount = 1;
                }
                AdLog.debug("fail " + e);
            }
        };
        // The common parameters become a query string of key=value pairs joined by "&", in HashMap
        // order.
        StringBuffer urlSB = new StringBuffer();
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            if (urlSB.length() != 0) {
                urlSB.append("&");
            }
            urlSB.append(key);
            urlSB.append("=");
            urlSB.append(map.get(key));
        }

        // Runs on the shared network executor. The encrypted line travels as the request body, and
        // the listener handles the result.
        NetworkUtils.executor.execute(new PostRequestTask(urlPath, true, encodeString, urlSB, context, listener));
    }

    /**
     * Marks a successful and operational loading sequence completion condition.
     *
     * @param content    Descriptor metadata pertaining to the rendered object.
     * @param size       Creative dimensions reported as {@code size}.
     * @param loadTime   Elapsed load time reported as {@code load_tm}.
     * @param isGif      Whether the creative is a GIF.
     * @param adType     Descriptor highlighting format interactions expected.
     */
    public static void reportLoadSuccess(AdContent content, String size, String loadTime, Context context, String isGif, String adType) {
        // AdWebViewClient passes null for size and isGif. HashMap keeps nulls, and they appear as
        // "null" in the log line.
        Map<String, Object> map = new HashMap<>();
        addAppParams(map, content, context);
        addRequestIds(map, content);
        map.put("type", content.action);
        map.put("website_id", content.websiteId);
        map.put("is_gif", isGif);
        map.put("act", "suc");
        map.put("size", size);
        map.put("load_tm", loadTime);
        map.put("action", "ad_sdk_load");
        sendLog(map, context);
    }

    /**
     * Marks a successful ad pull. tm carries the caller's timing value, and count is always "1".
     */
    public static void reportPullSuccess(AdContent content, String tm, Context context, String adType) {
        Map<String, Object> map = new HashMap<>();
        addAppParams(map, content, context);
        map.put("tm", tm);
        map.put("count", "1");
        map.put("network", NetworkUtils.getNetworkType(context));
        addRequestIds(map, content);
        map.put("result", "suc");
        map.put("website_id", content.websiteId);
        map.put("action", "ad_sdk_pull");
        sendLog(map, context);
    }

    /**
     * Notifies metrics concerning terminal operations involving advertisement termination states.
     * @param content   Profile of active ad items.
     * @param adType    Label tracking distinct ad categorizations.
     */
    public static void reportClose(AdContent content,Context context, String adType) {
        // Logs the close together with the orientation at that moment.
        Map<String, Object> map = new HashMap<>();
        map.put("act", "close");
        map.put("dsp", content.platform);
        map.put("website_id", content.websiteId);
        map.put("is_horizon", getOrientationCode(context));
        addAppParams(map, content, context);
        addRequestIds(map, content);
        map.put("action", "ad_sdk_action");
        sendLog(map, context);
    }

    /**
     * Acquires contextual code representing the general geometric display constraints of the current state.
     *
     * @param context  Application context interface object.
     * @return         "1" in landscape orientation, otherwise "0".
     */
    public static String getOrientationCode(Context context) {
        // Any orientation other than landscape, including undefined, maps to "0".
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return "0";
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return "1";
        } else {
            return "0";
        }
    }

    public static void addRequestIds(Map<String, Object> map, AdContent adContent) {
        // With null content, none of the four ids is added.
        if (adContent != null) {
            map.put("req_id", adContent.req_id);
            map.put("imp_id", adContent.imp_id);
            map.put("creative_id", adContent.creative_id);
            map.put("campaign_id", adContent.campaign_id);
        }
    }

    public static void reportImpression(AdContent adContent, Context context, String adType, String creativeType) {
        Map<String, Object> map = new HashMap<>();
        // act "imp" is the value that turns on duplicate suppression in sendEventWithRetry.
        map.put("act", "imp");
        map.put("dsp", adContent.platform);
        map.put("website_id", adContent.websiteId);
        map.put("is_horizon", getOrientationCode(context));
        map.put("creative_type", creativeType);
        addAppParams(map, adContent, context);
        addRequestIds(map, adContent);
        map.put("action", "ad_sdk_action");
        sendLog(map, context);
    }

    /**
     * Records the start of downloading files for ad creatives.
     * @param content  Receiving object containing attributed identifier keys.
     * @param adType  Classification identifying operation step attributes.
     */
    public static void reportDownloadStart(AdContent content, Context context, String adType) {
        // Marks the start of a creative download and records the network type.
        Map<String, Object> params = new HashMap<>();
        addRequestIds(params, content);
        addAppParams(params, content, context);
        params.put("act", "start");
        params.put("type", content.action);
        params.put("network", NetworkUtils.getNetworkType(context));
        params.put("website_id", content.websiteId);
        params.put("action", "ad_downloader");
        sendLog(params, context);
    }
    /**
     * Used to flag the asset finishing save sequences.
     * @param content   Config data object reference.
     * @param adType    Classification relating to lifecycle transitions.
     */
    public static void reportDownloadSuccess(AdContent content, Context context, String adType) {
        // The same fields as reportDownloadStart, with act "suc".
        Map<String, Object> params = new HashMap<>();
        addRequestIds(params, content);
        addAppParams(params, content, context);
        params.put("act", "suc");
        params.put("type", content.action);
        params.put("website_id", content.websiteId);
        params.put("network", NetworkUtils.getNetworkType(context));
        params.put("action", "ad_downloader");
        sendLog(params, context);
    }

    /**
     * Turns null into "" and lowercases anything else with the default locale.
     */
    public static String lowerOrEmpty(String str) {
        return str != null ? str.toLowerCase() : "";
    }
}
