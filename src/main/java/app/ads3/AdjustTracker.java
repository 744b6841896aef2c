/*
 * Wraps the Adjust SDK: init configures and starts it, reports the install source and full
 * attribution to AnalyticsTracker, and helper methods send Adjust events whose tokens come from a
 * map held in AppState. Attribution arrives on a listener that stores the network in PrefsStore
 * and forwards the callback to an optional listener kept in a static field. That listener also
 * reports the attribution together with the time elapsed since init began. Because init reads
 * values back from PrefsStore, it also re-reports a cached network and, once a positive elapsed
 * time has been stored, the current attribution. setGlobalParameters must supply the event map
 * before the mapped-event helpers can find any token.
 */
package app.ads3;

import android.app.Application;
import android.text.TextUtils;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.oaid.AdjustOaid;

import java.util.HashMap;
import java.util.Map;

import app.core.AppState;
import app.core.PrefsStore;
import app.network.AnalyticsTracker;
import util.StringDecoder;

public class AdjustTracker {
    /**
     * Log tag for the event and init logging below, resolved once when the class loads.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    
    /**
     * 事件追踪处理器，统一处理事件追踪逻辑
     * @param eventName 事件名称
     * @param token Adjust事件token
     * @param revenue 收入金额
     * @param currency 货币单位
     * @param transactionId 交易ID
     * @return 追踪是否成功
     */
    private static boolean trackEventInternal(String eventName, String token, double revenue, String currency, String transactionId) {
        // Adjust identifies the event by token, not eventName; eventName appears only in the debug
        // log line below.
        com.adjust.sdk.AdjustEvent adjustEvent = new com.adjust.sdk.AdjustEvent(token);
        
        // 设置收入信息（如果提供了有效信息）
        if (revenue >= 0 && !TextUtils.isEmpty(currency)) {
            // Revenue is attached only when it is at least 0 and currency is non-empty;
            // trackSimpleEvent passes -1 and null, so it skips this, while revenue 0 with a
            // currency is still attached.
            adjustEvent.setRevenue(revenue, currency);
        }
        
        // 设置交易ID（如果提供了）
        if (!TextUtils.isEmpty(transactionId)) {
            // The three-argument overloads pass null here, so they never set an order ID.
            adjustEvent.setOrderId(transactionId);
        }
        
        // 发送事件
        com.adjust.sdk.Adjust.trackEvent(adjustEvent);
        
        // 调试模式下的日志记录
        if (PrefsStore.isDebug(AppState.getApplication())) {
            // Runs only when PrefsStore reports debug for the AppState application, joining the
            // event name, token, revenue, currency and transaction ID into one line.
            android.util.Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName + 
                StringDecoder.decode(new byte[]{}, "") + token + 
                StringDecoder.decode(new byte[]{}, "") + revenue + 
                StringDecoder.decode(new byte[]{}, "") + currency + 
                StringDecoder.decode(new byte[]{}, "") + transactionId);
        }
        
