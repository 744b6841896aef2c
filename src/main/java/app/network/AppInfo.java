/*
 * Reads the debug flag from PrefsStore, and the version name and code from this app's own
 * PackageInfo, fetched again on every call.
 */
package app.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.core.PrefsStore;

/** The app's debug flag and version, as the upload reports them. */
class AppInfo {

    static boolean isDebug(Context context) {
        return PrefsStore.isDebug(context);
    }

    static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing package gives "" for the name and 0 for the code, never an exception.
        return info == null ? "" : info.versionName;
    }

    static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic info; a NameNotFoundException for the app's own
            // package becomes null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
