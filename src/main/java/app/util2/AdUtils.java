/*
 * Gathers the helpers the ad SDK shares: request signing and common request parameters built from
 * TorroNo's app id, app secret and device details, a private preferences file, an MD5 hex digest,
 * a box blur for bitmaps, file helpers and link opening. openDeepLink tries the deep link as an
 * intent first and falls back to openInBrowser. Each of them reports a click through AdEventLogger
 * only after startActivity succeeds. The preference helpers need TorroNo.appContext to be set
 * first, which callers can check with isSdkContextNull. post works from any thread because
 * mainHandler is bound to the main looper.
 */
package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.torrono.sdk.TorroNo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ads.util.AdEventLogger;
import ads.util.AdLog;
import ads.util.DeviceIds;
import ads.util.NetworkUtils;
import app.callback3.EventSink;
import app.callback3.NullEventSink;

import com.torrono.sdk.response.AdContent;

/**
 * The SDK's shared helpers. Its endpoints are set by TorroNo.initialize; its preferences live in
 * the file flat_sdk_pref of TorroNo.appContext.
 */
public class AdUtils {
    public static String configUrl;
    public static String adInfoUrl;
    public static String userBehaviorUrl;

    /**
     * Bound to the main looper when the class loads, so post works even from threads without a
     * Looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The advertising id as DeviceIds reads it.
     */
    public static class AdvertisingId {
        public final String id;

        public AdvertisingId(String id) {
            this.id = id;
        }
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isSdkContextNull() {
        return TorroNo.appContext == null;
    }

    private static SharedPreferences prefs() {
        // Throws NullPointerException while TorroNo.appContext is null.
        return TorroNo.appContext.getSharedPreferences("flat_sdk_pref", Context.MODE_PRIVATE);
    }

    public static String getSharedString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putSharedString(String key, String value) {
        // apply writes asynchronously: the new value can be read from memory at once, but it may
        // not reach disk if the process dies right away.
        prefs().edit().putString(key, value).apply();
    }

    public static void putSharedFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    /**
     * The app id, a timestamp in seconds and sign = md5(app id + app secret + timestamp).
     */
    public static void fillSignParams(Context context, Map<String, Object> map) {
        // Seconds, not milliseconds: 12345678 ms becomes "12345".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        map.put("appid", TorroNo.getAppId());
        map.put("timestamp", timestamp);
        // The secret is never put in the map; only its digest together with the app id and the
        // same timestamp is.
        map.put("sign", md5(TorroNo.getAppId() + TorroNo.getAppSecret() + timestamp));
    }

