/*
 * Lazily created singleton that holds a cache directory path and a cache lifetime.
 */
package app.interactive;

import com.torrono.sdk.TorroNo;

public class InteractiveCache {
    public static volatile InteractiveCache instance;
    public final String cachePath;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
     */
    public long cacheTime = 24 * 60 * 60 * 1000;

    public static InteractiveCache getInstance() {
        if (instance == null) {
            synchronized (InteractiveCache.class) {
                if (instance == null) {
                    instance = new InteractiveCache();
                }
            }
        }
        return instance;
    }

    public InteractiveCache() {
        // TorroNo.appContext must be set before the first getInstance call, since this path is
        // built from its files directory.
        cachePath = TorroNo.appContext.getFilesDir().getAbsolutePath() + "/interactiveCache";
    }

}
