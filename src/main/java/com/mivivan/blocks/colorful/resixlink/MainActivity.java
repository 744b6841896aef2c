/*
 * Cocos2d-x game activity that App registers as the launcher class, connecting the game engine to
 * the SDK layers. onCreate writes one preference, reads another into GameConfig and reports device
 * info. Only the task's root instance then publishes itself in currentActivity and initializes
 * AppState, MainViewController with a Cocos bridge, SDKWrapper and ads on the frame layout.
 * Lifecycle callbacks are forwarded to SDKWrapper and, when present, to MainViewController.
 * onDestroy reports an event and ends the process.
 */
package com.mivivan.blocks.colorful.resixlink;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.mivivan.blocks.colorful.resixlink.protocol.AndroidCallCocosImpl;

import util.StringDecoder;
import ads.AnalyticsManager;
import app.config.ReferrerConfig;
import app.bridge.AppState;
import app.share.AnalyticsHelper;
import app.ads3.DebugLog;
import app.share.ResourceHelper;
import app.ui.MainViewController;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity {
    /**
     * Stays null when onCreate returns early for a non-root instance, which is why each callback
     * checks it.
     */
    private MainViewController sdkManager;

    public static final String emptyValue = StringDecoder.e(new byte[]{}, "");
    private static final Handler handler = new Handler();
    /**
     * Assigned only by the task-root instance in onCreate.
     */
    public static MainActivity currentActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Writes 0 on every creation, before the root check, so non-root instances do it too.
        ResourceHelper.setIntPreference(MainActivity.this, StringDecoder.e(new byte[]{}, ""), 0);

        GameConfig.preferenceValue = ResourceHelper.getStringPreference(this, StringDecoder.e(new byte[]{}, ""), "");

        logDeviceModel();

        // A non-root instance skips all SDK setup but has still run super.onCreate, written the
        // preferences and sent the device event.
        if (!isTaskRoot()) {
            return;
        }

        currentActivity = this;

        initOptionalModules();

        AppState.init(this);

        sdkManager = MainViewController.getInstance();
        // MainViewController receives the activity and an AndroidCallCocosImpl, through which it
        // calls into the game.
        sdkManager.init(this, new AndroidCallCocosImpl());

        SDKWrapper.getInstance().init(this);

        // mFrameLayout comes from Cocos2dxActivity and is filled by super.onCreate, so this call
        // must stay after it.
        AnalyticsManager.getInstance().initAds(this, mFrameLayout);
        AnalyticsManager.getInstance().enableRewards();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Chooses an EGL configuration with 5/6/5 RGB, no alpha, a 16-bit depth buffer and an
        // 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);

        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        // MainViewController runs before super and SDKWrapper after it; any exception, including
        // one from super.onResume, is swallowed.
        try {
            if (sdkManager != null) {
                sdkManager.onResume();
            }

            super.onResume();
            SDKWrapper.getInstance().onResume();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        try {
            if (sdkManager != null) {
                sdkManager.onPause();
            }

            super.onPause();
            SDKWrapper.getInstance().onPause();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        // Same order as resume and pause; in the finally block, an event is sent and
        // System.exit(0) ends the whole process, even when teardown throws, so the next launch
        // starts a fresh process.
        try {
            if (sdkManager != null) {
                sdkManager.onDestroy();
            }
            super.onDestroy();
            SDKWrapper.getInstance().onDestroy();
        } catch (Exception e) {
        } finally {
            try {
                AnalyticsHelper.onEvent(App.instance, ReferrerConfig.destroyEventId, StringDecoder.e(new byte[]{}, ""));
                System.exit(0);
            } catch (Exception ignored) {}
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    /**
     * super.onBackPressed is not called, so back only does what SDKWrapper and MainViewController
     * decide.
     */
    @Override
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        if (sdkManager != null) {
            sdkManager.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // SDKWrapper sees configuration changes, state restore, state save and start before the
        // superclass does.
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    /**
     * Exposes Cocos2dxActivity's layout, the same one handed to the ads setup.
     */
    public RelativeLayout getFrameLayout() {
        return mFrameLayout;
    }

    private void initOptionalModules() {
    }

    /**
     * Reads a system property by its decoded name, logs it and reports it under deviceEventId;
     * errors are logged and not rethrown.
     */
    private void logSystemProperty() {
        try {
            String os = System.getProperty(StringDecoder.e(new byte[]{}, ""));
            DebugLog.logVerbose(StringDecoder.e(new byte[]{}, ""), "" + os);
            AnalyticsHelper.onEvent(App.instance, ReferrerConfig.deviceEventId, os);
        } catch (Exception e) {
            DebugLog.logError(StringDecoder.e(new byte[]{}, "") + e.toString());
        }
    }

    /**
     * Picks one of three decoded CPU labels: a default, one used when SUPPORTED_64_BIT_ABIS is
     * non-empty on Lollipop and later, and one used if that read throws. It appends Build.MODEL
     * when that is non-empty and reports the result under deviceEventId.
     */
    private void logDeviceModel() {
        String cpu = StringDecoder.e(new byte[]{}, "");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String[] abis = Build.SUPPORTED_64_BIT_ABIS;
                if (abis.length > 0) {
                    cpu = StringDecoder.e(new byte[]{}, "");
                }
            }
        } catch (Exception e) {
            cpu = StringDecoder.e(new byte[]{}, "");
        }

        String info = cpu;
        if (!TextUtils.isEmpty(Build.MODEL)) {
            info += "" + Build.MODEL;
        }

        AnalyticsHelper.onEvent(this, ReferrerConfig.deviceEventId, info);
    }

}
