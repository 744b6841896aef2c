/*
 * Owns one MAX rewarded ad for a configured unit id and reports its events to a single listener,
 * tagged with the placement of the most recent show. setAdUnitId must be called before
 * loadRewardedAd; otherwise no ad is created and hasRewardedVideo stays false. After an ad is
 * hidden it reloads at once, and failed loads or displays are retried on the app handler with
 * exponentially growing delays.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import ads.AdEventListener;
import app.ads.max.RewardedAdWrapper;
import common.AppContext;
import util.StringDecoder;

public class RewardedAdManager {
  
  private static String TAG = StringDecoder.decode(new byte[]{}, "");
  private final static RewardedAdManager INSTANCE = new RewardedAdManager();
  /**
   * Static and assigned only when a show starts, so callbacks fired before the first show carry
   * the initial value, and later load events carry the last shown placement.
   */
  public static String currentPlacement = "";

  private RewardedAdWrapper rewardedAd;
  private String adUnitId = "";

  /**
   * This is the exponent for the next retry delay; it returns to zero after a successful load,
   * display or hide.
   */
  private int retryCount = 0;
  /**
   * Zero means no display is in progress; it is set when an ad is displayed and cleared when it is
   * hidden.
   */
  private long lastShownTime = 0;
  private AdEventListener listener = null;
  /**
   * One shared runnable is reused for every delayed retry, and it does nothing until an ad has
   * been created.
   */
  private final Runnable retryRunnable = new Runnable() {
    @Override
    public void run() {
      if (rewardedAd != null) {
        rewardedAd.loadAd();
      }
    }
  };

  private RewardedAdManager() {
  }

  public static RewardedAdManager getInstance() {
    return INSTANCE;
  }

  public RewardedAdManager loadRewardedAd(final Activity activity) {

    // With an empty id, or one equal to the rejected value checked next, only an error is logged,
    // and rewardedAd keeps its earlier value.
    if (TextUtils.isEmpty(adUnitId)) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    } else if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
      Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
    } else {
      rewardedAd = RewardedAdWrapper.create(adUnitId, activity);
      rewardedAd.setListener(new MaxRewardedAdListener() {

        @Override
        public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward) {
          if (listener != null) {
            listener.onAdRewarded(currentPlacement);
          }
        }

        @Override
        public void onAdLoaded(final MaxAd maxAd) {
          if (listener != null) {
            listener.onAdLoaded(currentPlacement);
          }
          resetRetryCount();
        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError maxError) {
          Log.e(StringDecoder.decode(new byte[]{}, ""),
              StringDecoder.decode(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
          if (listener != null) {
            listener.onAdLoadFailed(currentPlacement);
          }
          scheduleRetry();
        }

        @Override
        public void onAdDisplayed(final MaxAd maxAd) {
          lastShownTime = System.currentTimeMillis();
          if (listener != null) {
            listener.onAdShow(currentPlacement);
          }
          resetRetryCount();
        }

        @Override
        public void onAdHidden(final MaxAd maxAd) {
          // The ad reloads right after hiding so that the next show can find it ready.
          lastShownTime = 0;
          if (listener != null) {
            listener.onAdClosed(currentPlacement);
          }
          resetRetryCount();
          if (rewardedAd != null) {
            rewardedAd.loadAd();
          }
        }

        @Override
        public void onAdClicked(final MaxAd maxAd) {
          if (listener != null) {
            listener.onAdClicked(currentPlacement);
          }
        }

        @Override
        public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {
          Log.e(StringDecoder.decode(new byte[]{}, ""),
              StringDecoder.decode(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
          // A display failure triggers the same backoff retry as a load failure.
          scheduleRetry();
        }

        @Override
        public void onRewardedVideoStarted(final MaxAd maxAd) {
        }

        @Override
        public void onRewardedVideoCompleted(final MaxAd maxAd) {
        }
      });
      rewardedAd.loadAd();
    }
    return this;
  }

  /**
   * Returns true only if the ad is ready. For example, if an ad was displayed at t and no hide
   * arrived by t plus 46 s, this clears lastShownTime, starts a reload and returns false.
   */
  public boolean hasRewardedVideo(final String placement) {
    if (rewardedAd != null) {
      if (rewardedAd.isReady()) {
        return true;
      } else if (lastShownTime > 0 && System.currentTimeMillis() - lastShownTime > 45000L) {
        // Displayed more than 45 s ago without being hidden: force a reload
        lastShownTime = 0;
        rewardedAd.loadAd();
      }
      return false;
    } else {
      return false;
    }
  }

  public void showRewardedVideo(final String placement) {
    if(hasRewardedVideo(placement)) {
      // Set before showAd, so every callback from this display reports this placement.
      currentPlacement = placement;
      rewardedAd.showAd(placement);
    }
  }

  public RewardedAdManager setListener(final AdEventListener listener) {
    this.listener = listener;
    return this;
  }

  public RewardedAdManager setAdUnitId(final String adUnitId) {
    this.adUnitId = adUnitId;
    return this;
  }

  // Retries the load after 2^retryCount seconds, exponent capped at 9
  private void scheduleRetry() {
    // Worked example: retries wait 1000, 2000, 4000 ms and so on. From the tenth consecutive
    // failure, the count is clamped to 9, so every wait is 512000 ms.
    if(retryCount > 9) {
      retryCount = 9;
    }
    final int delayMillis = (int)Math.pow(2.0, retryCount) * 1000;
    AppContext.getHandler().postDelayed(retryRunnable, delayMillis);
    ++retryCount;
  }

  private void resetRetryCount() {
    retryCount = 0;
  }
}
