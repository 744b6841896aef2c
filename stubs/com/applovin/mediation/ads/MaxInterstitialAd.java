// Stand-in for AppLovin MAX's interstitial ad (MaxInterstitialAd), which can't be had here: see
// StandInAd; it logs each call under the tag "MaxInterstitialAd".
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends StandInAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super("MaxInterstitialAd", adUnitId, activity);
    }

    public void setListener(MaxAdListener listener) {
        adListener = listener;
    }

    public void showAd() {
        showAd(null);
    }

    @Override
    void played() {
    }
}
