// Stand-in for the OkSpin SDK (icon, interactive and offerwall ads), which can't be had here. It
// fills every request: start-up succeeds (reported on the main thread, as the listener is set after
// initSDK), an icon loads and shows as an empty view, the interactive ad is ready and opens, then
// closes. It logs each call under the tag "OkSpin".
package com.spin.ok.gp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.spin.ok.gp.utils.Error;

import java.util.HashSet;
import java.util.Set;

public class OkSpin {
    private static final String TAG = "OkSpin";
    private static boolean init;
    private static SpinListener listener;
    private static final Set<String> readyIcons = new HashSet<>();

    public interface SpinListener {
        void onInitSuccess();

        void onInitFailed(Error error);

        void onIconReady(String id);

        void onIconLoadFailed(String id, Error error);

        void onIconShowFailed(String id, Error error);

        void onIconClick(String id);

        void onInteractiveOpen(String id);

        void onInteractiveOpenFailed(String id, Error error);

        void onInteractiveClose(String id);

        void onOfferWallOpen(String id);

        void onOfferWallOpenFailed(String id, Error error);

        void onOfferWallClose(String id);
    }

    public static boolean isInit() {
        return init;
    }

    public static void initSDK(String key) {
        Log.i(TAG, "initSDK " + key);
        new Handler(Looper.getMainLooper()).post(() -> {
            init = true;
            listener.onInitSuccess();
        });
    }

    public static void setListener(SpinListener spinListener) {
        listener = spinListener;
    }

    public static void loadIcon(String id) {
        Log.i(TAG, "loadIcon " + id);
        readyIcons.add(id);
        listener.onIconReady(id);
    }

    public static boolean isIconReady(String id) {
        return readyIcons.contains(id);
    }

    public static View showIcon(String id) {
        Log.i(TAG, "showIcon " + id);
        return readyIcons.contains(id) ? new View(applicationContext()) : null;
    }

    public static boolean isInteractiveReady(String id) {
        return init;
    }

    public static void openInteractive(String id) {
        Log.i(TAG, "openInteractive " + id);
        // Open and close come at once with nothing on screen, while the SDK reports close only
        // when the user leaves the ad.
        listener.onInteractiveOpen(id);
        listener.onInteractiveClose(id);
    }

    // The SDK finds the application itself; initSDK is given only the key.
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
