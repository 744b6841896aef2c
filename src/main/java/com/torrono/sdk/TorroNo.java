/*
 * Sets up the SDK for the process and keeps its shared state in static fields. initialize stores
 * the app context, ID and secret, records the WebView user agent, builds the tracker and log
 * endpoint URLs from apiHost and logHost, sends a signed config request and registers a
 * package-change receiver. It then reports to the caller only after the advertising ID lookup
 * answers. apiHost and logHost must be set before initialize, and getRequestManager needs
 * appContext, so it must not be called before initialize.
 */
package com.torrono.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import app.callback.ResultCallback;
import app.callback.StringCallback;
import app.ads4.InitCallback;
import app.params.EmptyParamsProvider;
import app.util2.AdUtils;
import app.util2.NetworkCache;
import app.util2.RequestManager;

import ads.util.AdEventLogger;
import ads.util.DeviceIds;

import config.SdkConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import disk.NameGenerator;
import disk.SizeLimiter;

import registry.Registry;

import app.net.request.HttpRequest;
import request.BaseRequest;
import app.callback3.EventSink;

import ad.download.PackageAddedReceiver;

public class TorroNo {

    /**
     * Null until initialize runs; getAppId returns it as stored.
     */
    private static String APP_ID;

    private static String appSecret;
    public static String userAgent;
    public static Context appContext;
    private static PackageAddedReceiver packageReceiver;
    private static RequestManager requestManager;

    /**
     * Either supplied by initializeWithConfig or created by initialize with debug off.
     */
    private static SdkConfig config;

    /**
     * Hosts of the SDK's API and log endpoints; settings, so that a run can point them elsewhere.
     */
    public static String apiHost = "https://api.sdkhost.example";
    public static String logHost = "https://l.sdkhost.example";

    public static void initialize(@NonNull Application context, @NonNull String appId,
        @NonNull String appSecret, ResultCallback callback) {
        // A config stored by initializeWithConfig is kept; only a missing one gets a default.
        if (config == null) {
            config = new SdkConfig();
            config.setDebug(false);
        }
        appContext = context.getApplicationContext();
        // Each call creates and destroys a throwaway WebView just to read its default user agent
        // string.
        initUserAgent();
        applyFinalizerWorkaround();
        APP_ID = appId;
        TorroNo.appSecret = appSecret;
        DeviceIds.getAndroidId(appContext);
        // Reading a static field makes sure the logger class is initialized
        int loggerFlag = AdEventLogger.initFlag;
        // The URLs are concatenated once here, so changing apiHost or logHost later leaves these
        // fields unchanged until initialize runs again.
        AdUtils.configUrl = apiHost + "/api/tracker/config/sdk_conf";
        AdUtils.adInfoUrl = apiHost + "/api/adx/adx/ads_info";
        AdUtils.userBehaviorUrl = apiHost + "/api/tracker/tracking/user_behavior";
        AdEventLogger.reportUrl = logHost + "/tracking/sdk_log";
        final BaseRequest request = new HttpRequest<>(AdUtils.configUrl);
        HashMap<String, Object> initMap = new HashMap<>();
        AdUtils.fillSignParams(appContext,initMap);
        // The stored last update time is sent only when it is not empty; otherwise the key is left
        // out of the request.
        if(!AdUtils.getSharedString("last_update_time","").equals("")){
            initMap.put("lastupdatetime",AdUtils.getSharedString("last_update_time",""));
        }
        // The config request runs independently and InitCallback handles its reply; the caller's
        // callback below does not wait for it.
        request.withParams(initMap).execute(new InitCallback());
        Registry.AppState.instance.application = context;
        initPackageMonitor();
        // The caller's callback follows the advertising ID fetch. Success is posted to the main
        // looper, while failure is passed on directly with code 10000 on whatever thread DeviceIds
        // calls back.
        DeviceIds.fetchGaidAsync(appContext, new StringCallback() {
            @Override
            public void onSuccess(String gaid) {
                new Handler(Looper.getMainLooper())
                        .post(callback::onSuccess);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(10000, message);
            }
        });

    }

    /**
     * Caches files in the app's video cache directory, capped at 512 × 1024 × 1024 = 536,870,912
     * bytes, and wraps the cache in a RequestManager.
     */
    private static RequestManager buildRequestManager() {
        EventSink eventSink = AdUtils.createEventSink(appContext);
        File fileCacheDir = AdUtils.getVideoCacheDir(appContext);

        SizeLimiter sizeLimiter = new SizeLimiter(512L * 1024 * 1024);
        NameGenerator nameGen = new NameGenerator();
        EmptyParamsProvider paramsProvider = new EmptyParamsProvider();
        NetworkCache networkCache = new NetworkCache(fileCacheDir, nameGen,
                sizeLimiter, eventSink, paramsProvider);
        return new RequestManager(networkCache);
    }

    /**
     * Stores the config first so initialize skips its default branch; passing null falls back to
     * the default.
     */
    public static void initializeWithConfig(@NonNull Application context, @NonNull String appId,
        @NonNull String appSecret,SdkConfig config,ResultCallback listener) {
        TorroNo.config = config;
        initialize(context, appId, appSecret,listener);
    }

    public static String getAppId() {
        return APP_ID;
    }

    public static String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static SdkConfig getConfig() {
        return config;
    }

    private static void initUserAgent() {
        WebView webView = new WebView(appContext);
        userAgent = webView.getSettings().getUserAgentString();
        webView.destroy();
    }

    private static void initPackageMonitor() {
        packageReceiver = new PackageAddedReceiver();
        registerPackageReceiver();
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static RequestManager getRequestManager() {
        // Built on first call and reused after that.
        if (requestManager == null) {
            requestManager = buildRequestManager();
        }
        return requestManager;
    }

    // Stops the finalizer watchdog on OPPO and vivo devices below API 24
    private static void applyFinalizerWorkaround() {
        String brand = Build.BRAND;
        if (!brand.equalsIgnoreCase("OPPO") && !brand.equalsIgnoreCase("vivo")) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return;
        }
        // The daemon is reached by reflection: stop is declared on its superclass and the running
        // instance is the static INSTANCE field. Any failure is only printed, so initialize
        // carries on.
        try {
            Class<?> aClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method stop = aClass.getSuperclass().getDeclaredMethod("stop");
            stop.setAccessible(true);
            Field instance = aClass.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            Object watchdog = instance.get(null);
            stop.invoke(watchdog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        appContext.registerReceiver(packageReceiver, filter);
    }
}
