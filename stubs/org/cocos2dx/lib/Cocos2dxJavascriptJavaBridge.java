// Stand-in for Cocos2d-x's Cocos2dxJavascriptJavaBridge (Java calling the game's JavaScript), which
// can't be had here: no JS engine runs, so evalString only logs each script it is given under the
// tag "Cocos2dxJavascriptJavaBridge" and returns 0.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString " + value);
        return 0;
    }
}
