/*
 * Static screen helpers. One checks whether a named activity class tops the foremost running task.
 * The other caches the default display's pixel width and height in static fields for other code to
 * read.
 */
package ads.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.List;

public class DeviceScreen {
    /**
     * Both stay 0 until loadScreenMetrics runs.
     */
    public static int screenWidth;
    public static int screenHeight;

    public static boolean isTopActivity(Context context, String activityName) {
        if (context == null || TextUtils.isEmpty(activityName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since API 21, getRunningTasks returns only the caller's own tasks, so this detects only
        // the host app's activities.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            // activityName must be the fully qualified class name to match.
            return activityName.equals(list.get(0).topActivity.getClassName());
        }
        return false;
    }

    public static void loadScreenMetrics(Context context) {
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        // Without a window manager, the previous values are kept.
        if (wm != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        }
    }
}
