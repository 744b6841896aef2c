/*
 * Application subclass that runs startup work in each process that creates it. First it installs a
 * default uncaught-exception handler that drops certain exceptions. It then looks up the current
 * process name and calls initMain, which sets the static version fields, starts install-referrer
 * tracking and calls initSdk. initSdk starts two background threads that each read the advertising
 * ID, store it in a string preference and report an analytics event with the elapsed time; it then
 * attaches the lifecycle listener and registers this app for activity callbacks. Other code,
 * including those threads, uses the static instance field as its context.
 */
package com.mivivan.blocks.colorful.resixlink;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import util.StringDecoder;
import ads.AnalyticsManager;
import app.bridge.AppBridge;
import app.bridge.AppState;
import app.referrer.InstallReferrerTracker;
import app.share.AdIdProvider;
import app.share.AnalyticsHelper;
import app.ads3.DebugLog;
import app.share.ResourceHelper;
import app.share.ShareUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class App extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    public static int VERSION_CODE = 0;
    public static String VERSION_NAME;

    /**
     * Set at the start of onCreate and again in initMain; the background threads read it, so it
     * must be set before initSdk starts them.
     */
    public static App instance;

    /**
     * One shared Gson with default settings, built when the class loads.
     */
    public static Gson GSON = new GsonBuilder().create();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Installed before anything else so that exceptions thrown during the rest of startup
        // already pass through the filter.
        fixGMSException();

        String mainProcessName = "";
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) this.getSystemService(StringDecoder.e(new byte[]{}, ""));
        // A null ActivityManager gives an empty list, so mainProcessName stays at its initial
        // value instead of throwing.
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager == null ? Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : manager.getRunningAppProcesses();
        // Matches this process by pid; the first match wins and the loop stops.
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processInfos) {
            if (runningAppProcessInfo.pid == pid) {
                mainProcessName = runningAppProcessInfo.processName;
                break;
            }
        }

        TextUtils.equals(mainProcessName, getPackageName());
        initMain();

        // On Android P and later, WebView needs a distinct data directory in each process that
        // uses it, so a process other than the main one uses its own name as the suffix; initMain
        // has already run by this point, in every process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    private void initMain() {
        AppState.setLauncherClass(MainActivity.class);

        ShareUtils.labelI = "";

        instance = this;
        VERSION_CODE = BuildConfig.VERSION_CODE;
        VERSION_NAME = StringDecoder.e(new byte[]{}, "");

        InstallReferrerTracker.getInstance().init(getApplicationContext());

        initSdk();
    }

    private void initSdk() {
        statisticGoogleAid();
        fetchIDFA();

        // The listener field is a DefaultLifecycleListener created with the instance; it is
        // attached before callbacks are registered, so it is ready before the first resume reaches
        // it.
        mLifeCycleListenerFlavor.attach(this);
        registerActivityLifecycleCallbacks(this);

        AnalyticsManager.getInstance().setVerboseLogging(false);
        AnalyticsManager.getInstance().init(this);
    }

    /**
     * Any exception while installing the handler is swallowed, so startup continues with the
     * previous handler still in place.
     */
    private void fixGMSException() {
        try {
            handleGMSException();
        } catch (Exception ignored) {
        }
    }

    private void handleGMSException() {
        // The previous handler is captured so exceptions that don't match still reach it; matching
        // ones are dropped and never reach it.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                if (!isGMSException(thread, e)) {
                    try {
                        defaultHandler.uncaughtException(thread, e);
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * True only off thread id 1 when the first stack frame's text contains one decoded string and
     * the message contains another; a null throwable, an empty stack trace or a null message all
     * give false.
     */
    private boolean isGMSException(Thread thread, Throwable e) {
        if (e == null || thread.getId() == 1) {
            return false;
        }
        return e.getStackTrace() != null && e.getStackTrace().length > 0 && e.getStackTrace()[0].toString().contains(StringDecoder.e(new byte[]{}, "")) && e.getMessage() != null && e.getMessage().contains(StringDecoder.e(new byte[]{}, ""));
    }

    /**
     * Runs on its own thread because the ad ID lookup blocks; startTime is taken on the caller, so
     * the reported value covers thread start plus lookup, in milliseconds cast to int.
     */
    private void statisticGoogleAid() {
        final long startTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String aid = AdIdProvider.getGoogleAdId(App.instance);
                    DebugLog.logVerbose(StringDecoder.e(new byte[]{}, ""), aid);
                    // A null or empty ID is neither stored nor reported.
                    if (!TextUtils.isEmpty(aid)) {
                        ResourceHelper.setStringPreference(App.instance, StringDecoder.e(new byte[]{}, ""), aid);
                        int time = (int) (System.currentTimeMillis() - startTime);
                        AnalyticsHelper.onEventValue(App.instance, StringDecoder.e(new byte[]{}, ""), new HashMap<String, String>(), time);
                    }
                } catch (Exception e) {
                    // Failures are only printed; the lookup is not retried.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Unlike statisticGoogleAid, it writes the preference even when the ID is null or empty; only
     * the log line and the event depend on a non-empty ID, and exceptions are discarded silently.
     */
    private void fetchIDFA() {
        final long startTime = System.currentTimeMillis();
        new Thread() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(App.this);
                    final String id = adInfo.getId();
                    adInfo.isLimitAdTrackingEnabled();
                    ResourceHelper.setStringPreference(App.this, StringDecoder.e(new byte[]{}, ""), id);
                    if (!TextUtils.isEmpty(id)) {
                        // For example, a lookup that finishes 250 ms after startTime reports 250.
                        int timeCollect = (int) (System.currentTimeMillis() - startTime);
                        Log.v(StringDecoder.e(new byte[]{}, ""), id);
                        AnalyticsHelper.onEventValue(App.instance, StringDecoder.e(new byte[]{}, ""), new HashMap<String, String>(), timeCollect);
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    //------------- life cycle ---------------------------//
    private AppLifecycleListener mLifeCycleListenerFlavor = new DefaultLifecycleListener();
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * Resume and pause are the only callbacks passed on; the others do nothing.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        mLifeCycleListenerFlavor.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mLifeCycleListenerFlavor.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
