/*
 * Sets up ad mediation: init stores three ad unit ids in the rewarded, interstitial and banner
 * managers, logs the keys, and reports each ad SDK's version as an analytics event. initAppLovin
 * later starts the AppLovin SDK from an activity and attaches the user id. init also calls
 * AppContext.init, whose context and handler initAppLovin and the retry task use. When no user id
 * is ready yet, a delayed task on that handler polls for it every two seconds until it appears or
 * the attempt limit is reached.
 */
package app.ads3;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chartboost.sdk.Chartboost;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;

import app.ads.BannerAdManager;
import app.ads.MaxInterstitialManager;
import app.ads.RewardedAdManager;
import app.network.AnalyticsTracker;
import app.network.UidStore;
import app.core.PrefsStore;
import util.StringDecoder;
import common.AppContext;

import java.util.HashMap;
import java.util.Map;

public class AdNetworkInitializer {
    private static String TAG = "";
    /**
     * Counts retry-task runs across all calls; nothing resets it, so the limit covers the whole
     * time the class stays loaded.
     */
    private static int retryCount = 0;
    /**
     * Runs 1 through 7 check UidStore and, while the id is still empty, repost themselves two
     * seconds later; the eighth run returns at once, so the last check comes about 14 seconds
     * after initAppLovin posted the first run.
     */
    private static final Runnable retryUserIdTask = new Runnable() {
        @Override
        public void run() {
            retryCount++;
            if (retryCount >= 8) return;
            String uid = UidStore.getUid();
            if (!TextUtils.isEmpty(uid)) {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                // Once an id is found it is set on the AppLovin instance and the task is not
                // reposted, which ends the loop.
                AppLovinSdk.getInstance(AppContext.getContext()).setUserIdentifier(uid);
            } else {
                AppContext.getHandler().postDelayed(this, 2000);
            }
        }
    };
    
    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }
    
    /**
     * Missing map entries come back as null and are passed on unchanged; the two extra keys are
     * always null on this path.
     */
    public static void initFromMap(Application app, Map<String, String> appKeys) {
        String maxKey = appKeys.get(StringDecoder.decode(new byte[]{}, ""));
        String rewardUnit = appKeys.get(StringDecoder.decode(new byte[]{}, ""));
        String bannerUnit = appKeys.get(StringDecoder.decode(new byte[]{}, ""));
        
        init(app, maxKey, rewardUnit, bannerUnit, null, null);
    }
    
    public static void init(Application app, String maxKey, String rewardUnit, String bannerUnit, String extraKey, String secondaryExtraKey) {
        // Read from the given application before AppContext.init runs.
        boolean isDebugBuild = PrefsStore.isDebug(app);
        
        AppContext.init(app);
        AnalyticsTracker.init(app);
        
        // The first key goes to the rewarded manager, the second to the interstitial manager and
        // the third to the banner manager.
        RewardedAdManager.getInstance().setAdUnitId(maxKey);
        MaxInterstitialManager.getInstance().setAdUnitId(rewardUnit);
        BannerAdManager.getInstance().setAdUnitId(bannerUnit);
        
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        
        // Debug builds log all five keys in full and turn on AppLovin verbose logging; other
        // builds log at most a five-character prefix of maxKey.
        if (isDebugBuild) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + maxKey 
                + StringDecoder.decode(new byte[]{}, "") + rewardUnit 
                + StringDecoder.decode(new byte[]{}, "") + bannerUnit
                + StringDecoder.decode(new byte[]{}, "") + extraKey
                + StringDecoder.decode(new byte[]{}, "") + secondaryExtraKey);
            AppLovinSdk.getInstance(app).getSettings().setVerboseLogging(true);
        } else {
            // The prefix is logged only for keys longer than six characters: a seven-character key
            // such as "abcdefg" logs "abcde", while a six-character key logs nothing.
            if (!TextUtils.isEmpty(maxKey) && maxKey.length() > 6) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + maxKey.substring(0, 5));
            }
        }
        
        logSdkVersions();
    }
    
    /**
     * Call after init with an activity; the mediation provider is set before initializeSdk so the
     * SDK starts with it.
     */
    public static void initAppLovin(Activity activity) {
        try {
            AppLovinSdk.getInstance(activity).setMediationProvider(StringDecoder.decode(new byte[]{}, ""));
            
            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    // The completion callback only logs; nothing else waits on it.
                    Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }
            });
            
            // A stored user id is set right away; otherwise retryUserIdTask takes over polling
            // through the shared handler.
            String uid = UidStore.getUid();
            if (!TextUtils.isEmpty(uid)) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                AppLovinSdk.getInstance(activity).setUserIdentifier(uid);
            } else {
                AppContext.getHandler().postDelayed(retryUserIdTask, 2000);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Sends one analytics event per SDK through reportVersion, reading most versions from each
     * SDK's static API and using decoded strings for the rest.
     */
    private static void logSdkVersions() {
        reportVersion(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        reportVersion(StringDecoder.decode(new byte[]{}, ""), AppLovinSdk.VERSION);
        reportVersion(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        reportVersion(StringDecoder.decode(new byte[]{}, ""), AppLovinSdk.VERSION);
        reportVersion(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        reportVersion(StringDecoder.decode(new byte[]{}, ""), IronSourceUtils.getSDKVersion());
        reportVersion(StringDecoder.decode(new byte[]{}, ""), UnityAds.getVersion());
        reportVersion(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        reportVersion(StringDecoder.decode(new byte[]{}, ""), AdColony.getSDKVersion());
        reportVersion(StringDecoder.decode(new byte[]{}, ""), InneractiveAdManager.getVersion());
        reportVersion(StringDecoder.decode(new byte[]{}, ""), Tapjoy.getVersion());
        reportVersion(StringDecoder.decode(new byte[]{}, ""), Chartboost.getSDKVersion());
        reportVersion(StringDecoder.decode(new byte[]{}, ""), InMobiSdk.getVersion());
        reportVersion(StringDecoder.decode(new byte[]{}, ""), TTAdSdk.getAdManager().getSDKVersion());
    }
    
    /**
     * Builds a two-entry map holding the name and the value under decoded keys and logs it as one
     * AnalyticsTracker event; both parameters are final because the anonymous map subclass
     * captures them.
     */
    private static void reportVersion(final String name, final String value) {
        HashMap<String, Object> params = new HashMap<String, Object>() {{
            put(StringDecoder.decode(new byte[]{}, ""), name);
            put(StringDecoder.decode(new byte[]{}, ""), value);
        }};
        AnalyticsTracker.logEvent(StringDecoder.decode(new byte[]{}, ""), params);
    }
    
    public static void onResume(Activity activity) {}
    
    public static void onPause(Activity activity) {}
    
    /**
     * Hands off to AppLovin's own mediation debugger screen for the given activity.
     */
    public static void showMediationDebugger(Activity activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }
    
    public static String mediationSdk() {
        return StringDecoder.decode(new byte[]{}, "");
    }
}
