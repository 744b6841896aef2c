/*
 * Drives two kinds of AdFly ads from one process-wide object: interactive ad views placed at given
 * pixel positions over the current activity, and one rewarded video unit kept loaded in the
 * background. init starts the SDK, and once it reports finished, the first rewarded ad loads on
 * the main thread. Until then sdkReady is false, and every show, hide and load returns early.
 * setActivity must name the host activity before showInteractiveAd does anything. The loading and
 * showing flags, the eight-second timeout and the SDK listener together stop a new load while one
 * is pending or an ad is on screen, and start the next load after each ad closes.
 */
package ad.rewarded;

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
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdFlySdk;
import com.adfly.sdk.core.AdflyAd;
import com.adfly.sdk.core.SdkConfiguration;
import com.adfly.sdk.core.SdkInitializationListener;
import com.adfly.sdk.interactive.InteractiveAdView;
import com.adfly.sdk.rewardedvideo.RewardedVideoAd;
import com.adfly.sdk.rewardedvideo.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

import app.network.AnalyticsTracker;
import util.StringDecoder;

public class AdFlyManager {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static AdFlyManager instance = null;

    private RewardedVideoAd rewardedVideoAd;
    private RewardedVideoCallback callback;
    private Context mContext;
    /**
     * Set only by the SDK initialization callback; it gates loadRewardedAd, showInteractiveAd and
     * hideInteractiveAd.
     */
    private boolean sdkReady = false;

    /**
     * Taken from the app's debuggable flag in init. Only logDebug reads it; the Log.v calls
     * elsewhere always log.
     */
    private boolean debugMode = false;
    /**
     * Single-view mode: one ad view inside overlayLayout, reused for every placement.
     */
    private InteractiveAdView interactiveAdView = null;
    /**
     * Multi-view mode: one ad view per placement key, all inside the same overlayLayout, built
     * lazily on first show.
     */
    private Map<String, InteractiveAdView> interactiveAdViews = null;
    /**
     * Chooses between the two modes above; init always sets it false.
     */
    private boolean perKeyViews = false;
    /**
     * Full-screen transparent layer added to mActivity's content. It is null until the first show,
     * and null again after setActivity switches activity.
     */
    private FrameLayout overlayLayout = null;
    private int padding = 15;
    private Activity mActivity = null;
    private String adUnitId = null;
    /**
     * True from loadAd until a load callback, a show, a close or the timeout; while true, it
     * blocks a second load.
     */
    private boolean loading = false;
    /**
     * True while a rewarded ad is on screen. onRewardedAdShowed sets it; a close, a show error and
     * each new load clear it.
     */
    private boolean showing = false;

    /**
     * Main-thread handler that runs the posted first load and the load timeout.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Only clears loading so that a later call can start another load; the SDK request already
     * sent is left alone.
     */
    private Runnable loadTimeout = new Runnable() {
        @Override
        public void run() {
            loading = false;
        }
    };

    private AdFlyManager() {
    }

    /**
     * Lazily creates the single manager; all the state below is shared by every caller through it.
     */
    public static AdFlyManager getInstance() {
        if (null == instance) {
            instance = new AdFlyManager();
        }
        return instance;
    }

    private void logDebug(String tag, String message) {
        if (debugMode) {
            Log.v(tag, message);
        }
    }

