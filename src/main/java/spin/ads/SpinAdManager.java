/*
 * Wraps the OkSpin SDK behind one lazily created shared instance. init starts the SDK once and
 * installs a single listener that marks the SDK ready, logs icon clicks and interactive opens to
 * AnalyticsTracker, and forwards every event to whichever SpinCallback is set at that moment.
 * Callers must wait for onInitSuccess before loadIcon or showIcon do anything, and must set an
 * activity before showIcon can place a view. Icon views are cached per id and shown in one
 * transparent full-screen overlay on the current activity, and hideIcon detaches them and drops
 * them from the cache. Interactive calls go straight to the SDK.
 */
package spin.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.spin.ok.gp.OkSpin;
import com.spin.ok.gp.utils.Error;

import java.util.HashMap;
import java.util.Map;

import app.network.AnalyticsTracker;
import util.StringDecoder;

/**
 * SPIN 广告管理器。
 * 封装 OkSpin SDK，提供统一的广告操作接口。
 */
public class SpinAdManager {
    /**
     * Tag for every log call in this class, including the SDK listener; Log.v calls print
     * regardless of debugEnabled.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Filled on the first getInstance call and returned unchanged afterwards.
     */
    private static SpinAdManager sInstance = null;

    /**
     * Set by init from the application's debuggable flag; it only gates logDebug output.
     */
    private boolean debugEnabled = false;
    /**
     * Set to true only in onInitSuccess, and nothing shown resets it; loadIcon and showIcon return
     * early while it is false.
     */
    private boolean sdkReady = false;
    /**
     * Read each time an SDK event arrives, so a callback set before or after init gets later
     * events; while null, events are only logged or tracked.
     */
    private SpinCallback callback = null;
    /**
     * Activity that hosts the icon overlay; showIcon returns without effect while it is null.
     */
    private Activity mActivity = null;
    /**
     * Created lazily by showIcon; setActivity empties it and drops it when the activity changes.
     */
    private FrameLayout iconContainer = null;
    private String currentIcon = "";
    /**
     * Lets repeated showIcon calls for one id reuse and move the same view instead of asking the
     * SDK again; hideIcon removes the entry.
     */
    private Map<String, View> iconViews = new HashMap<String, View>();

    private SpinAdManager() {
    }

