/*
 * Names the kind of connection the device is using, as a short label for logs, and holds the
 * shared executor that runs log uploads.
 */
package ads.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.Executor;

public class NetworkUtils {
    /**
     * Runs the log uploads.
     */
    public static final Executor executor = ThreadPools.threadPool;

    /**
     * "noNetwork" without a connection, "wifi", "mobile" or "ethernet" for those connections, and
     * "unknow" for any other kind.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no connection.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "noNetwork";
        }
        // Only the active network's type is checked; any other type, such as a VPN or Bluetooth,
        // returns "unknow".
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                return "unknow";
        }
    }
}
