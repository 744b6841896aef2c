/*
 * Singleton that shows SDK ad views at given pixel positions over the current activity and
 * forwards their events to one AdListener2. init must succeed before showAd or hideAd do anything,
 * and setActivity must supply an activity before showAd can draw. Views are made once per ad unit,
 * cached in adViews and placed in one transparent full-screen overlay. Hiding a view detaches it
 * but keeps it cached, while switching activity drops both the overlay and the cache.
 */
package ads2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.callback.InterstitialListener;
import app.callback.ResultCallback;
import app.error.ErrorCode;

import com.torrono.sdk.TorroNo;
import com.torrono.sdk.ui.view.InteractiveView;

import java.util.HashMap;
import java.util.Map;

import app.network.AnalyticsTracker;
import util.StringDecoder;

public class AdManager {
    /**
     * Created lazily by getInstance; the private constructor leaves no other way to get one.
     */
    private static AdManager instance = null;
    /**
     * Set true only in the SDK's success callback; until then showAd and hideAd return at once.
     */
    private boolean sdkReady = false;
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * May be null; every event callback checks it before forwarding.
     */
    private AdListener2 listener;
    private Context mContext;
    /**
     * Refreshed from the app's debuggable flag on each init call and read only by logDebug.
     */
    private boolean debugMode = false;
    private Activity mActivity = null;

    private void logDebug(String methodTag, String message) {
        if (debugMode) {
            Log.v(methodTag, message);
        }
    }

    private boolean isDebug(Context context) {
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    private Activity getActivity() {
        return mActivity;
    }

    private AdManager() {
    }

    public static AdManager getInstance() {

        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private Map<String, InteractiveView> adViews = null;
    // Full-screen overlay holding the ad views, added to the activity once
    private FrameLayout adContainer = null;

    public void init(final Application context, final String appId, final String appSecret) {
        // The context and debug flag are stored before the readiness check, so a repeated init
        // still refreshes them.
        this.mContext = context;
        debugMode = isDebug(context);
        if (sdkReady) {
            return;
        }
        // An empty id or secret, or an id equal to the StringDecoder string, skips setup silently
        // and leaves the manager unusable.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret) || TextUtils.equals(appId, StringDecoder.decode(new byte[]{}, ""))) {
            return;
        }
        // Created before the SDK call, so adViews already exists by the time sdkReady can turn
        // true.
        if (adViews == null) {
            adViews = new HashMap<>();
        }
        TorroNo.initialize(context, appId, appSecret, new ResultCallback() {
            @Override
            public void onSuccess() {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                sdkReady = true;
            }

            // A failure is only logged; sdkReady stays false, so a later init call tries again.
            @Override
            public void onFailure(int code, String msg) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code + " " + msg);
            }
        });
    }

    public void setActivity(Activity activity) {
        if (activity != mActivity) {
            // The overlay and its views belong to the old activity; the next show makes new ones.
            adContainer = null;
            if (adViews != null) {
                adViews.clear();
            }
        }
        mActivity = activity;
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    public void showAd(final String adUnit, int width, int height, int x, int y) {
        // Both guards return silently, so showing before setActivity or before the SDK is ready
        // does nothing.
        if (getActivity() == null)
            return;
        if (!sdkReady)
            return;
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + adUnit);
        try {

            // Built once per activity, MATCH_PARENT both ways and transparent, so setX and setY
            // can place ads anywhere over the content.
            if (adContainer == null) {
                adContainer = new FrameLayout(getActivity());
                adContainer.setBackgroundColor(Color.TRANSPARENT);
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                mActivity.addContentView(adContainer, containerParams);
            }

            // Create and cache the view for this ad unit on first use
            InteractiveView ad = adViews.get(adUnit);
            if (ad == null) {

                ad = new InteractiveView(getActivity());
                adViews.put(adUnit, ad);
                ad.setAdUnitId(adUnit);

                // The listener captures adUnit, so one AdListener2 serving all units still learns
                // which unit fired.
                ad.setAdListener(new InterstitialListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                        if (listener != null)
                            listener.onAdLoaded(adUnit);
                    }

                    // InteractiveView's controller never dismisses the icon.
                    @Override
                    public void onAdDismiss() {
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + errorCode.getMsg());
                        if (listener != null)
                            listener.onError(errorCode, adUnit);
                    }

                    @Override
                    public void onAdShow() {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                        if (listener != null)
                            listener.onAdShown(adUnit);
                    }

                    @Override
                    public void onAdClick() {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                        // The ad unit goes in as both ordinal key and location, with a zero
                        // position and an empty ad type and unit.
                        logAd(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), adUnit, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0, "", "", StringDecoder.decode(new byte[]{}, ""), adUnit);
                        logAd(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), adUnit, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), 0.0, "", "", StringDecoder.decode(new byte[]{}, ""), adUnit);
                        if (listener != null)
                            listener.onAdClicked(adUnit);
                    }

                    @Override
                    public void onAdClose() {
                        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                        if (listener != null)
                            listener.onAdClosed(adUnit);
                    }
                });

            }
            // A view with no parent is new or was hidden, so it is sized, placed, added and
            // loaded. For example, showAd("a", 300, 250, 10, 20) adds a 300x250 view at (10, 20)
            // and loads it. A second showAd("a", 100, 100, 50, 60) only moves it to (50, 60),
            // keeping 300x250 and not reloading.
            if (ad.getParent() == null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);

                ad.setX(x);
                ad.setY(y);
                adContainer.addView(ad, lp);
                ad.loadAd();
            } else {
                ad.setX(x);
                ad.setY(y);
            }
        } catch (Exception e) {
            // Any failure while adding or loading is printed and swallowed; the caller gets no
            // error.
            e.printStackTrace();
        }
    }

    public void hideAd(final String adUnit) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + adUnit);
        if (!sdkReady)
            return;

        try {
            View ad = adViews.get(adUnit);
            // The view is only detached and stays in adViews with its listener, so the next showAd
            // re-adds and reloads it.
            if (ad != null && ad.getParent() != null) {

                ((ViewGroup) ad.getParent()).removeView(ad);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes its arguments to AnalyticsTracker.logAd unchanged and in the same order.
     */
    private void logAd(String type, String label, String ordinalKey, String currency, String adSource, double btnPosition, String adType, String adUnit, String adPlacement, String adLocation) {
        AnalyticsTracker.logAd(type, label, ordinalKey, currency, adSource, btnPosition, adType, adUnit, adPlacement, adLocation);

    }
}
