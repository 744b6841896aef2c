// Stand-in for the AdFly SDK's rewarded video, which can't be had here: every load fills, and a
// show reports the ad showed, played through, then closed. It logs each call under the tag "AdFly".
package com.adfly.sdk.rewardedvideo;

import android.util.Log;

import com.adfly.sdk.core.AdflyAd;

import java.util.HashMap;
import java.util.Map;

public class RewardedVideoAd extends AdflyAd {
    private static final Map<String, RewardedVideoAd> instances = new HashMap<>();
    private RewardedVideoListener listener;
    private boolean ready;

    private RewardedVideoAd(String unitId) {
        super(unitId);
    }

    public static synchronized RewardedVideoAd getInstance(String unitId) {
        if (!instances.containsKey(unitId)) {
            instances.put(unitId, new RewardedVideoAd(unitId));
        }
        return instances.get(unitId);
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        Log.i("AdFly", "loadAd " + getUnitId());
        ready = true;
        listener.onRewardedAdLoadSuccess(this);
    }

    public void show() {
        Log.i("AdFly", "show " + getUnitId());
        ready = false;
        listener.onRewardedAdShowed(this);
        listener.onRewardedAdCompleted(this);
        listener.onRewardedAdClosed(this);
    }
}
