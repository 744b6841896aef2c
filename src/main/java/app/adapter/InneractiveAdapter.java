/*
 * Gives the mediation layer an AdSdk whose every load fails at once and which has no bid token or
 * ad info; it only remembers a mute setting.
 */
package app.adapter;

import java.util.Map;

import org.json.JSONObject;

import app.mediation.AdInfo;
import app.mediation.AdSdk;
import app.mediation.BannerLoadListener;
import app.mediation.BidTokenCallback;
import app.mediation.InterstitialLoadListener;
import app.mediation.LoadError;
import app.mediation.RewardedLoadListener;

/**
 * The AdSdk that AdSdk.init hands out over the Inneractive SDK. The SDK calls this project names start it
 * and nothing more: no ad request reaches it, so every load is answered with a load error, and there is
 * no bid token or ad info to give.
 */
public class InneractiveAdapter extends AdSdk {
    private boolean muted;

    @Override
    public boolean isMuted() {
        // The muted setting is only stored and returned; nothing else here reads it.
        return muted;
    }

    @Override
    public void setMuted(boolean b) {
        muted = b;
    }

    @Override
    public String getBidToken(BidTokenCallback callback) {
        // The callback is told null synchronously, before the method returns, so a caller waiting
        // on the callback is not left waiting.
        callback.onBidToken(null);
        return null;
    }

    @Override
    public void loadInterstitial(String adUnitID, JSONObject adInfo, Map<String, String> localExtra, InterstitialLoadListener listener) {
        // The error reaches the listener on the caller's thread, inside the load call itself, with
        // no ad request made; the banner and rewarded loads below do the same.
        listener.onError(LoadError.GENERIC_LOAD_ERROR);
    }

    @Override
    public void loadBanner(String adUnitID, JSONObject adInfo, Map<String, String> localExtra, BannerLoadListener listener) {
        listener.onError(LoadError.GENERIC_LOAD_ERROR);
    }

    @Override
    public void loadRewarded(String adUnitID, JSONObject adInfo, Map<String, String> localExtra, RewardedLoadListener listener) {
        listener.onError(LoadError.GENERIC_LOAD_ERROR);
    }

    @Override
    public AdInfo getAdInfo(String adUnitID) {
        return null;
    }

    @Override
    public AdInfo getDefaultAdInfo() {
        return null;
    }
}
