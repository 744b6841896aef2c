/*
 * Manages a single MAX interstitial. setAdUnitId must precede loadAd, which builds the ad,
 * attaches a listener and starts loading. Load and display failures schedule a reload with
 * exponential backoff on the shared app handler, while a hidden ad reloads at once. Events go to
 * an optional AdEventListener, tagged with the static currentAdUnitId that showInterstitialAd sets
 * from the placement. The last display time is kept for callers that pace ads.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ads.max.InterstitialAd;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import ads.AdEventListener;
import common.AppContext;
import util.StringDecoder;

import java.util.Date;

public class MaxInterstitialManager {

    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final MaxInterstitialManager instance = new MaxInterstitialManager();
    /**
     * Static and overwritten on each show, so every event reports the placement of the most recent
     * show.
     */
    public static String currentAdUnitId = "";
    /**
     * Milliseconds since the epoch, written when an ad displays and again when it is hidden; it
     * stays 0 until the first display.
     */
    private long lastDisplayTime = 0;
    private AdEventListener listener = null;
    private InterstitialAd maxAd = null;
    private String adUnitId = "";
    /**
     * Exponent of the retry delay; reset to 0 after a load, display or hide.
     */
    private int retryCount = 0;
    /**
     * Reads maxAd when it runs, so a loadAd call made before a pending retry fires makes that
     * retry load the newer ad.
     */
    private final Runnable retryLoadRunnable = new Runnable() {
        @Override
        public void run() {
            if (MaxInterstitialManager.this.maxAd != null) {
                MaxInterstitialManager.this.maxAd.loadAd();
            }
        }
    };

    private MaxInterstitialManager() {
    }

    public static MaxInterstitialManager getInstance() {
        return instance;
    }

    /**
     * 预加载广告
     *
     * @param activity 上下文
     */
    public MaxInterstitialManager loadAd(Activity activity) {
        // Without an ad unit id nothing is built, and any ad created earlier stays in place.
        if (TextUtils.isEmpty(this.adUnitId)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }
        if (TextUtils.equals(this.adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return this;
        }

        // Each call replaces the previous ad object, so any later show, readiness check or retry
        // targets this one.
        this.maxAd = new InterstitialAd(this.adUnitId, activity);
        this.maxAd.setListener(new MaxAdListener() {

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                MaxInterstitialManager.this.scheduleRetry();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (MaxInterstitialManager.this.listener != null) {
                    MaxInterstitialManager.this.listener.onAdClicked(currentAdUnitId);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // A hidden ad has been used, so the next one is loaded straight away rather than
                // through the backoff.
                resetRetryCount();
                if (MaxInterstitialManager.this.maxAd != null) {
                    MaxInterstitialManager.this.maxAd.loadAd();
                }
                if (MaxInterstitialManager.this.listener != null) {
                    MaxInterstitialManager.this.listener.onAdClosed(currentAdUnitId);
                }
                // Recorded on close as well as on display, so getLastDisplayTime reflects when the
                // user returned from the ad.
                MaxInterstitialManager.this.recordDisplayTime();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (MaxInterstitialManager.this.listener != null) {
                    MaxInterstitialManager.this.listener.onAdShow(currentAdUnitId);
                }
                MaxInterstitialManager.this.recordDisplayTime();
                resetRetryCount();
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (MaxInterstitialManager.this.listener != null) {
                    MaxInterstitialManager.this.listener.onAdLoaded(currentAdUnitId);
                }
                resetRetryCount();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "") + error.getAdLoadFailureInfo());
                if (MaxInterstitialManager.this.listener != null) {
                    MaxInterstitialManager.this.listener.onAdLoadFailed(currentAdUnitId);
                }
                MaxInterstitialManager.this.scheduleRetry();
            }
        });
        this.maxAd.loadAd();
        return this;
    }

    /**
     * 是否有插屏广告可观看
     *
     * @return 结果
     */
    public boolean hasInterstitialAd(String placement) {
        // Readiness comes only from the MAX ad; the placement argument is not consulted.
        if (this.maxAd == null) {
            return false;
        }
        if (this.maxAd.isReady()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示广告
     */
    public void showInterstitialAd(String placement) {
        if (this.hasInterstitialAd(placement)) {
            // Set before showAd so the display, click and close events of this show carry this
            // placement.
            MaxInterstitialManager.currentAdUnitId = placement;
            maxAd.showAd(placement);
        }
    }

    public long getLastDisplayTime() {
        return this.lastDisplayTime;
    }

    public void recordDisplayTime() {
        Date now = new Date();
        this.lastDisplayTime = now.getTime();
    }

    public MaxInterstitialManager setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    public MaxInterstitialManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    // Reloads after a delay of 2^retryCount s, the exponent capped at 9.
    private void scheduleRetry() {
        // Capping before the delay is computed keeps the wait at most 2^9 s = 512000 ms. The 1st
        // failure waits 1000 ms, the 4th waits 8000 ms, and the 10th and every later one wait
        // 512000 ms.
        if (this.retryCount > 9) {
            this.retryCount = 9;
        }
        int delay = (int) Math.pow(2, this.retryCount) * 1000;
        // The same Runnable is posted each time and runs on the handler that AppContext provides.
        AppContext.getHandler().postDelayed(this.retryLoadRunnable, delay);
        this.retryCount++;
    }

    private void resetRetryCount() {
        this.retryCount = 0;
    }
}
