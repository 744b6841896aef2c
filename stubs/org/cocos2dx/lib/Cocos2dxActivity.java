// Stand-in for Cocos2d-x's Cocos2dxActivity (the engine's game-screen activity), which can't be had
// here. It builds the screen as the engine does (a layout holding the GL view from onCreateView) but
// runs no engine; no GL thread runs, so runOnGLThread posts the task to the main thread. It logs
// each call under the tag "Cocos2dxActivity".
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    protected RelativeLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        mFrameLayout = new RelativeLayout(this);
        mFrameLayout.addView(onCreateView(), new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        Log.i(TAG, "onCreateView");
        return new Cocos2dxGLSurfaceView(this);
    }

    public void runOnGLThread(Runnable runnable) {
        Log.i(TAG, "runOnGLThread");
        glHandler.post(runnable);
    }
}
