/*
 * Static helpers for an Android app: checking connectivity, querying installed packages, building
 * and launching intents toward a market URI or app-detail URI, reading a stream into a string, and
 * hashing strings, byte arrays and files to lowercase hex. When asked, the intent builders call
 * isNetworkAvailable first. They then prefer an activity from targetPackage if one resolves the
 * intent. Prefixes, actions and service names come from StringDecoder.decode, either in static
 * initializers or at the call site. Hashing shares one MessageDigest created at class load, so the
 * methods that use it are synchronized.
 */
package app.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import util.StringDecoder;
import app.bridge.AppBridge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class IntentHelper {

    /**
     * Package that the intent builders pin to when one of its activities resolves the intent;
     * isTargetPackageInstalled also checks it.
     */
    private static String targetPackage = "";
    /**
     * Prefix joined with the built target to form the market intent's data URI; public, unlike its
     * neighbours.
     */
    public static String marketUri = "";
    /**
     * Prefix joined with the package name in createPackageIntent.
     */
    private static String appDetailUri = "";

    static {
        // Set once at class load, before any static method of the class can run.
        targetPackage = StringDecoder.decode(new byte[] {}, "");
        marketUri = StringDecoder.decode(new byte[] {}, "");
        appDetailUri = StringDecoder.decode(new byte[] {}, "");
    }

    /**
     * 判断上网是否可用
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP) public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
            getSystemService(StringDecoder.decode(new byte[] {}, ""));
        // With no connectivity service, the device is reported offline.
        if (connectivityManager == null) {
            return false;
        }

        // Lollipop and later enumerate Network objects; older releases fall back to
        // getAllNetworkInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network ni : networks) {
                NetworkInfo info = connectivityManager.getNetworkInfo(ni);
                // getNetworkInfo can return null, for example for a network no longer known, and
                // such entries are skipped.
                if (info == null) {
                    continue;
                }
                // A connected VPN alone does not count; only a non-VPN network in state CONNECTED
                // returns true.
                if (info.getType() == ConnectivityManager.TYPE_VPN) {
                    continue;
                }
                if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
            // A null array from the old API is treated as offline.
            if (null == infos) {
                return false;
            }
            for (NetworkInfo ni : infos) {
                if (ni.isConnected()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Unlike isNetworkAvailable, this does not skip VPNs on Lollipop and later. Before Lollipop it
     * looks only at the Wi-Fi and mobile entries, so other transports are not consulted there.
     */
    public static boolean isAnyNetworkConnected(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(StringDecoder.decode(new byte[] {}, ""));
            if (cm != null) {
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (wifiInfo != null && wifiInfo.isConnected()) {
                    return true;
                }
                if (mobileInfo != null && mobileInfo.isConnected()) {
                    return true;
                }
                if (wifiInfo != null && mobileInfo != null && (!wifiInfo.isConnected() || !mobileInfo.isConnected())
                    && (!wifiInfo.isConnected() || mobileInfo.isConnected()) && !wifiInfo.isConnected()) {
                    mobileInfo.isConnected();
                }
            }
        } else {
            ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(StringDecoder.decode(new byte[] {}, ""));

            if (cm != null) {
                Network[] networks = cm.getAllNetworks();

                StringBuilder sb = new StringBuilder();
                // The first connected network of any type returns true; if none is connected, the
                // method falls through to false.
                for (int i = 0; i < networks.length; i++) {
                    NetworkInfo ni = cm.getNetworkInfo(networks[i]);
                    if (ni != null && ni.isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断目标包是否已安装
     */
    public static boolean isTargetPackageInstalled(Context context) {
        // Delegates with the package set in the static initializer, so it follows
        // isPackageInstalled's rules.
        return isPackageInstalled(context, targetPackage);
    }

    /**
     * 判断包是否已安装
     * @param context 上下文
     * @param pkg 包名
     * @return <ul>
     *          <li>true - 表示已安装</li>
     *          <li>false - 表示未安装</li>
     *          </ul>
     */
    public static boolean isPackageInstalled(Context context, String pkg) {
        boolean ret = false;
        // A null context or empty name returns false without querying. Otherwise a successful
        // lookup with flags 0 means installed, and NameNotFoundException means not installed.
        if (context != null && !TextUtils.isEmpty(pkg)) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
                ret = true;
            } catch (PackageManager.NameNotFoundException e) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 获取指定包名的上下文
     * @param context 上下文
     * @param pkgName 包名
     * @return 如果指定包名不存在，则返回 null; 否则返回指定的上下文对象
     */
    public static Context createContextForPackage(Context context, String pkgName) {
        Context ctx = null;
        try {
            // CONTEXT_IGNORE_SECURITY allows a context for another installed package; a null
            // context or a missing package ends in the catch and returns null.
            ctx = context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (NullPointerException | PackageManager.NameNotFoundException
            | Resources.NotFoundException e) {
            // do nothing here
        }
        return ctx;
    }

    /**
     * 获取应用安装时间
     */
    public static long getPackageInstallTime(Context context, String pkgName) {
        PackageInfo info;
        try {
            // Returns the first install time in milliseconds since the epoch, or 0 when the
            // package is not found, so 0 also signals a failed lookup.
            info = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0l;
        }
        return info.firstInstallTime;
    }

    public static void startActivitySafely(Context context, Intent intent) {
        // A null intent is ignored, and any exception from starting, such as
        // ActivityNotFoundException, is swallowed, so callers get no sign that the launch failed.
        if (intent == null) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // do nothing here
        }
    }

    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        // Same contract as startActivitySafely, with the result delivered to the activity under
        // requestCode.
        if (intent == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // do nothing here
        }
    }

    public static Intent getGooglePlayIntent(Context context, final String packageName) {
        // Always applies the network check, so it returns null when offline.
        return buildMarketIntent(context, packageName, true);
    }

    public static Intent createPackageIntent(Context context, String packageName, boolean checkNetwork) {
        // Returns null only when checkNetwork is set and isNetworkAvailable is false; otherwise
        // the intent's data is appDetailUri followed directly by packageName.
        if (checkNetwork) {
            if (!isNetworkAvailable(context)) {
                return null;
            }
        }

        Intent intent = new Intent(StringDecoder.decode(new byte[] {}, ""),
            Uri.parse(appDetailUri + packageName));

        // NEW_TASK lets a non-activity context start the intent; CLEAR_TOP and
        // RESET_TASK_IF_NEEDED reuse and reset an existing task of the handler.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> act = packageManager.queryIntentActivities(intent, 0);
        // If any resolving activity belongs to targetPackage, the intent is pinned to the first
        // such match. Otherwise it is returned unpinned and the system picks the handler.
        for (ResolveInfo resolveInfo : act) {
            if (TextUtils
                .equals(resolveInfo.activityInfo.applicationInfo.packageName, targetPackage)) {
                ComponentName name = new ComponentName(
                    resolveInfo.activityInfo.applicationInfo.packageName,
                    resolveInfo.activityInfo.name);
                intent.setComponent(name);
                return intent;
            }
        }

        return intent;
    }

    public static Intent buildMarketIntent(Context context, final String packageName, boolean checkNetwork) {
        // Returns null only when checkNetwork is set and no network is available.
        if (checkNetwork) {
            if (!isNetworkAvailable(context)) {
                return null;
            }
        }

        // Example: own package com.example.app is longer than 4 characters, so the first 4 are
        // dropped to give example.app, then dots become underscores to give example_app. A name of
        // 4 or fewer characters only gets the dot replacement.
        String packName = context.getPackageName();
        if (packName.length() > 4) {
            packName = packName.substring(4, packName.length());
        }
        packName = packName.replace('.', '_');

        String target = "";
        // An empty packageName, or the app's own package, targets the app itself with nothing
        // appended. Any other package gets a separator and the transformed own name appended. When
        // AppBridge holds a non-empty value, a second separator and that value are appended as
        // well.
        if (TextUtils.isEmpty(packageName) || TextUtils.equals(packageName, context.getPackageName())) {
            target = context.getPackageName();
        } else {
            target = packageName
                + StringDecoder.decode(new byte[] {}, "")
                + packName;
            String cp = AppBridge
                .getString(StringDecoder.decode(new byte[] {}, ""), "");
            if (!TextUtils.isEmpty(cp)) {
                target = target
                    + StringDecoder.decode(new byte[] {}, "")
                    + cp;
            }
        }

        // The data URI is marketUri followed by target with no escaping, so target must already be
        // valid URI text.
        Intent intent = new Intent(StringDecoder.decode(new byte[] {}, ""),
            Uri.parse(marketUri + target));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> act = packageManager.queryIntentActivities(intent, 0);
        // Same pinning rule as createPackageIntent: the first activity from targetPackage wins,
        // else the intent stays unpinned.
        for (ResolveInfo resolveInfo : act) {
            if (TextUtils
                .equals(resolveInfo.activityInfo.applicationInfo.packageName, targetPackage)) {
                ComponentName name = new ComponentName(
                    resolveInfo.activityInfo.applicationInfo.packageName,
                    resolveInfo.activityInfo.name);
                intent.setComponent(name);
                return intent;
            }
        }
        return intent;
    }

    /**
     * Reads the whole stream as text in the platform default charset, 1024 chars at a time.
     * Returns an empty string for an empty stream and null if a read throws; the stream is closed
     * through the readers in either case.
     */
    public static String readStream(InputStream inputStream) {

        InputStreamReader reader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(reader);

        char[] buffer = new char[1024];
        int nReadCount = 0;
        StringBuilder sbReader = new StringBuilder("");
        try {
            while ((nReadCount = bufferedReader.read(buffer)) > 0) {
                sbReader.append(buffer, 0, nReadCount);
            }
        } catch (IOException ignored) {
            return null;
        } finally {
            try {
                // Closing the BufferedReader also closes reader and the caller's stream, so the
                // second close acts on an already closed reader.
                bufferedReader.close();
                reader.close();
            } catch (IOException e) {
                // do nothing here
            }
        }
        return sbReader.toString();
    }

    /////////////////////////////////////////////////////////////////////////////////////

    protected static char hexDigits[] = {
        '0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', 'a', 'b',
        'c', 'd', 'e', 'f'
    };
    /**
     * Shared by digestFile and digestBytes, which are synchronized because reset, update and
     * digest on one instance must not interleave across threads; the field stays null if the
     * algorithm lookup fails.
     */
    protected static MessageDigest digest = null;

    static {
        try {
            // Created once at class load with the algorithm name from StringDecoder.
            digest = MessageDigest.getInstance(StringDecoder.decode(new byte[] {}, ""));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static String digestString(String string) {
        // Converts the string to bytes with the platform default charset before hashing.
        return digestBytes(string.getBytes());
    }

    public static boolean digestEquals(String string, String digest32) {
        // The comparison is case-sensitive against the lowercase hex from toHex, so an uppercase
        // expected value never matches.
        return digestString(string).equals(digest32);
    }

    public static synchronized String digestFile(File file) throws IOException {
        // Reset first so state left by an earlier call that threw mid-read cannot leak into this
        // hash. The file is fed in 1024-byte chunks and is closed even if a read throws.
        digest.reset();
        InputStream in = new FileInputStream(file);
        byte[] buffer = new byte[1024];
        int numRead = 0;
        try {
            while ((numRead = in.read(buffer)) > 0) {
                digest.update(buffer, 0, numRead);
            }
        } finally {
            in.close();
        }
        return toHex(digest.digest());
    }

    public static synchronized String digestBytes(byte[] data) {
        // The returned hex string is twice as long as the digest in bytes.
        digest.reset();
        digest.update(data);
        return toHex(digest.digest());
    }

    private static String toHex(byte[] data) {
        return toHexString(data, 0, data.length);
    }

    private static String toHexString(byte[] data, int from, int length) {
        // Capacity is 2 * length because each byte becomes two hex chars; the loop covers
        // data[from] through data[from + length - 1].
        StringBuffer sb = new StringBuffer(2 * length);
        int end = from + length;
        for (int i = from; i < end; ++i) {
            appendHexByte(data[i], sb);
        }
        return sb.toString();
    }

    private static void appendHexByte(byte b, StringBuffer sb) {
        // Example: byte 0xA7 (-89 as a signed byte) masks to 0xA0, shifted right 4 gives 10, which
        // is 'a'; the low nibble 7 gives '7', so the output is "a7". Masking before the shift
        // keeps the sign bits out of the index.
        char c1 = hexDigits[(b & 0xf0) >> 4];
        char c2 = hexDigits[b & 0x0f];
        sb.append(c1);
        sb.append(c2);
    }
}
