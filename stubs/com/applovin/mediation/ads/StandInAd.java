// Shared part of the AppLovin MAX full-screen ad stand-ins (not an SDK class): an ad that fills
// every load while the device has a network (offline it reports the load failed, as the SDK
// does), and whose show reports it displayed, its revenue paid and then hidden. It logs each
// call under the tag its subclass names.
package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class StandInAd implements MaxAd {
    static final MaxError OFFLINE = () -> "no network";
    final String tag;
    private final String adUnitId;
    private final Context context;
    MaxAdListener adListener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    StandInAd(String tag, String adUnitId, Context context) {
        this.tag = tag;
        this.adUnitId = adUnitId;
        this.context = context;
    }

    static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        Log.i(tag, "loadAd " + adUnitId);
        if (!isOnline(context)) {
            adListener.onAdLoadFailed(adUnitId, OFFLINE);
            return;
        }
        ready = true;
        adListener.onAdLoaded(this);
    }

    public void showAd(String placement) {
        Log.i(tag, "showAd " + adUnitId + " " + placement);
        ready = false;
        adListener.onAdDisplayed(this);
        revenueListener.onAdRevenuePaid(this);
        played();
        adListener.onAdHidden(this);
    }

    // What the ad does between being displayed and hidden.
    abstract void played();

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public double getRevenue() {
        // Always 0; in the SDK this is the estimated revenue paid for the ad.
        return 0;
    }

    @Override
    public String getNetworkPlacement() {
        return "";
    }
}
