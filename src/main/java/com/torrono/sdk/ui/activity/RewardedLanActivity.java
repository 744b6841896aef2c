/*
 * Shows one rewarded video ad full screen from the UNIT_ID and AD_CONTENT extras. The JSON is
 * parsed with Gson and bound to a RewardedView. The view is wired to the listener stored in
 * RewardedAd.listeners for the unit ID. Back is blocked until canClose is set; after that the
 * listener hears the close, the close is reported and the listener entry is removed. Lifecycle
 * calls are passed on to the view.
 */
package com.torrono.sdk.ui.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.ad.RewardedAd;

import app.callback.AdListener;
import app.callback.RewardEarnedListener;

import com.torrono.sdk.response.AdContent;
import com.google.gson.Gson;

import ads.util.AdEventLogger;

import app.flat.interactive.RewardedView;

public class RewardedLanActivity extends AppCompatActivity {
    public String unitId;
    public AdListener adListener;
    public RewardedView rewardedView;
    public AdContent adContent;
    @Override
    public void onBackPressed() {
        // While canClose is false, back does nothing.
        if (rewardedView != null && !rewardedView.canClose) {
            return;
        }
        if (adListener != null) {
            adListener.onAdClose();
        }
        AdEventLogger.reportClose(adContent,this,"reward video");
        // Dropped only on this back path, after the listener and the report.
        RewardedAd.listeners.remove(unitId);
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unitId = getIntent().getStringExtra("UNIT_ID");
        String content = getIntent().getStringExtra("AD_CONTENT");

        adContent =
                new Gson().fromJson(content, AdContent.class);
        rewardedView = new RewardedView(this, null, 0);
        // Null when no listener was registered under the unit ID.
        adListener = RewardedAd.listeners.get(unitId);
        // The registered listener must implement RewardEarnedListener, otherwise this cast throws;
        // null passes.
        rewardedView.setAdListener((RewardEarnedListener) adListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Binding happens before setContentView so the view shows the ad from the start.
        rewardedView.bindAd(adContent);
        setContentView(rewardedView, layoutParams);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(rewardedView != null){
            rewardedView.destroy();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if(rewardedView != null){
            rewardedView.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(rewardedView != null){
            rewardedView.stop();
        }
    }
}
