/*
 * Keeps one MAX banner for the app. loadAd picks the host layout and creates and loads the banner,
 * showBannerAd attaches it once and refreshes it, and hideBannerAd hands it to recycle.
 * setAdUnitId must come before loadAd, and loadAd before any show.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import ads.AdEventListener;
import app.ads.max.BannerAd;
import app.share.ResourceHelper;

/** The MAX banner in the game's frame layout: loaded at start, put in on show, taken out on hide. */
public class BannerAdManager {

    private static final String TAG = "BannerAdManager";
    /**
     * Created eagerly, so getInstance always returns the same object.
     */
    private static final BannerAdManager instance = new BannerAdManager();
    // A banner is 50 dp high; position 1 puts it at the bottom, any other at the top.
    private static final int BANNER_HEIGHT_DP = 50;
    private static final int POSITION_BOTTOM = 1;
    private AdEventListener listener = null;
    private BannerAd bannerAd = null;
    private FrameLayout layout = null;
    /**
     * Starts empty, so loadAd only logs an error until setAdUnitId gives a unit.
     */
    private String adUnitId = "";

    private BannerAdManager() {
    }

    public static BannerAdManager getInstance() {
        return instance;
    }

    /**
     * Each call builds a new BannerAd and starts its load; the returned manager allows chained
     * calls.
     */
    public BannerAdManager loadAd(Activity activity, ViewGroup wrapper) {
        if (TextUtils.isEmpty(this.adUnitId)) {
            Log.e(TAG, "no banner ad unit id");
            return this;
        }
        // The game's frame may be another ViewGroup: the banner then sits in a FrameLayout over it.
        if (wrapper instanceof FrameLayout) {
            this.layout = (FrameLayout) wrapper;
        } else {
            this.layout = new FrameLayout(activity);
            wrapper.addView(this.layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The new banner replaces the reference to any earlier one.
        this.bannerAd = new BannerAd(this.adUnitId, activity);
        this.bannerAd.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // Every event reports the manager's own adUnitId, not the id MAX passes in.
                if (BannerAdManager.this.listener != null) {
                    BannerAdManager.this.listener.onAdLoaded(BannerAdManager.this.adUnitId);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Besides the log line, the listener hears only the unit id; the MAX error stays
                // here.
                Log.e(TAG, "banner load failed: " + error.getAdLoadFailureInfo());
                if (BannerAdManager.this.listener != null) {
                    BannerAdManager.this.listener.onAdLoadFailed(BannerAdManager.this.adUnitId);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (BannerAdManager.this.listener != null) {
                    BannerAdManager.this.listener.onAdShow(BannerAdManager.this.adUnitId);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (BannerAdManager.this.listener != null) {
                    BannerAdManager.this.listener.onAdClosed(BannerAdManager.this.adUnitId);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (BannerAdManager.this.listener != null) {
                    BannerAdManager.this.listener.onAdClicked(BannerAdManager.this.adUnitId);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }
        });
        this.bannerAd.loadAd();
        return this;
    }

    /**
     * Does nothing before loadAd has set both the banner and the layout.
     */
    public void showBannerAd(int position) {
        if (this.bannerAd == null || this.layout == null) {
            return;
        }
        // The banner is added and its gravity set only while it has no parent, so a different
        // position passed on a later call has no effect while it stays attached.
        if (this.bannerAd.getParent() == null) {
            // The banner spans the layout's width and is BANNER_HEIGHT_DP high, converted to
            // pixels for this context.
            this.bannerAd.addToLayout(this.layout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ResourceHelper.dpToPx(this.layout.getContext(), BANNER_HEIGHT_DP));
            ((FrameLayout.LayoutParams) this.bannerAd.getView().getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL
                    | (position == POSITION_BOTTOM ? Gravity.BOTTOM : Gravity.TOP);
        }
        // Every show also asks for a fresh ad, whether or not the banner was just attached.
        this.bannerAd.loadAd();
    }

    /**
     * Safe to call before loadAd, since a null banner is skipped.
     */
    public void hideBannerAd() {
        if (this.bannerAd != null) {
            this.bannerAd.recycle();
        }
    }

    /**
     * Returns the manager for chaining, as in setAdUnitId(id).setListener(l).loadAd(activity,
     * frame).
     */
    public BannerAdManager setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    public BannerAdManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }
}
