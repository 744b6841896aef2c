/*
 * Shows one rewarded video ad full screen. The unit ID and the ad as JSON arrive in the intent;
 * the JSON is parsed with Gson and bound to a RewardedView. The listener that RewardedAd.listeners
 * holds under the unit ID is connected to the view. Back only closes once the view sets canClose;
 * closing then notifies the listener, reports a "reward video" close and removes the unit's
 * listener entry.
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

public class RewardedActivity extends AppCompatActivity {
    public String unitId;
    public AdListener adListener;
    public RewardedView rewardedView;
    public AdContent adContent;
    @Override
    public void onBackPressed() {
        // Back is ignored until the view allows closing.
        if (rewardedView != null && !rewardedView.canClose) {
            return;
        }
        if (adListener != null) {
            adListener.onAdClose();
        }
        AdEventLogger.reportClose(adContent,this,"reward video");
        // Removing the entry means the unit has no listener once this ad is closed.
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
        // The stored listener is typed AdListener and may be null when nothing is registered.
        adListener = RewardedAd.listeners.get(unitId);
        // The cast throws ClassCastException if the registered listener is not a
        // RewardEarnedListener; a null listener passes the cast.
        rewardedView.setAdListener((RewardEarnedListener) adListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // The ad is bound before the view becomes the content.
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