        // Always true once the event is handed to Adjust.trackEvent; callers get false only from
        // the unmapped branches of trackMappedEvent and logMappedEvent.
        return true;
    }

    /**
     * 初始化数据基线并进行状态报告。
     * 功能：
     * 1. 创建并配置Adjust分析工具配置
     * 2. 设置归因变化监听器
     * 3. 处理用户来源追踪
     * 4. 上报归因相关数据
     * @param app Application实例，用于获取应用上下文
     * @param cfg Adjust应用配置令牌，用于标识应用
     */
    public static void init(final Application app, String cfg) {
        // Final so the attribution listener, which may run much later, can still read it when it
        // measures elapsed time.
        final long startTs = System.currentTimeMillis(); // 记录初始化开始时间，用于计算初始化耗时
        
        // 初始化应用状态与数据跟踪器
        AppState.init(app);
        // These run before everything else, even when cfg is null, because the listener and the
        // reports below read AppState.getApplication() and send through AnalyticsTracker.
        AnalyticsTracker.init(app);
        
        // 仅在提供了配置时初始化Adjust
        if (cfg != null) {
            // 根据构建类型设置不同的环境标识
            boolean isDebug = PrefsStore.isDebug(app);
            // The same debug flag that picks the environment string also turns on verbose SDK
            // logging just below.
            String environment = isDebug ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
            
            // 创建并配置Adjust分析工具配置
            com.adjust.sdk.AdjustConfig config = new com.adjust.sdk.AdjustConfig(app, cfg, environment);
            if (isDebug) {
                config.setLogLevel(com.adjust.sdk.LogLevel.VERBOSE);
            }
            
            // 归因变化监听器
            OnAttributionChangedListener listener = new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    android.util.Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + attribution.network);
                    
                    // 处理用户来源追踪
                    try {
                        // toLowerCase is reached only after this non-empty check, so a null or
                        // empty network skips the whole source-tracking step.
                        if (!TextUtils.isEmpty(attribution.network)) {
                            android.util.Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + attribution.network);
                            
                            // 存储原始网络值
                            String networkValue = attribution.network;
                            // The raw network is written on every callback, before any filtering,
                            // so this preference holds the latest value even when no report
                            // follows.
                            PrefsStore.putString(AppState.getApplication(), StringDecoder.decode(new byte[]{}, ""), networkValue);
                            String lowerNetwork = networkValue.toLowerCase();
                            
                            // 过滤空值、特定值和已记录过的来源
                            if (!TextUtils.isEmpty(lowerNetwork) && 
                                    !TextUtils.equals(lowerNetwork, StringDecoder.decode(new byte[]{}, "")) &&
                                    TextUtils.isEmpty(PrefsStore.getString(AppState.getApplication(), StringDecoder.decode(new byte[]{}, ""), ""))) {
                                // 缓存并上报有效来源
                                PrefsStore.putString(AppState.getApplication(), StringDecoder.decode(new byte[]{}, ""), attribution.network);
                                // The report carries the original-case network; lowerNetwork is
                                // used only for the comparison against the excluded value.
                                AnalyticsTracker.logUserStatusWithFlag(StringDecoder.decode(new byte[]{}, ""), attribution.network, true);
                            }
                        }
                        
                        // 调用外部设置的监听器（如果有）
                        if (onAttributionChangedListener != null) {
                            // The field is read at callback time, so
                            // setOnAttributionChangedListener may be called after init; an
                            // exception thrown here is printed and does not stop the separate
                            // full-attribution report below.
                            onAttributionChangedListener.onAttributionChanged(attribution);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    // 上报完整的归因信息
                    try {
                        // Eleven attribution fields go into one JSON object; costAmount goes
                        // through putJsonObject, unlike the ten string fields.
                        org.json.JSONObject attributionJson = new org.json.JSONObject();
                        PrefsStore.putJsonString(attributionJson, StringDecoder.decode(new byte[]{}, ""), attribution.trackerToken);
                        PrefsStore.putJsonString(attributionJson, StringDecoder.decode(new byte[]{}, ""), attribution.trackerName);
                        PrefsStore.putJsonString(attributionJson, StringDecoder.decode(new byte[]{}, ""), attribution.network);
                        PrefsStore.putJsonString(attributionJson, StringDecoder.decode(new byte[]{}, ""), attribution.campaign);
                        PrefsStore.putJsonString(attributionJson, StringDecoder.decode(new byte[]{}, ""), attribution.adgroup);
                        PrefsStore.putJsonString(attributionJson, StringDecoder.decode(new byte[]{}, ""), attribution.creative);
                        PrefsStore.putJsonString(attributionJson, StringDecoder.decode(new byte[]{}, ""), attribution.clickLabel);
                        PrefsStore.putJsonString(attributionJson, StringDecoder.decode(new byte[]{}, ""), attribution.adid);
                        PrefsStore.putJsonString(attributionJson, StringDecoder.decode(new byte[]{}, ""), attribution.costType);
                        PrefsStore.putJsonObject(attributionJson, StringDecoder.decode(new byte[]{}, ""), attribution.costAmount);
                        PrefsStore.putJsonString(attributionJson, StringDecoder.decode(new byte[]{}, ""), attribution.costCurrency);
                        
                        // 记录从初始化到归因回调的耗时
                        long initTime = System.currentTimeMillis() - startTs;
                        // Only a positive elapsed time is stored: startTs 1000 and a callback at
                        // 1450 store 450, while a reading at or before startTs stores nothing,
                        // though the payload still carries it.
                        if (initTime > 0) {
                            PrefsStore.putLong(AppState.getApplication(), StringDecoder.decode(new byte[]{}, ""), initTime);
                        }
                        org.json.JSONObject payload = new org.json.JSONObject();
                        PrefsStore.putJsonLong(payload, StringDecoder.decode(new byte[]{}, ""), initTime);  // 初始化耗时
                        PrefsStore.putJsonObject(payload, StringDecoder.decode(new byte[]{}, ""), attributionJson);  // 完整归因信息
                        // Sends the elapsed time and the nested attribution object with the flag
                        // set to true.
                        AnalyticsTracker.logJsonWithFlag(StringDecoder.decode(new byte[]{}, ""), payload, true);
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Registered on the config before onCreate, so the SDK has the listener from the
            // moment it starts.
            config.setOnAttributionChangedListener(listener);
            
            // 读取OAID信息并初始化Adjust
            AdjustOaid.readOaid(app);
            // Starts the SDK only after the OAID read and listener registration; when cfg is null
            // nothing is started here, yet the Adjust.getAttribution calls below still run.
            com.adjust.sdk.Adjust.onCreate(config);
        }
        
        android.util.Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        
        // 检查缓存的网络信息
        String savedNetwork = getSavedNetwork();
        // A cached network takes priority and is reported as-is; only without one is the SDK
        // queried, with a null attribution treated as an empty network.
        if (!TextUtils.isEmpty(savedNetwork)) {
            // 已有缓存来源，直接上报
            AnalyticsTracker.logUserStatusWithFlag(StringDecoder.decode(new byte[]{}, ""), savedNetwork, true);
        } else {
            // 无缓存来源，获取当前SDK信息
            try {
                AdjustAttribution currentAttribution = com.adjust.sdk.Adjust.getAttribution();
                String current = currentAttribution != null ? currentAttribution.network : "";
                android.util.Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + current);
                
                // 上报有效的当前来源
                if (!TextUtils.isEmpty(current) && !TextUtils.equals(current.toLowerCase(), StringDecoder.decode(new byte[]{}, ""))) {
                    // toLowerCase runs only after the non-empty check, and a network matching the
                    // excluded value once lowercased is not reported.
                    AnalyticsTracker.logUserStatusWithFlag(StringDecoder.decode(new byte[]{}, ""), current, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // 若已有归因信息和耗时记录，再次上报
        try {
            // Needs both a non-empty current network and a positive stored elapsed time, read with
            // default 0; before any callback has stored a time, nothing is sent here.
            AdjustAttribution finalAttr = com.adjust.sdk.Adjust.getAttribution();
            long initTime = PrefsStore.getLong(AppState.getApplication(), StringDecoder.decode(new byte[]{}, ""), 0L);
            
            // 仅当有效归因信息存在且初始化时间大于0时上报
            if (finalAttr != null && !TextUtils.isEmpty(finalAttr.network) && initTime > 0) {
                // Built with the same layout as the listener's payload, but the elapsed time here
                // is the stored value, not one measured in this call.
                org.json.JSONObject fallbackAttr = new org.json.JSONObject();
                PrefsStore.putJsonString(fallbackAttr, StringDecoder.decode(new byte[]{}, ""), finalAttr.trackerToken);
                PrefsStore.putJsonString(fallbackAttr, StringDecoder.decode(new byte[]{}, ""), finalAttr.trackerName);
                PrefsStore.putJsonString(fallbackAttr, StringDecoder.decode(new byte[]{}, ""), finalAttr.network);
                PrefsStore.putJsonString(fallbackAttr, StringDecoder.decode(new byte[]{}, ""), finalAttr.campaign);
                PrefsStore.putJsonString(fallbackAttr, StringDecoder.decode(new byte[]{}, ""), finalAttr.adgroup);
                PrefsStore.putJsonString(fallbackAttr, StringDecoder.decode(new byte[]{}, ""), finalAttr.creative);
                PrefsStore.putJsonString(fallbackAttr, StringDecoder.decode(new byte[]{}, ""), finalAttr.clickLabel);
                PrefsStore.putJsonString(fallbackAttr, StringDecoder.decode(new byte[]{}, ""), finalAttr.adid);
                PrefsStore.putJsonString(fallbackAttr, StringDecoder.decode(new byte[]{}, ""), finalAttr.costType);
                PrefsStore.putJsonObject(fallbackAttr, StringDecoder.decode(new byte[]{}, ""), finalAttr.costAmount);
                PrefsStore.putJsonString(fallbackAttr, StringDecoder.decode(new byte[]{}, ""), finalAttr.costCurrency);
                
                // 构建完整的payload并上报
                org.json.JSONObject fallbackPayload = new org.json.JSONObject();
                PrefsStore.putJsonLong(fallbackPayload, StringDecoder.decode(new byte[]{}, ""), initTime);  // 初始化时间
                PrefsStore.putJsonObject(fallbackPayload, StringDecoder.decode(new byte[]{}, ""), fallbackAttr);  // 完整归因信息
                AnalyticsTracker.logJsonWithFlag(StringDecoder.decode(new byte[]{}, ""), fallbackPayload, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Filled by an instance initializer of an anonymous HashMap subclass; this event and the
        // next are sent on every init, whether or not cfg was given.
        final java.util.HashMap<String, Object> sdkInitParams = new java.util.HashMap<String, Object>() {
            {
                put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            }
        };
        AnalyticsTracker.logEvent(StringDecoder.decode(new byte[]{}, ""), sdkInitParams);
        // 上报包含SDK版本的信息
        final java.util.HashMap<String, Object> sdkInitInfoParams = new java.util.HashMap<String, Object>() {
            {
                put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                // Adds the SDK version string that the Adjust library reports.
                put(StringDecoder.decode(new byte[]{}, ""), com.adjust.sdk.Adjust.getSdkVersion());
            }
        };
        AnalyticsTracker.logEvent(StringDecoder.decode(new byte[]{}, ""), sdkInitInfoParams);
    }

    /**
     * 获取保存的网络渠道信息
     * @return 网络渠道信息，如果不存在则返回空字符串
     */
    public static String getSavedNetwork() {
        // Uses "" as the default, so init tests emptiness rather than null.
        return PrefsStore.getString(AppState.getApplication(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * 获取缓存的网络渠道信息
     * @return 缓存的网络渠道信息，如果不存在则返回空字符串
     */
    public static String getCachedNetwork() {
        // Reads a decoded key with an empty default; nothing in this class calls it.
        return PrefsStore.getString(AppState.getApplication(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * 当应用恢复到前台时，通知 Adjust SDK。
     */
    public static void onResume() {
        com.adjust.sdk.Adjust.onResume();
    }

    /**
     * 当应用进入后台时，通知 Adjust SDK。
     */
    public static void onPause() {
        com.adjust.sdk.Adjust.onPause();
    }

    /**
     * Null means the listener inside init does only its own reporting.
     */
    private static OnAttributionChangedListener onAttributionChangedListener = null;


    /**
     * 设置归因变化监听器
     * @param listener 外部归因变化监听器
     */
    public static void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        // The last value set wins, and passing null clears the hook.
        onAttributionChangedListener = listener;
    }

    /**
     * Looks up the Adjust token for eventId in the AppState map; an unmapped ID is logged at debug
     * level and returns false without sending anything.
     */
    public static boolean trackMappedEvent(String eventId, double revenue, String currency, String transactionId) {
        if (AppState.getParams().containsKey(eventId)) {
            // 获取事件token和映射值
            String token = AppState.getParams().get(eventId);
            return trackEventInternal(eventId, token, revenue, currency, transactionId);
        } else {
            android.util.Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + eventId);
            return false;
        }
    }

    /**
     * 追踪事件并支持预置key映射的便捷方法
     * @param eventId 事件名称
     * @param revenue 收入金额
     * @param currency 货币单位
     * @return 追踪是否成功
     */
    public static boolean trackMappedEvent(String eventId, double revenue, String currency) {
        // A null transaction ID means no order ID is set.
        return trackMappedEvent(eventId, revenue, currency, null); // 调用原方法并传递null作为trans_id
    }
    
    /**
     * 发送简单事件（无参数）
     * 
     * @param name 事件名称
     * @return 事件是否成功发送
     */
    public static boolean trackSimpleEvent(String name) {
        // Revenue -1 and a null currency fail the revenue check, so the event goes out with only
        // its token.
        return trackMappedEvent(name, -1, null, null); // 传递无效值表示无参数事件
    }
    
    /**
     * 设置全局参数映射
     * @param params 新的全局参数映射
     */
    public static void setGlobalParameters(Map<String, String> params) {
        // 为空时使用新建的HashMap
        AppState.setParams(params != null ? params : new HashMap<>());
    }

    /**
     * Same lookup and sending as the four-argument trackMappedEvent; only the unmapped branch
     * differs, logging at info level instead.
     */
    public static boolean logMappedEvent(String eventId, double revenue, String currency, String transactionId) {
        if (AppState.getParams().containsKey(eventId)) {
            // 获取事件token和映射值
            String token = AppState.getParams().get(eventId);
            // 直接调用统一的事件追踪处理器
            return trackEventInternal(eventId, token, revenue, currency, transactionId);
        } else {
            android.util.Log.i(TAG, StringDecoder.decode(new byte[]{}, "") + eventId);
            return false;
        }
    }

    /**
     * 追踪事件并支持预置key映射的便捷方法
     * @param eventId 事件名称
     * @param revenue 收入金额
     * @param currency 货币单位
     * @return 追踪是否成功
     */
    public static boolean logMappedEvent(String eventId, double revenue, String currency) {
        return logMappedEvent(eventId, revenue, currency, null); // 调用原方法并传递null作为trans_id
    }
    
    /**
     * 发送简单事件（无参数）
     * 
     * @param name 事件名称
     * @return 事件是否成功发送
     */
    public static boolean logSimpleEvent(String name) {
        // Same as trackSimpleEvent except that an unmapped name is logged at info level.
        return logMappedEvent(name, -1, null, null); // 传递无效值表示无参数事件
    }
}
