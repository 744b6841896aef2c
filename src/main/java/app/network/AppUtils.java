/*
 * Each method passes its arguments on unchanged, so key names and defaults are whatever the caller
 * gives; only currentTimeSeconds computes anything itself.
 */
package app.network;

import android.content.Context;

import app.core.PrefsStore;
import app.share.ResourceHelper;

/** The analytics code's helpers: its preferences are PrefsStore's, its VPN check ResourceHelper's. */
public class AppUtils {

    public static void putLong(Context context, String key, long value) {
        PrefsStore.putLong(context, key, value);
    }

    public static long getLong(Context context, String key, long def) {
        return PrefsStore.getLong(context, key, def);
    }

    public static void putString(Context context, String key, String value) {
        PrefsStore.putString(context, key, value);
    }

    public static String getString(Context context, String key, String def) {
        return PrefsStore.getString(context, key, def);
    }

    public static int currentTimeSeconds() {
        // Whole seconds since the epoch, truncated: 1,700,000,123,456 ms gives 1,700,000,123.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static boolean isVpnActive() {
        // Walks the network interfaces, so it gives false whenever that walk fails.
        return ResourceHelper.isVPN();
    }
}
