package app.interactive;

import com.torrono.sdk.SdkCore;

public class InteractiveCache {
    public static volatile InteractiveCache instance;
    public final String cacheDir;
    public long maxAgeMillis = 24 * 60 * 60 * 1000;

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
        cacheDir = SdkCore.appContext.getFilesDir().getAbsolutePath() + "/interactiveCache";
    }

}
