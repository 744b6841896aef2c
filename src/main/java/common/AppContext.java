/*
 * Process-wide holder that must be filled by init before use; getContext returns null until then.
 */
package common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Holds the application context, given at start-up, and a handler on the main thread. */
public final class AppContext {
    private static Context context;
    private static Handler handler;

    private AppContext() {
    }

    public static synchronized void init(Context appContext) {
        // Keeps the application context when there is one, so a passed Activity is not held for
        // the life of the process.
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        // The handler is created once, and later init calls only replace the context.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return handler;
    }
}
