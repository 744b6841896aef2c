/*
 * Forwards native Android events into the Cocos JavaScript runtime: login, profile and mobile
 * results, video ad open, reward, close and load failure, resume and pause, network changes, ad
 * words, ad events and back presses. Each notifier except canCallCocosMethod first calls that
 * check, which needs both a current MainActivity and GameConfig.cocosReady, and returns at once
 * when it fails, so events raised before the engine is ready are dropped rather than queued.
 * Otherwise it posts a Runnable to the activity's GL thread, where
 * Cocos2dxJavascriptJavaBridge.evalString runs a script string built from decoded fragments and
 * the method's arguments.
 */
package com.mivivan.blocks.colorful.resixlink.protocol;

import util.StringDecoder;

import com.mivivan.blocks.colorful.resixlink.GameConfig;
import com.mivivan.blocks.colorful.resixlink.MainActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/*
 * java 调用 js 的方法
 */

public class JavaCallJs {

    /**
     * Returns true only when there is an activity to schedule on and the Cocos side has been
     * marked ready; callers treat false as "skip this event", never as "retry later".
     */
    public static boolean canCallCocosMethod() {
        return ((MainActivity.currentActivity != null) && GameConfig.cocosReady);
    }

    public static void onLoginBindToken(final String info) {
        if (!canCallCocosMethod()) {
            return;
        }
        // Script evaluation is posted to the GL thread that the Cocos engine runs on, so this
        // method returns before the script runs.
        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The info text is concatenated as is between two decoded fragments, without
                // escaping, so callers must pass text that is valid at that point of the script.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "")
                        + info + StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    public static void updatePersonInfo(final String info) {
        if (!canCallCocosMethod()) {
            return;
        }

        // Same pattern as onLoginBindToken: the profile text is placed as is between two decoded
        // fragments.
        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "")
                        + info + StringDecoder.decode(new byte[]{}, ""));

            }
        });
    }

    public static void onAccountKitMobile(final String mobile) {
        if (!canCallCocosMethod()) {
            return;
        }
        // The mobile string is inserted as is, so a null argument becomes the four characters null
        // in the script.
        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "")
                        + mobile + StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    public static void onVideoAdOpen(final String sdk, final String placementKey) {
        if (!canCallCocosMethod()) {
            return;
        }

        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Three decoded fragments wrap the two arguments: one before sdk, one between sdk
                // and placementKey, and one after placementKey.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + sdk
                        + StringDecoder.decode(new byte[]{}, "") + placementKey
                        + StringDecoder.decode(new byte[]{}, ""));

            }
        });

    }


    public static void onVideoAdRewarded(final String sdk, final String placementKey) {
        if (!canCallCocosMethod()) {
            return;
        }

        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Built the same way as onVideoAdOpen, with sdk and placementKey in the same
                // order.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + sdk
                        + StringDecoder.decode(new byte[]{}, "") + placementKey
                        + StringDecoder.decode(new byte[]{}, ""));

            }
        });

    }

    public static void onVideoAdClose(final String sdk, final String placementKey, final boolean isReward) {
        if (!canCallCocosMethod()) {
            return;
        }

        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // isReward is turned into text by string concatenation, so a closed rewarded ad
                // adds the literal true and an unrewarded close adds false, set between the
                // placementKey fragment and the closing fragment.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + sdk
                        + StringDecoder.decode(new byte[]{}, "") + placementKey
                        + StringDecoder.decode(new byte[]{}, "") + isReward
                        + StringDecoder.decode(new byte[]{}, ""));

            }
        });

    }

    public static void onVideoAdLoadFail(final String sdk, final String placementKey) {
        if (!canCallCocosMethod()) {
            return;
        }

        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Built the same way as the other ad callbacks, with sdk first and placementKey
                // second.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + sdk
                        + StringDecoder.decode(new byte[]{}, "") + placementKey
                        + StringDecoder.decode(new byte[]{}, ""));

            }
        });


    }

    public static void onResume() {
        if (!canCallCocosMethod()) {
            return;
        }
        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                StringDecoder.decode(new byte[]{}, "");
                // Takes no arguments, so the evaluated script is just one decoded string with no
                // caller data.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, ""));

            }
        });
    }

    public static void onPause() {
        if (!canCallCocosMethod()) {
            return;
        }
        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                StringDecoder.decode(new byte[]{}, "");
                // Like onResume, this evaluates a fixed decoded string with no caller data.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    public static void networkStatusChanged(final boolean isNet) {
        if (!canCallCocosMethod()) {
            return;
        }
        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The boolean becomes the text true or false; for example, losing the connection
                // adds false between the two fragments.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "")
                        + isNet + StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    public static void onReceiveAdwords(final String adwords) {
        if (!canCallCocosMethod()) {
            return;
        }
        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                StringDecoder.decode(new byte[]{}, "");
                // The adwords text is placed as is between two decoded fragments, so it must
                // already be valid at that point of the script.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + adwords
                        + StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }


    public static void adEvent(final String event) {
        if (!canCallCocosMethod()) {
            return;
        }
        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The event name or payload is inserted as is, with no escaping, between two
                // decoded fragments.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, "") + event
                        + StringDecoder.decode(new byte[]{}, ""));
            }
        });
    }

    public static void onBackPressed() {
        if (!canCallCocosMethod()) {
            return;
        }
        MainActivity.currentActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                StringDecoder.decode(new byte[]{}, "");
                // The back press is only forwarded to the script here; this method returns
                // nothing, so it has no way to report whether the script handled the press.
                Cocos2dxJavascriptJavaBridge.evalString(StringDecoder.decode(new byte[]{}, ""));
            }
        });

    }

}
