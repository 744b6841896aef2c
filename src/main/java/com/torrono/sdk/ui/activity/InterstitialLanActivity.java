/*
 * Shows one interstitial ad full screen from the UNIT_ID and AD_CONTENT extras. The JSON is parsed
 * with Gson into an AdContent and bound to an InterstitialAdView. The view gets the listener that
 * InterstitialAd.listeners holds for the unit ID. Back closes the screen only once the view sets
 * closeEnabled. Closing notifies the listener, reports the close and drops the unit's listener
 * entry.
 */
package com.torrono.sdk.ui.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.ad.InterstitialAd;
import app.callback.AdListener;

import com.torrono.sdk.response.AdContent;
import com.google.gson.Gson;

import ads.util.AdEventLogger;

import app.flat.interactive.InterstitialAdView;

public class InterstitialLanActivity extends AppCompatActivity {

    public String unitId;
    public AdListener adListener;
    public InterstitialAdView adView;
    public AdContent adContent;


    @Override
    public void onBackPressed() {
        // While closeEnabled is false, back does nothing.
        if (adView != null && !adView.closeEnabled) {
            return;
        }
        if (adListener != null) {
            adListener.onAdClose();
        }
        AdEventLogger.reportClose(adContent, this, "interstitial");
        // The entry is removed only on this back path, after the close has been reported.
        InterstitialAd.listeners.remove(unitId);
        super.onBackPressed();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unitId = getIntent().getStringExtra("UNIT_ID");
        String content = getIntent().getStringExtra("AD_CONTENT");

        adContent =
                new Gson().fromJson(content, AdContent.class);
        adView = new InterstitialAdView(this, null, 0);
        // May be null if no listener was registered under the unit ID.
        adListener = InterstitialAd.listeners.get(unitId);
        adView.setAdListener(adListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Binding happens before setContentView, so the view has its ad when it is first shown.
        adView.bindAd(adContent);
        setContentView(adView, layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adView != null) {
            adView.stop();
        }
    }
}