    /**
     * The sign params and what the server knows the device and app by.
     */
    public static void addCommonParams(Map<String, String> map, Context context) {
        // Built as an Object map because fillSignParams takes one, then copied over as text with
        // String.valueOf.
        HashMap<String, Object> signParams = new HashMap<>();
        fillSignParams(context, signParams);
        for (Map.Entry<String, Object> entry : signParams.entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        map.put("pkg", context.getPackageName());
        // Becomes "0" when the package lookup in getVersionCode fails.
        map.put("app_ver", String.valueOf(getVersionCode(context)));
        map.put("sdk_ver", TorroNo.getSdkVersion());
        map.put("gaid", DeviceIds.getGaid(context));
        map.put("android_id", DeviceIds.getAndroidId(context));
        map.put("os", "android");
        map.put("os_ver", String.valueOf(Build.VERSION.SDK_INT));
        map.put("brand", Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        map.put("lang", Locale.getDefault().getLanguage());
        map.put("network", NetworkUtils.getNetworkType(context));
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 instead of throwing when the lookup fails.
            return 0;
        }
    }

    /**
     * Blocks while Google Play services is asked, so call it off the main thread. Throws when
     * the id can't be had, as on a device without Play services.
     */
    public static AdvertisingId fetchAdvertisingId(Context context) throws Exception {
        return new AdvertisingId(AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
    }

    /**
     * Where the video proxy keeps its files.
     */
    public static File getVideoCacheDir(Context context) {
        // Only names the directory; nothing is created here.
        return new File(context.getCacheDir(), "video-cache");
    }

    /**
     * The bitmap scaled by scale, then blurred: each pixel becomes the mean of the square of
     * 2 * radius + 1 pixels around it. canReuseInBitmap lets the scaled bitmap be blurred in
     * place when it is mutable; otherwise a copy is.
     */
    public static Bitmap blurBitmap(Bitmap source, int radius, boolean canReuseInBitmap, float scale) {
        // Rounded and floored at 1 so createScaledBitmap is never asked for a zero dimension: a
        // 100x40 bitmap at scale 0.01 gives 1x1, not 1x0.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        // setPixels needs a mutable bitmap, so a mutable ARGB_8888 copy is made unless reuse is
        // both allowed and possible.
        Bitmap bitmap = canReuseInBitmap && scaled.isMutable() ? scaled : scaled.copy(Bitmap.Config.ARGB_8888, true);
        // Two buffers: the horizontal pass reads pixels into pass, and the vertical pass reads
        // pass back into pixels, so each pass reads input it has not yet changed.
        int[] pixels = new int[width * height];
        int[] pass = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // A horizontal mean followed by a vertical mean equals the mean over the square, including
        // the clipped rectangles at the edges. This costs about 2 * (2 * radius + 1) reads per
        // pixel instead of that count squared.
        blurPass(pixels, pass, width, height, radius, true);
        blurPass(pass, pixels, width, height, radius, false);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One box-mean pass over every row (horizontal) or every column: line picks the row or column
     * and i walks along it. The index line * width + k or k * width + line addresses the row-major
     * array in either direction.
     */
    private static void blurPass(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only the pixels inside it, so
                // edge pixels average fewer neighbours: with radius 2, i = 0 averages k = 0..2 and
                // n = 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int p = src[horizontal ? line * width + k : k * width + line];
                    // The unsigned shift makes an opaque pixel's alpha sum as 255 rather than as a
                    // negative number.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                // Integer division truncates each channel mean: red values 10, 11 and 11 sum to 32
                // and give 10. Each mean stays within 0..255, so the shifted channels don't
                // overlap.
                dst[horizontal ? line * width + i : i * width + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    public static EventSink createEventSink(Context context) {
        // Always a new NullEventSink, whatever the context.
        return new NullEventSink();
    }

    /**
     * The lower-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            // MD5 always yields 16 bytes, so the result is always 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and formats a negative byte by its low 8 bits:
                // byte -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only wraps an exception that should
            // not occur into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The last path segment of the url, without query or fragment.
     */
    public static String extractFileName(String url) {
        String path = url.split("[?#]", 2)[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static void ensureDirectory(String path) {
        // Also creates missing parent directories; an existing directory is left as it is.
        new File(path).mkdirs();
    }

    /**
     * Deletes the file, or the directory with everything in it.
     */
    public static void deleteFileTree(File file) {
        // listFiles returns null for a plain file or an unreadable directory, so the recursion
        // stops there and only the entry itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileTree(child);
            }
        }
        // Children are deleted first because delete fails on a directory that is not empty.
        file.delete();
    }

    /**
     * Runs the event (a Runnable) on the main thread.
     */
    public static void post(Object event) {
        // The cast throws ClassCastException on the calling thread for anything that is not a
        // Runnable, before anything is queued.
        mainHandler.post((Runnable) event);
    }

    /**
     * The file's text as UTF-8.
     */
    public static String readFile(File file) throws IOException {
        // try-with-resources closes the stream on success and on IOException alike.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            // Decodes only after all bytes are gathered, so a multi-byte character split across
            // two 8192-byte reads stays whole.
            return out.toString("UTF-8");
        }
    }

    /**
     * A link to Google Play: the market scheme or the store's web address.
     */
    public static boolean isPlayStoreUrl(String url) {
        // Uses contains rather than startsWith, so both http and https store addresses match.
        return url != null && (url.startsWith("market://") || url.contains("play.google.com/store"));
    }

    private static boolean isWebUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Opens deepLink (an app link, intent: URI or store link); when no app takes it, opens
     * fallbackUrl in the browser. Each opened link is reported as a click of its kind. A plain web
     * link met while a loaded page navigates (inPage without fromScript) is left to that page.
     * Returns whether a link was opened.
     */
    public static boolean openDeepLink(Context context, String deepLink, String fallbackUrl, AdContent content,
                                       String creativeType, String adType, boolean inPage, boolean fromScript) {
        if (!TextUtils.isEmpty(deepLink)) {
            // Returning false here also skips fallbackUrl, so the page loads the link itself;
            // store links are excepted so they still open the store app.
            if (inPage && !fromScript && isWebUrl(deepLink) && !isPlayStoreUrl(deepLink)) {
                return false;
            }
            try {
                Intent intent = Intent.parseUri(deepLink, Intent.URI_INTENT_SCHEME);
                // As a browser takes an intent: link: only what a web page may open.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Without clearing these, an explicit component or selector named in the link
                // would decide the target without matching intent filters, and the category would
                // not limit it.
                intent.setComponent(null);
                intent.setSelector(null);
                // Starting an activity from a context that is not an Activity, such as the
                // application, needs a new task, or startActivity throws.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                // Reached only after startActivity returns, so a link that no app takes is never
                // reported as a click.
                AdEventLogger.reportAction(content, context, creativeType, "deeplink", "click", adType);
                return true;
            } catch (ActivityNotFoundException | URISyntaxException e) {
                // Both a malformed intent: link and one that no app handles fall through to
                // fallbackUrl.
                AdLog.debug("no app for " + deepLink);
            }
        }
        // The browser result becomes this method's result; when neither link can be used the
        // answer is false.
        if (!TextUtils.isEmpty(fallbackUrl)) {
            return openInBrowser(context, fallbackUrl, content, creativeType, adType);
        }
        return false;
    }

    /**
     * Opens url in the device's browser and reports the click.
     */
    public static boolean openInBrowser(Context context, String url, AdContent content, String creativeType, String adType) {
        try {
            // Uri.parse does not throw on malformed text; only the lack of an activity to handle
            // it is caught below.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AdLog.debug("no browser for " + url);
            return false;
        }
        // Reported as a browser click, unlike the deeplink kind in openDeepLink.
        AdEventLogger.reportAction(content, context, creativeType, "browser", "click", adType);
        return true;
    }
}
