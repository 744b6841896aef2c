package app.mediation;

import android.content.Context;

import com.fyber.inneractive.sdk.config.IAConfigManager;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.util.IAlog;

import java.util.Map;

import org.json.JSONObject;

import app.adapter.InneractiveAdapter;

/**
 * Main ad SDK instance.
 */
public abstract class AdSdk {
    /**
     * Reports the state last set through setMuted.
     */
    public abstract boolean isMuted();

    /**
     * Created eagerly when AdSdk loads. init and every caller share this one adapter.
     */
    public static final AdSdk instance = new InneractiveAdapter();

    /**
     * Initializes the Inneractive SDK, stores the application version and sets the log level.
     *
     * @param context    Application context.
     * @param appId      Application identifier.
     * @param appVersion Application version.
     * @param testMode   Boolean indicating if test mode is enabled.
     * @return AdSdk instance.
     */
    public static AdSdk init(Context context, String appId, String appVersion, boolean testMode) {
        // Every call repeats all three steps and returns the same static instance.
        InneractiveAdManager.initialize(context, appId);
        IAConfigManager.K.v = appVersion;
        IAlog.a = testMode ? 2 : 5;
        return instance;
    }

    /**
     * Reports the underlying Inneractive SDK version.
     */
    public static String getVersion() {
        return InneractiveAdManager.getVersion();
    }

    /**
     * Mute application.
     *
     * @param b Boolean indicating if you want to mute all ads in app.
     */
    public abstract void setMuted(boolean b);

    /**
     * Gather bid token.
     *
     * @param callback Callback that will contain bid token.
     */
    public abstract String getBidToken(BidTokenCallback callback);

    /**
     * Load interstitial.
     *
     * @param adUnitID ad unit identifier.
     * @param listener Listener for load callbacks.
     */
    public abstract void loadInterstitial(String adUnitID, JSONObject adInfo, Map<String, String> localExtra, InterstitialLoadListener listener);

    /**
     * Load banner.
     *
     * @param adUnitID ad unit identifier.
     * @param listener Listener for load callbacks.
     */
    public abstract void loadBanner(String adUnitID, JSONObject adInfo, Map<String, String> localExtra, BannerLoadListener listener);

    /**
     * Load rewarded ad.
     *
     * @param adUnitID ad unit identifier.
     * @param listener Listener for load callbacks.
     */
    public abstract void loadRewarded(String adUnitID, JSONObject adInfo, Map<String, String> localExtra, RewardedLoadListener listener);

    /**
     * Returns the ad info for the given ad unit.
     *
     * @param adUnitID ad unit identifier.
     * @return Instance of AdInfo class.
     */
    public abstract AdInfo getAdInfo(String adUnitID);

    /**
     * Unlike getAdInfo, this takes no ad unit identifier.
     */
    public abstract AdInfo getDefaultAdInfo();
}
