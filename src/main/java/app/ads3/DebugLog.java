/*
 * Wraps android.util.Log so that output appears only while a static flag is on; the flag starts
 * false, so nothing is logged until setLoggingEnabled(true) is called. The verbose, logVerbose and
 * logError helpers route through v and e, so the same flag gates them. The one-argument helpers
 * use the fixed tag "DebugLog".
 */
package app.ads3;

import android.util.Log;

/**
 * 日志输出工具类，统一管理日志的开关和输出。
 * 功能：
 * 1. 统一的日志输出接口
 * 2. 支持动态开关控制
 * 3. 封装Android Log API
 */
public class DebugLog {
    private static final String TAG = "DebugLog";
    /**
     * Every output method reads this flag on each call, so a change takes effect on the next log
     * call.
     */
    private static boolean loggingEnabled = false;

    /**
     * 设置日志输出开关
     * @param enabled true开启日志输出，false关闭日志输出
     */
    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }
    
    /**
     * 获取日志开关状态
     * @return true表示日志已开启，false表示日志已关闭
     */
    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static void d(String tag, String msg) {
        if (loggingEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (loggingEnabled) {
            Log.d(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (loggingEnabled) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (loggingEnabled) {
            Log.e(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (loggingEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (loggingEnabled) {
            Log.i(tag, msg, tr);
        }
    }

    public static void v(String tag, String msg) {
        if (loggingEnabled) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (loggingEnabled) {
            Log.v(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        if (loggingEnabled) {
            Log.w(tag, msg);
        }
    }

    /**
     * Overload with no message; only the throwable is passed to Log.w.
     */
    public static void w(String tag, Throwable tr) {
        if (loggingEnabled) {
            Log.w(tag, tr);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (loggingEnabled) {
            Log.w(tag, msg, tr);
        }
    }

    /**
     * Alias of v with the same flag check.
     */
    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    /**
     * Uses this class's own tag instead of one supplied by the caller.
     */
    public static void logVerbose(String msg) {
        v(TAG, msg);
    }

    public static void logVerbose(String tag, String msg) {
        v(tag, msg);
    }

    /**
     * Logs at error level under this class's tag, and only while logging is enabled.
     */
    public static void logError(String msg) {
        e(TAG, msg);
    }
}
