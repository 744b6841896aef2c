// Stand-in for AppLovin MAX's banner view (MaxAdView), which can't be had here: a plain empty
// view that fills every load while the device has a network (offline it reports the load
// failed) and, when it is in a layout, reports the banner displayed and its revenue paid. It
// logs each call under the tag "MaxAdView".
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private static final String TAG = "MaxAdView";
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private final MaxAd ad = new MaxAd() {
        public String getNetworkName() { return "AppLovin"; }
        public String getAdUnitId() { return adUnitId; }
        // Always 0; AppLovin reports the ad's estimated revenue here.
        public double getRevenue() { return 0; }
        public String getNetworkPlacement() { return ""; }
    };

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd " + adUnitId);
        if (!StandInAd.isOnline(getContext())) {
            listener.onAdLoadFailed(adUnitId, StandInAd.OFFLINE);
            return;
        }
        listener.onAdLoaded(ad);
        if (getParent() != null) {
            listener.onAdDisplayed(ad);
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    public void startAutoRefresh() {
        // Only logs; in AppLovin's MaxAdView this resumes the banner's automatic refresh.
        Log.i(TAG, "startAutoRefresh " + adUnitId);
    }

    public void stopAutoRefresh() {
        Log.i(TAG, "stopAutoRefresh " + adUnitId);
    }
}
