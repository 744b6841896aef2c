/*
 * Wraps the UMeng analytics SDK: init configures UMeng when an app key is given, starts the
 * internal AnalyticsTracker and logs an environment event. reportError forwards errors to UMeng
 * but skips an immediate repeat of the last one, and onResume and onPause pass activity lifecycle
 * calls through. reportError reads AppContext, so init should run first.
 */
package app.ads3;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.network.AnalyticsTracker;
import util.StringDecoder;
import app.core.PrefsStore;
import app.share.ResourceHelper;
import common.AppContext;

import java.util.HashMap;

/**
 * 分析报告管理
 * 封装 UMeng 分析SDK
 */
public class AnalyticsReporter {

    /**
     * Log tag, filled by the static block when the class loads.
     */
    private static String TAG = "";
    
    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }
    
    /**
     * 初始化分析SDK
     */
    public static void init(final Application context, String appKey) {
        boolean enableDebug = PrefsStore.isDebug(context);
        
        AppContext.init(context);
        
        // 初始化 UMeng
        if (appKey != null) {
            // Reached only with a non-null key; the current locale string, such as "en_US",
            // becomes the UMeng channel argument, and each getter is checked so that a missing
            // resource or locale leaves it null.
            String deviceInfo = null;
            if (context.getResources() != null && 
                context.getResources().getConfiguration() != null &&
                context.getResources().getConfiguration().locale != null) {
                deviceInfo = context.getResources().getConfiguration().locale.toString();
            }
            
            // An empty locale string is passed as null; encryption and SDK logging, the latter
            // only for debug builds, are set after init.
            UMConfigure.init(context, appKey, 
                TextUtils.isEmpty(deviceInfo) ? null : deviceInfo, 
                1, null);
            UMConfigure.setEncryptEnabled(true);
            UMConfigure.setLogEnabled(enableDebug);
            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        }
        
        // 初始化内部追踪器
        AnalyticsTracker.init(context);
        
        // Writes 0 under a decoded preferences key on every init.
        PrefsStore.putInt(context, StringDecoder.decode(new byte[]{}, ""), 0);
        
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        
        HashMap<String, Object> envParams = new HashMap<String, Object>() {{
            put(StringDecoder.decode(new byte[]{}, ""), 
                StringDecoder.decode(new byte[]{}, ""));
            put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }};
        AnalyticsTracker.logEvent(StringDecoder.decode(new byte[]{}, ""), envParams);
    }
    
    /**
     * 报告错误
     */
    public static void reportError(String errorMsg) {
        // Repeats are filtered by hashing the Android id plus the message and comparing it with
        // the last stored hash: "timeout" twice in a row is sent once, while "a", "b", "a" sends
        // all three, since only the latest hash is kept.
        String deviceId = ResourceHelper.getAndroidId(AppContext.getContext());
        String combined = deviceId + errorMsg;
        int newHash = combined.hashCode();
        
        int lastHash = PrefsStore.getInt(AppContext.getContext(), 
            StringDecoder.decode(new byte[]{}, ""), 0);
        
        if (newHash != lastHash) {
            MobclickAgent.reportError(AppContext.getContext(), errorMsg);
            PrefsStore.putInt(AppContext.getContext(), 
                StringDecoder.decode(new byte[]{}, ""), newHash);
        }
    }
    
    /**
     * 页面恢复时调用
     */
    public static void onResume(Activity activity) {
        // Pair with onPause from the same activity's lifecycle so UMeng can track its sessions.
        MobclickAgent.onResume(activity);
    }
    
    /**
     * 页面暂停时调用
     */
    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }
}
