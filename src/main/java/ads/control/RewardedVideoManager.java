/*
 * Keeps an ordered list of frequency-capped rewarded video ads built from remote config, and picks
 * which one to show so that shows rotate through the list. Every ad gets the same internal
 * listener, which forwards load, show, complete and close events to one external callback. On
 * close, that listener resets loop indexes if the last show finished a loop. init, or any empty or
 * failing config, yields a single default ad, while a config whose entries all have unsupported
 * names yields an empty list. When the list is empty, readiness checks and shows fall back to
 * AdFlyManager.
 */
package ads.control;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.rewarded.AdFlyManager;
import app.callbacks.FrequencyCappedAd;
import app.callbacks.FrequencyCappedAdListener;
import com.appsflyer.independent.AdEnvironment;
import util.StringDecoder;
import app.ads2.RewardedVideoAd;

public class RewardedVideoManager {
    private final String TAG = StringDecoder.decode(new byte[]{}, "");

    // singleton
    private RewardedVideoManager() {
        // The list and the shared listener are built here so that init and both loaders can attach
        // adListener to each ad they create.
        ads = new ArrayList<>();

        // Each forward rechecks getCallback, so events that arrive before setCallback is called
        // are dropped.
        adListener = new FrequencyCappedAdListener() {
            @Override
            public void onLoaded(FrequencyCappedAd ad) {
                if (getCallback() != null) {
                    getCallback().onLoaded(ad);
                }
            }

            @Override
            public void onShown(FrequencyCappedAd ad) {
                if (getCallback() != null) {
                    getCallback().onShown(ad);
                }
            }

            @Override
            public void onCompleted(FrequencyCappedAd ad) {
                if (getCallback() != null) {
                    getCallback().onCompleted(ad);
                }
            }

            @Override
            public void onClosed(FrequencyCappedAd ad) {
                if (getCallback() != null) {
                    getCallback().onClosed(ad);
                }

                // close pending ads
                closePendingAds();
            }
        };
    }
    private static RewardedVideoManager instance = null;
    /**
     * Created lazily on the first call; the constructor is private, so this is the only way to
     * obtain the manager.
     */
    public static RewardedVideoManager getInstance() {
        if (instance == null) {
            instance = new RewardedVideoManager();
        }
        return instance;
    }

    // init all
    public void init() {
        // work around, default rewarded ad
        ads.clear();

        // Replaces any previous list with one default ad that has no caps set, which is what
        // showRewardedVideo works with until a config is loaded.
        RewardedVideoAd ad = new RewardedVideoAd(
                AdEnvironment.getContext(),
                StringDecoder.decode(new byte[]{}, ""));

        ad.setListener(adListener);
        ads.add(ad);
    }

    private FrequencyCappedAdListener adListener = null;
    /**
     * callback is the caller's listener, while adListener is the one attached to every ad and
     * forwards to it.
     */
    private FrequencyCappedAdListener callback   = null;

    public void setCallback(FrequencyCappedAdListener listener) {
        callback = listener;
    }

    public FrequencyCappedAdListener getCallback() {
        return callback;
    }

    private List<FrequencyCappedAd> ads = null;
    /**
     * Set by showRewardedVideo when a show completes a rotation loop; closePendingAds reads it
     * when the shown ad closes.
     */
    private boolean pendingFinish = false;

    private boolean isEnabled() {
        return AdEnvironment.isPreloadEnabled();
    }

