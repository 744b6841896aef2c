// Stand-in for Cocos2d-x's Cocos2dxGLSurfaceView (the engine's GL view), which can't be had here: a
// plain GLSurfaceView with no renderer, since no engine draws here. It logs its creation under the
// tag "Cocos2dxGLSurfaceView".
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        Log.i("Cocos2dxGLSurfaceView", "created");
    }
}