    public static SpinAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new SpinAdManager();
        }
        return sInstance;
    }

    /**
     * Output appears only after init has run for a debuggable application.
     */
    private void logDebug(String tag, String msg) {
        if (debugEnabled) {
            Log.v(tag, msg);
        }
    }

    /**
     * Adding 0.5 before the truncating cast rounds to the nearest pixel, e.g. 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.0, so 28.
     */
    private int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * scale + 0.5F);
    }

    private boolean isDebug(Context context) {
        // True when the FLAG_DEBUGGABLE bit is set in the application flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivity =
                (ConnectivityManager)context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (connectivity == null) {
                return false;
            }
            NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
            if (activeInfo == null) {
                return false;
            }
            if (!activeInfo.isAvailable()) {
                return false;
            }
            // VPN networks are skipped, so a VPN alone does not count as a working connection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = connectivity.getAllNetworks();
                int netCount = networks.length;
                boolean hasConnected = false;
                for (int i = 0; i < netCount; ++i) {
                    NetworkInfo networkInfo = connectivity.getNetworkInfo(networks[i]);
                    if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN
                            && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        hasConnected = true;
                        break;
                    }
                }
                return hasConnected;
            }
            // Fallback for releases before Lollipop; a null array means no connection.
            NetworkInfo[] networks = connectivity.getAllNetworkInfo();
            if (networks == null) {
                return false;
            }
            int netCount = networks.length;
            for (int i = 0; i < netCount; ++i) {
                if (networks[i].isConnected()) {
                    return true;
                }
            }
        } catch (Exception ex) {
            // The exception is printed and swallowed, and the method falls through to false.
            ex.printStackTrace();
        }
        return false;
    }

    private Activity getActivity() {
        return mActivity;
    }

    public void init(Application application, String appId) {
        // An empty id, or one equal to the value decoded here, leaves the SDK and debugEnabled
        // untouched.
        if (TextUtils.isEmpty(appId) || TextUtils.equals(appId, StringDecoder.decode(new byte[]{}, ""))) {
            return;
        }
        // Refreshed on every call that passes the id check, even if the SDK is already
        // initialised.
        debugEnabled = isDebug(application);
        // If the SDK already reports being initialised, neither initSDK nor setListener runs, so
        // the listener and sdkReady are left as they are.
        if (!OkSpin.isInit()) {
            OkSpin.initSDK(appId);
            OkSpin.setListener(new OkSpin.SpinListener() {
                @Override
                public void onInitSuccess() {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    // This flag is what unlocks loadIcon and showIcon.
                    sdkReady = true;
                    if (callback != null) {
                        callback.onInitSuccess();
                    }
                }

                @Override
                public void onInitFailed(Error error) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + error.getMsg());
                    if (callback != null) {
                        callback.onInitFailed(error);
                    }
                }

                @Override
                public void onIconReady(String iconId) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + iconId);
                    if (callback != null) {
                        callback.onIconReady(iconId);
                    }
                }

                @Override
                public void onIconLoadFailed(String iconId, Error error) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + error.getMsg() + iconId);
                    if (callback != null) {
                        callback.onIconLoadFailed(iconId, error);
                    }
                }

                @Override
                public void onIconShowFailed(String iconId, Error error) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + error.getMsg() + iconId);
                    if (callback != null) {
                        callback.onIconShowFailed(iconId, error);
                    }
                }

                @Override
                public void onIconClick(String iconId) {
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    // The click goes to analytics with the icon id as both ad unit id and ad id,
                    // revenue 0.0 and empty currency and placement, before it is forwarded.
                    logAd(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), iconId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0d, "", "", StringDecoder.decode(new byte[]{}, ""), iconId);
                    if (callback != null) {
                        callback.onIconClick(iconId);
                    }
                }

                @Override
                public void onInteractiveOpen(String interactiveId) {
                    logDebug(TAG, StringDecoder.decode(new byte[]{}, ""));
                    // Same analytics pattern as icon clicks, with the interactive id in both id
                    // positions.
                    logAd(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), interactiveId, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0d, "", "", StringDecoder.decode(new byte[]{}, ""), interactiveId);
                    if (callback != null) {
                        callback.onInteractiveOpen(interactiveId);
                    }
                }

                @Override
                public void onInteractiveOpenFailed(String interactiveId, Error error) {
                    // Printed only through logDebug, so only for debuggable builds.
                    logDebug(TAG, StringDecoder.decode(new byte[]{}, ""));
                    if (callback != null) {
                        callback.onInteractiveOpenFailed(interactiveId, error);
                    }
                }

                @Override
                public void onInteractiveClose(String interactiveId) {
                    if (callback != null) {
                        callback.onInteractiveClose(interactiveId);
                    }
                }

                @Override
                public void onOfferWallOpen(String offerWallId) {
                    if (callback != null) {
                        callback.onOfferWallOpen(offerWallId);
                    }
                }

                @Override
                public void onOfferWallOpenFailed(String offerWallId, Error error) {
                    if (callback != null) {
                        callback.onOfferWallOpenFailed(offerWallId, error);
                    }
                }

                @Override
                public void onOfferWallClose(String offerWallId) {
                    if (callback != null) {
                        callback.onOfferWallClose(offerWallId);
                    }
                }
            });
        }
    }

    public void setActivity(Activity activity) {
        // Passing null also clears the overlay. Cached views stay in iconViews but are detached,
        // so showIcon re-adds them to a new overlay with fresh sizes.
        if (activity != mActivity && iconContainer != null) {
            // The icons leave the old activity's container and go into the new one's on their next show.
            iconContainer.removeAllViews();
            iconContainer = null;
        }
        mActivity = activity;
    }

    public void setListener(SpinCallback callback) {
        // Replaces any earlier callback; passing null stops forwarding.
        this.callback = callback;
    }

    public void loadIcon(String iconId) {
        // A call made before onInitSuccess is dropped, not queued, so it must be repeated after
        // init succeeds.
        if (!sdkReady) {
            return;
        }
        currentIcon = iconId;
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + iconId);
        OkSpin.loadIcon(iconId);
    }

    public boolean isIconReady(String iconId) {
        // Passes straight to the SDK, without checking sdkReady.
        return OkSpin.isIconReady(iconId);
    }

    /**
     * x, y, width and height are used as given, in pixels. Width and height apply only when a view
     * is first attached, and a view that is already attached is only moved.
     */
    public void showIcon(String iconId, int width, int height, int x, int y) {
        if (!sdkReady) {
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + iconId);
        try {
            if (getActivity() == null) {
                return;
            }
            if (iconContainer == null) {
                // The overlay has a transparent background and MATCH_PARENT size, and
                // addContentView places it above the activity's existing content.
                iconContainer = new FrameLayout(getActivity());
                iconContainer.setBackgroundColor(Color.TRANSPARENT);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mActivity.addContentView(iconContainer, params);
            }
            View cachedView = iconViews.get(iconId);
            // The SDK is asked for a view only on a cache miss. A null result is not cached, so a
            // later call asks again.
            if (cachedView == null) {
                cachedView = OkSpin.showIcon(iconId);
                if (cachedView != null) {
                    iconViews.put(iconId, cachedView);
                }
            }
            if (cachedView != null) {
                // A view with a parent is already on screen, so only its position changes.
                if (cachedView.getParent() != null) {
                    cachedView.setX(x);
                    cachedView.setY(y);
                } else {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    cachedView.setX(x);
                    cachedView.setY(y);
                    iconContainer.addView(cachedView, params);
                }
            }
        } catch (Exception ex) {
            // Any failure is printed and swallowed, and the caller gets no signal.
            ex.printStackTrace();
        }
    }

    public void hideIcon(String iconId) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + iconId);
        try {
            // Removing the cache entry means the next showIcon asks the SDK for a new view. An
            // unknown id does nothing, and neither sdkReady nor an activity is needed.
            View view = iconViews.remove(iconId);
            if (view != null && view.getParent() != null) {
                // The view is removed from whichever parent holds it.
                ViewGroup parent = (ViewGroup)view.getParent();
                parent.removeView(view);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isInteractiveReady(String interactiveId) {
        // Pass-through with no sdkReady check, like openInteractive below.
        return OkSpin.isInteractiveReady(interactiveId);
    }

    public void openInteractive(String interactiveId) {
        OkSpin.openInteractive(interactiveId);
    }

    private void logAd(String network, String action, String adUnitId, String type,
            String adUnit, double revenue, String currency, String placement,
            String app, String adId) {
        // Hands the arguments to AnalyticsTracker.logAd in the same order.
        AnalyticsTracker.logAd(network, action, adUnitId, type, adUnit, revenue, currency, placement, app, adId);
    }
}