    /**
     * A non-empty array rebuilds the list from scratch, adding only entries whose name matches the
     * supported name, in array order, which becomes the rotation order. A null or empty array, or
     * an exception thrown while building, such as one from an ad constructor, replaces the list
     * with the single default ad.
     */
    public void loadAdsFromJson(JSONArray jsonArray) {
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));

        // all ads json array
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                ads.clear();

                for (int i=0; i<jsonArray.length(); i++) {
                    JSONObject adObject = jsonArray.optJSONObject(i);

                    String adName  = StringDecoder.decode(new byte[]{}, "");
                    // -1 is kept when a cap is missing or unparseable.
                    int dailyCap   = -1;
                    int sessionCap = -1;

                    try {
                        Object objectName = adObject.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (objectName != null) {
                            adName = objectName.toString();
                        }

                        Object objectDaily = adObject.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (objectDaily != null) {
                            String objectString = objectDaily.toString();
                            try {
                                // Numbers and numeric strings are parsed as doubles and truncated,
                                // so 5, 5.8 and "5.8" all give 5.
                                double value = Double.parseDouble(objectString);
                                dailyCap = (int)value;
                            } catch (Exception ex) {}
                        }

                        Object objectSession = adObject.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (objectSession != null) {
                            String objectString = objectSession.toString();
                            try {
                                double value = Double.parseDouble(objectString);
                                sessionCap = (int)value;
                            } catch (Exception ex) {}
                        }

                        Log.v(TAG,StringDecoder.decode(new byte[]{}, "") +
                                adName +
                                StringDecoder.decode(new byte[]{23, 83, 95, 10, 20}, "") +
                                dailyCap +
                                StringDecoder.decode(new byte[]{}, "") +
                                sessionCap);
                    } catch (Exception ex) {}

                    // check ad is supported or not
                    if (TextUtils.equals(adName, StringDecoder.decode(new byte[]{}, ""))) {
                        FrequencyCappedAd ad = new RewardedVideoAd(
                                AdEnvironment.getContext(), adName);

                        ad.setMaxCount(dailyCap);
                        // The session cap becomes the ad's loop count.
                        ad.setLoopCount(sessionCap);
                        ad.setListener(adListener);
                        ads.add(ad);
                    }
                }

            } else {
                // work around
                ads.clear();

                RewardedVideoAd ad = new RewardedVideoAd(
                        AdEnvironment.getContext(),
                        StringDecoder.decode(new byte[]{}, ""));

                ad.setListener(adListener);
                ads.add(ad);
            }
        } catch (Exception e) {
            // work around
            ads.clear();

            RewardedVideoAd ad = new RewardedVideoAd(
                    AdEnvironment.getContext(),
                    StringDecoder.decode(new byte[]{}, ""));

            ad.setListener(adListener);
            ads.add(ad);
        }

        // reset all for new config
        if (isEnabled()) {
            // Every ad in the new list is reset, but only when preload is enabled.
            if (ads != null && ads.size() > 0) {
                for (int i=0; i<ads.size(); i++) {
                    ads.get(i).reset();
                }
            }
        }
    }

    /**
     * Applies the same rebuild and fallback rules as loadAdsFromJson, reading from maps instead of
     * JSON objects.
     */
    public void loadAdsFromMaps(List<Map<String,Object>> mapList) {
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));

        // all ads config maps
        try {
            if (mapList != null && mapList.size() > 0) {
                ads.clear();

                for (int i=0; i<mapList.size(); i++) {
                    Map<String, Object> adMap = mapList.get(i);

                    String adName  = StringDecoder.decode(new byte[]{}, "");
                    int dailyCap   = -1;
                    int sessionCap = -1;

                    try {
                        // A non-string name makes the cast throw, and the outer catch then keeps
                        // the default name and caps. A missing key sets the name to null.
                        adName = (String)adMap.get(StringDecoder.decode(new byte[]{}, ""));

                        try {
                            Object objectDaily = adMap.get(StringDecoder.decode(new byte[]{}, ""));
                            if (objectDaily != null) {
                                String objectString = objectDaily.toString();
                                double value = -1;
                                try {
                                    value = Double.parseDouble(objectString);
                                } catch (Exception ex) {}

                                // Unlike the JSON loader, a parse failure sets the cap to -1
                                // explicitly; the result is the same, so "x" gives -1 and "7.2"
                                // gives 7.
                                dailyCap = (int)value;
                            }

                            Object objectSession = adMap.get(StringDecoder.decode(new byte[]{}, ""));
                            if (objectSession != null) {
                                String objectString = objectSession.toString();
                                double value = -1;
                                try {
                                    value = Double.parseDouble(objectString);
                                } catch (Exception ex) {}

                                sessionCap = (int)value;
                            }

                            Log.v(TAG,StringDecoder.decode(new byte[]{}, "") +
                                    adName +
                                    StringDecoder.decode(new byte[]{}, "") +
                                    dailyCap +
                                    StringDecoder.decode(new byte[]{}, "") +
                                    sessionCap);
                        } catch (Exception ex) {}
                    } catch (Exception ex) {}

                    // check ad is supported or not
                    if (TextUtils.equals(adName, StringDecoder.decode(new byte[]{}, ""))) {
                        FrequencyCappedAd ad = new RewardedVideoAd(
                                AdEnvironment.getContext(), adName);

                        ad.setMaxCount(dailyCap);
                        ad.setLoopCount(sessionCap);
                        ad.setListener(adListener);
                        ads.add(ad);
                    }
                }

            } else {
                // work around
                ads.clear();

                RewardedVideoAd ad = new RewardedVideoAd(
                        AdEnvironment.getContext(),
                        StringDecoder.decode(new byte[]{}, ""));

                ad.setListener(adListener);
                ads.add(ad);
            }
        } catch (Exception e) {
            // work around
            ads.clear();

            RewardedVideoAd ad = new RewardedVideoAd(
                    AdEnvironment.getContext(),
                    StringDecoder.decode(new byte[]{}, ""));

            ad.setListener(adListener);
            ads.add(ad);
        }

        // reset all for new config
        if (isEnabled()) {
            if (ads != null && ads.size() > 0) {
                for (int i=0; i<ads.size(); i++) {
                    ads.get(i).reset();
                }
            }
        }
    }

    /**
     * Returns true as soon as any ad in the list reports ready, whatever its caps; only an empty
     * list defers to AdFlyManager.
     */
    public boolean hasRewardedVideo(String id) {
        boolean result = false;
        if (ads != null && ads.size() > 0) {
            for (int i=0; i<ads.size(); i++) {
                FrequencyCappedAd ad = ads.get(i);

                result = ad.isReady();
                if (result) {
                    break;
                }
            }
        } else {
            result = AdFlyManager.getInstance().hasRewardedAd();
        }

        return result;
    }

    // try to show first loaded ad
    private void showFirstReady(String id) {
        // Readiness is checked in list order without consulting canShow, and the backup is used
        // when no ad is ready, including when the list is empty.
        boolean shown = false;
        if (ads != null && ads.size() > 0) {
            for (int i=0; i<ads.size(); i++) {
                FrequencyCappedAd ad = ads.get(i);

                if (ad.isReady()) {
                    ad.show(id);
                    shown = true;
                    break;
                }
            }
        }

        // show backup
        if (!shown) {
            AdFlyManager.getInstance().showRewardedAd();
        }
    }

    /**
     * Acts only when the most recent showRewardedVideo call finished a loop, and is reached from
     * onClosed of any ad.
     */
    private void closePendingAds() {
        if (pendingFinish) {
            if (ads != null && ads.size() > 0) {
                for (int i=0; i<ads.size(); i++) {
                    ads.get(i).resetLoopIndex();
                }
            }
        }
    }

    /**
     * With one ad, it is shown if ready, and every call counts as a finished loop. With several
     * ads, the first whose canShow passes is shown. A skipped ad that is not limited, a limited
     * last ad, or a shown last ad near its limit marks the loop finished. Example with two ads:
     * the first is limited, and the second can show and is near its limit, so the second is shown
     * and loop indexes are reset.
     */
    public void showRewardedVideo(String id) {
        if (ads != null && ads.size() > 0) {
            int adCount = ads.size();

            boolean shown        = false;
            boolean finishedLoop = false;

            if (adCount == 1) {
                FrequencyCappedAd ad = ads.get(0);

                if (ad.isReady()) {
                    ad.show(id);
                    shown = true;
                }

                // set finished loop
                finishedLoop = true;
            } else {
                for (int i=0; i<adCount; i++) {
                    FrequencyCappedAd ad = ads.get(i);

                    // After marking finishedLoop in the else branch the loop keeps going, so a
                    // later ad can still be shown in the same call.
                    if (ad.canShow()) {
                        // check near limit
                        if (ad.isNearLimit() && i == (adCount - 1)) {
                            finishedLoop = true;
                        }

                        // show ad
                        ad.show(id);

                        // update flag
                        shown = true;
                        break;
                    } else {
                        if (!ad.isLimited()) {
                            finishedLoop = true;
                        } else {
                            // check last one
                            if (i == (adCount - 1)) {
                                finishedLoop = true;
                            }
                        }
                    }
                }
            }

            // try to show first loaded
            if (!shown) {
                // When no ad passed canShow, falls back to the first ready ad regardless of
                // canShow, then to AdFlyManager.
                showFirstReady(id);
            }

            // check finished loop
            pendingFinish = false;
            if (finishedLoop) {
                // reset all
                pendingFinish = true;

                // Loop indexes are reset here at once, and again in closePendingAds when the shown
                // ad closes.
                for (int i=0; i<ads.size(); i++) {
                    ads.get(i).resetLoopIndex();
                }
            }
        } else {
            // backup ad
            AdFlyManager.getInstance().showRewardedAd();
        }
    }
}
