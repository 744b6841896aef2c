/*
 * Forwards native events into the Cocos JavaScript runtime: login and profile data, video and
 * interstitial ad lifecycle, pause and resume, share results, network changes, back presses and
 * package installs. Every method first calls canCallCocosMethod and silently drops the event when
 * it fails; nothing is queued for later delivery. Otherwise it posts a Runnable with
 * runOnGLThread, and that Runnable passes a script string to
 * Cocos2dxJavascriptJavaBridge.evalString. The script is built by concatenating StringDecoder
 * fragments with the method's arguments. The shared state involved is the static
 * MainActivity.currentActivity, GameConfig.cocosReady and ShareUtils.fallbackText.
 */
package com.mivivan.blocks.colorful.resixlink.protocol;

import util.StringDecoder;

import app.bridge2.GameCallback;

import app.ads3.DebugLog;
import app.share.ShareUtils;

import com.mivivan.blocks.colorful.resixlink.GameConfig;
import com.mivivan.blocks.colorful.resixlink.MainActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Receives callbacks through the GameCallback interface. Every callback follows the same guard,
 * post and eval sequence, so a new callback should copy that shape.
 */
public class AndroidCallCocosImpl implements GameCallback {

    /**
     * Decoded once, when the class is initialised.
     */
    private static final String COCOS_CLASS_NAME = StringDecoder.decode(new byte[]{}, "");

    @Override
    public boolean canCallCocosMethod() {
        // Both conditions are required: the activity supplies runOnGLThread, and cocosReady gates
        // evaluation until the game side has flagged readiness. With a null activity or a false
        // flag, every callback returns without effect.
        return MainActivity.currentActivity != null && GameConfig.cocosReady;
    }

    @Override
    public void onLoginBindToken(final String info) {
        //登陆 把获取的用户信息传递给游戏

        if (!canCallCocosMethod()) {
            return;
        }

        // The script runs later on the GL thread, not on the caller's thread, so this method
        // returns before the game sees the data.
        MainActivity.currentActivity.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                // The info text is spliced verbatim between two decoded fragments. For example,
                // info {"id":1} appears character for character inside the evaluated script.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + info + StringDecoder.decode(new byte[]{}, ""));

            }
        });
    }
    @Override
    public void updatePersonInfo(final String info) {
        if (!canCallCocosMethod()) {
            return;
        }

        MainActivity.currentActivity.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                // Same construction as the login callback; only the surrounding fragments differ.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + info + StringDecoder.decode(new byte[]{}, ""));

            }
        });
    }

    @Override
    public void onAccountKitMobile(final String mobile) {
        if (!canCallCocosMethod()) {
            return;
        }

        MainActivity.currentActivity.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                // The mobile string is inserted as-is. A null mobile would be concatenated as the
                // text null.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + mobile + StringDecoder.decode(new byte[]{}, ""));

            }
        });
    }

    @Override
    public void onVideoAdOpen(final String sdk, final String placementKey) {
        if (!canCallCocosMethod()) {
            return;
        }

        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The order is sdk, then a separator fragment, then placementKey. The game-side
                // script receives them in that positional order.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + sdk + StringDecoder.decode(new byte[]{}, "") + placementKey + StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }
    @Override
    public void onVideoAdRewarded(final String sdk, final String placementKey) {
        if (!canCallCocosMethod()) {
            return;
        }

        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + sdk + StringDecoder.decode(new byte[]{}, "") + placementKey + StringDecoder.decode(new byte[]{}, ""));

            }
        });
    }

    @Override
    public void onVideoAdClose(final String sdk, final String placementKey, final boolean isReward) {
        if (!canCallCocosMethod()) {
            return;
        }

        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // A boolean concatenated into a string becomes the literal text true or false.
                // With isReward true, the script carries true as its third value after sdk and
                // placementKey.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + sdk + StringDecoder.decode(new byte[]{}, "") + placementKey + StringDecoder.decode(new byte[]{}, "") + isReward + StringDecoder.decode(new byte[]{}, ""));

            }
        });
    }

    @Override
    public void onVideoAdLoadFail(final String sdk, final String placementKey) {
        if (!canCallCocosMethod()) {
            return;
        }

        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The load-fail, open and rewarded callbacks share the same two-argument layout
                // and differ only in their fragments.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + sdk + StringDecoder.decode(new byte[]{}, "") + placementKey + StringDecoder.decode(new byte[]{}, ""));

            }
        });
    }

    @Override
    public void onResume() {
        if (!canCallCocosMethod()) {
            return;
        }

        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                StringDecoder.decode(new byte[]{}, "");
                // A fixed script with no arguments.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    @Override
    public void onPause() {
        if (!canCallCocosMethod()) {
            return;
        }

        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                StringDecoder.decode(new byte[]{}, "");
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    @Override
    public void afterShare() {
        if (!canCallCocosMethod()) {
            return;
        }

        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The null check keeps the literal text null out of the script. It also makes each
                // fallbackText value deliver at most once.
                if (ShareUtils.fallbackText != null) {
                    // isShareReady is read when the Runnable runs on the GL thread, not when
                    // afterShare was called, so its value can differ from the one at call time.
                    Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + ShareUtils.fallbackText + StringDecoder.decode(new byte[]{}, "") + ShareUtils.isShareReady() + StringDecoder.decode(new byte[]{}, ""));
                    // Cleared after delivery, so a repeated afterShare with no new text sends
                    // nothing.
                    ShareUtils.fallbackText = null;
                }

            }
        });
    }

    @Override
    public void networkStatusChanged(final boolean isNet) {
        if (!canCallCocosMethod()) {
            return;
        }

        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // isNet is rendered as true or false inside the script.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + isNet + StringDecoder.decode(new byte[]{}, ""));

            }
        });
    }

    @Override
    public void onReceiveAdwords() {
        if (!canCallCocosMethod()) {
            return;
        }
        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                StringDecoder.decode(new byte[]{}, "");
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    @Override
    public void adEvent(final String event) {
        if (!canCallCocosMethod()) {
            return;
        }

        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The event name is inserted verbatim between two fragments.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + event + StringDecoder.decode(new byte[]{}, ""));
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (!canCallCocosMethod()) {
            return;
        }

        MainActivity.currentActivity.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                StringDecoder.decode(new byte[]{}, "");
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, ""));

            }
        });
    }

    @Override
    public void onPackageAdd(final String packageName) {
        if (!canCallCocosMethod()) {
            return;
        }
        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The installed package name is passed through unchanged.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + packageName + StringDecoder.decode(new byte[]{}, ""));

            }
        });
    }

    @Override
    public void onInterstitialAdClose() {
        if (!canCallCocosMethod()) {
            return;
        }
        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // A verbose log entry is written on the GL thread before the fixed script is
                // evaluated.
                DebugLog.logVerbose(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                StringDecoder.decode(new byte[]{}, "");
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, ""));

            }
        });
    }

}
