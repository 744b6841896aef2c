/*
 * Holds process-wide static state: string keys decoded once at class load, the launcher class, one
 * shared Gson instance and the current activity, which init and setLauncherClass overwrite on each
 * call.
 */
package app.bridge;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import util.StringDecoder;

public class AppState {

    public static final String facebookUidKey = StringDecoder.decode(new byte[]{}, "");
    public static final String adwordsReferrerKey = StringDecoder.decode(new byte[]{}, "");
    public static final String launcherTypeKey = StringDecoder.decode(new byte[]{}, "");
    public static final String firstInstallKey = StringDecoder.decode(new byte[]{}, "");
    public static final String idfaKey = StringDecoder.decode(new byte[]{}, "");
    public static final String emptyValueKey = StringDecoder.decode(new byte[]{}, "");
    public static final String adflyDayTimeKey = StringDecoder.decode(new byte[]{}, "");
    public static final String adflyVideoCountKey = StringDecoder.decode(new byte[]{}, "");

    public static Class launcherClass = null;
    /**
     * Built with default GsonBuilder settings and shared, so callers reuse one instance.
     */
    public static Gson GSON = new GsonBuilder().create();
    public static Activity currentActivity = null;
    /**
     * Replaces any earlier activity, so the field holds the most recent one passed in.
     */
    public static void init(Activity activity) {
        AppState.currentActivity = activity;
    }
    public static void setLauncherClass(Class launcherClass) {
        AppState.launcherClass = launcherClass;
    }
}