    /**
     * Rounds dp to the nearest pixel for positive values by adding 0.5 before truncating: 10 dp at
     * density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
     */
    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * True when the app is built debuggable, which turns on logDebug output.
     */
    private boolean isDebug(Context c) {
        return (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isNetworkAvailable(Context c) {
        try {
            ConnectivityManager connectivity = c.getSystemService(ConnectivityManager.class);
            if (connectivity == null) {
                return false;
            } else {
                NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
                if (activeNetwork == null) {
                    return false;
                }
                if (!activeNetwork.isAvailable()) {
                    return false;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // A VPN alone does not count: the loop looks for a connected network of
                    // another type.
                    Network[] networks = connectivity.getAllNetworks();
                    for (Network network : networks) {
                        NetworkInfo networkInfo = connectivity.getNetworkInfo(network);
                        if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN
                            && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                            return true;
                        }
                    }
                } else {
                    // Before Lollipop, any connected network, VPN included, is enough; a null list
                    // gives false.
                    NetworkInfo[] networks = connectivity.getAllNetworkInfo();
                    if (networks == null) {
                        return false;
                    }
                    for (NetworkInfo networkInfo : networks) {
                        if (networkInfo.isConnected()) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Must run after mContext is set, because dip2px reads its display density; init calls it in
     * that order. padding becomes 10 dp in pixels, for example 30 at density 3.0.
     */
    private void setMultiViewMode(boolean multiMode) {
        perKeyViews = multiMode;
        padding = dip2px(mContext, 10.0f);
    }

    private void showAdInOverlay(String placement, int width, int height, int x, int y, boolean forceReload) {
        // dirty decides whether the view fetches a new ad; a plain repeat call with the same
        // arguments only moves the view.
        boolean dirty = forceReload;
        if (overlayLayout == null) {
            // Create a transparent layout to host the ad view.
            overlayLayout = new FrameLayout(mActivity);
            overlayLayout.setBackgroundColor(Color.TRANSPARENT);

            FrameLayout.LayoutParams fp1 = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mActivity.addContentView(overlayLayout, fp1);

            FrameLayout.LayoutParams fp2 = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            interactiveAdView = new InteractiveAdView(mActivity);
            overlayLayout.addView(interactiveAdView, fp2);
            // A new view has no ad yet, so it must load whatever forceReload says.
            dirty = true;
        }
        // After hideInteractiveAd hid the layer, showing it again also reloads the ad.
        if (overlayLayout.getVisibility() != View.VISIBLE) {
            overlayLayout.setVisibility(View.VISIBLE);
            dirty = true;
        }

        // The position is applied on every call, even when no reload happens, so the view can be
        // moved without fetching a new ad.
        interactiveAdView.setX(x);
        interactiveAdView.setY(y);

        if (dirty) {
            // In this mode a different placement alone does not reload; pass forceReload to load
            // the new placement into the shared view.
            interactiveAdView.showAd(width, height, false, placement);
        }
    }

    /**
     * Follows the same flow as showAdInOverlay, but here the overlay is only a container and each
     * placement gets its own view, so hiding one placement leaves the others on screen.
     */
    private void showAdInKeyedView(String placement, int width, int height, int x, int y, boolean forceReload) {
        // Create a InteractiveAdView instance for this placement if not yet.
        if (interactiveAdViews == null) {
            interactiveAdViews = new HashMap<>();
        }
        if (overlayLayout == null) {
            // Create a transparent layout to host the ad view.
            overlayLayout = new FrameLayout(mActivity);
            overlayLayout.setBackgroundColor(Color.TRANSPARENT);

            FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mActivity.addContentView(overlayLayout, fp);
        }
        InteractiveAdView adView = null;
        if (interactiveAdViews.containsKey(placement)) {
            adView = interactiveAdViews.get(placement);
        }
        boolean dirty = forceReload;
        // The first use of a placement creates, attaches and records its view, and always loads
        // it.
        if (adView == null) {
            adView = new InteractiveAdView(mActivity);
            FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            overlayLayout.addView(adView, fp);
            interactiveAdViews.put(placement, adView);
            dirty = true;
        }
        // A view that hideInteractiveAd hid for this placement reloads when it is shown again.
        if (adView.getVisibility() != View.VISIBLE) {
            adView.setVisibility(View.VISIBLE);
            dirty = true;
        }

        adView.setX(x);
        adView.setY(y);

        if (dirty) {
            adView.showAd(width, height, false, placement);
        }
    }

    /**
     * Order matters: mContext and debugMode are set before the key check, so they hold even when
     * the SDK is never started.
     */
    public void init(Application application, String appKey, String appSecret, String rewardedUnitId) {
        mContext = application;
        debugMode = isDebug(application);
        // initialize the Rewarded ad sdk
        if (TextUtils.isEmpty(appKey) || TextUtils.equals(appKey, StringDecoder.decode(new byte[]{}, ""))) {
            return;
        }
        // Rewarded ad
        setAdUnitId(rewardedUnitId);
        // InteractiveAd view mode
        setMultiViewMode(false);
        AdFlySdk.initialize(application, new SdkConfiguration.Builder()
                .appKey(appKey)
                .appSecret(appSecret)
                .build(), new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                // Set before posting, so the posted load passes its sdkReady check.
                sdkReady = true;
                // The first load runs on the main thread through mHandler, the same thread that
                // runs the load timeout.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // load first Rewarded ad
                        loadRewardedAd();
                    }
                });
            }
        });
    }

    public void setActivity(final Activity activity) {
        if (activity != mActivity) {
            // The layer and its ad views belong to the old activity; the next show makes new ones.
            overlayLayout = null;
            interactiveAdView = null;
            interactiveAdViews = null;
        }
        mActivity = activity;
    }

    private Activity getActivity() {
        return mActivity;
    }

    /**
     * Silently does nothing without an activity or before the SDK is ready. x and y are pixel
     * offsets inside the full-screen overlay, and errors are printed, never thrown.
     */
    public void showInteractiveAd(String placement, int width, int height, int x, int y, boolean forceReload) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placement);
        try {
            if (!sdkReady) {
                return;
            }

            // Show an interactive ad according to the placement.
            if (perKeyViews) {
                showAdInKeyedView(placement, width, height, x, y, forceReload);
            } else {
                showAdInOverlay(placement, width, height, x, y, forceReload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides rather than removes, so the views and their ads are kept. In single-view mode it hides
     * the whole layer, so the placement is ignored there.
     */
    public void hideInteractiveAd(String placement) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placement);
        try {
            if (!sdkReady) {
                return;
            }
            if (perKeyViews) {
                // An unknown placement is ignored.
                if (interactiveAdViews != null && interactiveAdViews.containsKey(placement)) {
                    InteractiveAdView adView = interactiveAdViews.get(placement);
                    adView.setVisibility(View.GONE);
                }
            } else {
                if (overlayLayout != null) {
                    overlayLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Called from every callback that ends a load, so a pending timeout cannot later clear loading
     * for a newer load.
     */
    private void cancelLoadTimeout() {
        try {
            loading = false;
            mHandler.removeCallbacks(loadTimeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isRewardedAdReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isReady();
    }

    /**
     * Starts a rewarded load only when all five guards pass: SDK ready, unit id set, no load
     * pending, a usable network, and no ad on screen. Any failing guard returns quietly with no
     * callback.
     */
    private void loadRewardedAd() {
        if (!sdkReady) {
            return;
        }
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        if (loading) {
            return;
        }
        if (!isNetworkAvailable(mContext)) {
            return;
        }
        if (showing) {
            return;
        }

        // The SDK ad object and its listener are made once for adUnitId and reused for every later
        // load.
        if (rewardedVideoAd == null) {
            rewardedVideoAd = RewardedVideoAd.getInstance(adUnitId);
            rewardedVideoAd.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onRewardedAdLoadSuccess(AdflyAd ad) {
                    // called when the ad is loaded successfully.
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    // Ends the pending load by clearing loading and the timeout before the app's
                    // callback runs.
                    cancelLoadTimeout();
                    if (callback != null) {
                        callback.onRewardedAdLoadSuccess(ad);
                    }
                }

                @Override
                public void onRewardedAdLoadFailure(AdflyAd ad, AdError error) {
                    // called when the ad failed to be loaded.
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + error.toString());
                    // A failed load is not retried here; the next hasRewardedAd call starts
                    // another.
                    cancelLoadTimeout();
                    if (callback != null) {
                        callback.onRewardedAdLoadFailure(ad, error);
                    }
                }

                @Override
                public void onRewardedAdShowed(AdflyAd ad) {
                    // called when the ad is showing.
                    logDebug(TAG, StringDecoder.decode(new byte[]{}, ""));
                    // showing blocks new loads while the ad is up, and loading is cleared because
                    // the loaded ad is now on screen.
                    showing = true;
                    loading = false;
                    // Log ad impression event
                    logAd(StringDecoder.decode(new byte[]{},
                            ""),
                            StringDecoder.decode(new byte[]{},
                                    ""),
                            ad.getUnitId(),
                            StringDecoder.decode(new byte[]{},
                                    ""),
                            StringDecoder.decode(new byte[]{},
                                    ""), 0,
                            "",
                            "",
                            StringDecoder.decode(new byte[]{}, ""),
                            ad.getUnitId());
                    if (callback != null) {
                        callback.onRewardedAdShowed(ad);
                    }
                }

                @Override
                public void onRewardedAdShowError(AdflyAd ad, AdError error) {
                    // called when the ad failed to show.
                    logDebug(TAG, StringDecoder.decode(new byte[]{}, "") + error);
                    // Clears showing so that the next hasRewardedAd can load again; no reload
                    // starts here.
                    cancelLoadTimeout();
                    showing = false;
                    if (callback != null) {
                        callback.onRewardedAdShowError(ad, error);
                    }
                }

                @Override
                public void onRewardedAdCompleted(AdflyAd ad) {
                    // called when an ad has been played completed.
                    logDebug(TAG, StringDecoder.decode(new byte[]{}, ""));
                    if (callback != null) {
                        callback.onRewardedAdCompleted(ad);
                    }
                }

                @Override
                public void onRewardedAdClosed(AdflyAd ad) {
                    // called when an ad has been closed.
                    logDebug(TAG, StringDecoder.decode(new byte[]{},
                            ""));
                    // showing must be false before loadRewardedAd runs, or its guard would return
                    // without loading.
                    showing = false;
                    if (callback != null) {
                        callback.onRewardedAdClosed(ad);
                    }
                    loading = false;
                    // Starts loading the next ad as soon as this one closes.
                    loadRewardedAd();
                }

                @Override
                public void onRewardedAdClick(AdflyAd ad) {
                    // called when an ad has been clicked.
                    logDebug(TAG, StringDecoder.decode(new byte[]{}, ""));
                    // Log ad click event
                    logAd(StringDecoder.decode(new byte[]{},
                            ""),
                            StringDecoder.decode(new byte[]{},
                                    ""),
                            ad.getUnitId(),
                            StringDecoder.decode(new byte[]{},
                                    ""),
                            StringDecoder.decode(new byte[]{},
                                    ""), 0,
                            "",
                            "",
                            StringDecoder.decode(new byte[]{}, ""),
                            ad.getUnitId());
                    if (callback != null) {
                        callback.onRewardedAdClick(ad);
                    }
                }
            });
        }

        // Both flags are set before the request, so a second call during the load returns at the
        // loading guard.
        showing = false;
        loading = true;
        rewardedVideoAd.loadAd();
        
        // Give up waiting for the load after 8 seconds.
        mHandler.postDelayed(loadTimeout, 8 * 1000);
        logDebug(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    /**
     * The callback may be set or replaced at any time; with none, SDK events only update this
     * manager's state and its logs.
     */
    public void setRewardedVideoListener(RewardedVideoCallback cb) {
        callback = cb;
    }

    /**
     * A check with a side effect: a false answer also starts a load, subject to loadRewardedAd's
     * guards, so polling this method keeps an ad coming.
     */
    public boolean hasRewardedAd() {
        if (isRewardedAdReady()) {
            return true;
        }
        // Ad not ready, start loading one
        loadRewardedAd();
        return false;
    }

    /**
     * Does nothing, and gives no callback, when no ad is ready; check hasRewardedAd first.
     */
    public void showRewardedAd() {
        if (isRewardedAdReady()) {
            rewardedVideoAd.show();
        }
    }

    /**
     * Passes all ten values to AnalyticsTracker.logAd in the same order.
     */
    private void logAd(String platformType,
            String adFormatType,
            String adUnitId,
            String adSource,
            String operationDesc,
            double ecpm,
            String extras,
            String operationResultDesc,
            String operationParam,
            String placement) {
        AnalyticsTracker.logAd(platformType, adFormatType, adUnitId, adSource,
                operationDesc, ecpm, extras, operationResultDesc, operationParam,
                placement);
    }
}
