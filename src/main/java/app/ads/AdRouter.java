/*
 * Routes rewarded-video requests across an ordered list of frequency-capped ad items, and uses
 * RewardedVideoManager when the list is empty or no item can show. init, loadFromJson or
 * loadFromMaps rebuilds adItems from configuration, and every item gets the same itemListener.
 * That listener forwards events to the outer listener and, after a close, resets loop indices when
 * preloadPending is set. showRewardedVideo walks the items in order and shows the first that
 * canShow, otherwise any ready item. It also decides whether the rotation has finished, which
 * triggers a reset of loop indices on every item.
 */
package app.ads;

import android.text.TextUtils;
import android.util.Log;

import ads.control.RewardedVideoManager;
import app.ads2.InterstitialAd;
import app.ads2.RewardedVideoAd;
import app.callbacks.FrequencyCappedAd;
import app.callbacks.FrequencyCappedAdListener;
import com.appsflyer.independent.AdEnvironment;
import util.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdRouter {

    private final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Set by showRewardedVideo when a pass completed the rotation, and read by preloadPendingItems
     * after an item closes, so the loop-index reset is repeated once the shown ad is dismissed.
     */
    private boolean preloadPending = false;
    private static AdRouter instance = null;
    /**
     * Order is priority: showRewardedVideo and showFallbackAd both scan from index 0. Every loader
     * replaces the contents wholesale, and empty or failed input leaves a single rewarded fallback
     * item.
     */
    private List<FrequencyCappedAd> adItems = null;
    private FrequencyCappedAdListener listener = null;
    /**
     * One listener instance shared by every item, built before any item exists so each loader can
     * attach it.
     */
    private FrequencyCappedAdListener itemListener = null;

    /**
     * Creates the router lazily on the first call; later calls return the same object, so the
     * listener and items persist across callers.
     */
    public static AdRouter getInstance() {
        if (instance == null) {
            instance = new AdRouter();
        }
        return instance;
    }

    private AdRouter() {
        this.adItems = new ArrayList<>();
        // The outer listener is looked up when each event fires, so a setListener call made after
        // items were built still takes effect. With no outer listener, events are dropped.
        this.itemListener = new FrequencyCappedAdListener() {
            @Override
            public void onLoaded(FrequencyCappedAd ad) {
                if (AdRouter.this.getListener() != null) {
                    AdRouter.this.getListener().onLoaded(ad);
                }
            }

            @Override
            public void onShown(FrequencyCappedAd ad) {
                if (AdRouter.this.getListener() != null) {
                    AdRouter.this.getListener().onShown(ad);
                }
            }

            @Override
            public void onCompleted(FrequencyCappedAd ad) {
                if (AdRouter.this.getListener() != null) {
                    AdRouter.this.getListener().onCompleted(ad);
                }
            }

            @Override
            public void onClosed(FrequencyCappedAd ad) {
                if (AdRouter.this.getListener() != null) {
                    AdRouter.this.getListener().onClosed(ad);
                }
                // Runs even when no outer listener is set, so a rotation finished by
                // showRewardedVideo gets its loop indices reset again after the ad closes.
                AdRouter.this.preloadPendingItems();
            }
        };
    }

    /**
     * Discards any configured items and installs the single rewarded default that the loaders also
     * use for empty input.
     */
    public void init() {
        this.adItems.clear();
        RewardedVideoAd fallback = new RewardedVideoAd(AdEnvironment.getContext(), StringDecoder.decode(new byte[]{}, ""));
        fallback.setListener(this.itemListener);
        this.adItems.add(fallback);
    }

    public void setListener(FrequencyCappedAdListener listener) {
        this.listener = listener;
    }

    public FrequencyCappedAdListener getListener() {
        return this.listener;
    }

    private boolean shouldPreload() {
        return AdEnvironment.isPreloadEnabled();
    }

    /**
     * Rebuilds adItems from a JSON array of item objects, each giving a type plus optional max and
     * loop counts. A null or empty array, or any exception escaping the build loop, leaves only
     * the rewarded fallback item.
     */
    public void loadFromJson(JSONArray itemArray) {
        Log.v(this.TAG, StringDecoder.decode(new byte[]{}, ""));

        try {
            if (itemArray == null || itemArray.length() <= 0) {
                this.adItems.clear();
                RewardedVideoAd fallback = new RewardedVideoAd(AdEnvironment.getContext(), StringDecoder.decode(new byte[]{}, ""));
                fallback.setListener(this.itemListener);
                this.adItems.add(fallback);
            } else {
                this.adItems.clear();
                for (int index = 0; index < itemArray.length(); index++) {
                    // optJSONObject yields null for a non-object entry, so item.opt below throws
                    // NullPointerException. That exception is caught at the inner catch, and the
                    // entry still produces an item with the default type and counts of -1.
                    JSONObject item = itemArray.optJSONObject(index);
                    String type = StringDecoder.decode(new byte[]{}, "");
                    int maxCount = -1;
                    int loopCount = -1;

                    try {
                        // A non-string type value makes the cast throw ClassCastException before
                        // anything is assigned, so type keeps its default and neither count is
                        // read.
                        type = (String) item.opt(StringDecoder.decode(new byte[]{}, ""));
                        Object maxObj = item.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (maxObj != null) {
                            String maxText = maxObj.toString();
                            try {
                                // Parsing through Double accepts both numbers and numeric strings.
                                // For example, "5" and 5.9 both give 5, and a value beyond int
                                // range narrows to Integer.MAX_VALUE.
                                maxCount = (int) Double.parseDouble(maxText);
                            } catch (Exception ignored) {
                                // an unparsable value keeps the default of -1
                            }
                        }

                        Object loopObj = item.opt(StringDecoder.decode(new byte[]{}, ""));
                        if (loopObj != null) {
                            String loopText = loopObj.toString();
                            try {
                                loopCount = (int) Double.parseDouble(loopText);
                            } catch (Exception ignored) {
                                // an unparsable value keeps the default of -1
                            }
                        }

                        Log.v(this.TAG, StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + maxCount + StringDecoder.decode(new byte[]{}, "") + loopCount);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Two recognised types select a rewarded or an interstitial item, and any
                    // other value, null included, becomes a rewarded item. Each entry that gets
                    // this far adds one item configured with the parsed caps.
                    if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        FrequencyCappedAd ad = new RewardedVideoAd(AdEnvironment.getContext(), type);
                        ad.setMaxCount(maxCount);
                        ad.setLoopCount(loopCount);
                        ad.setListener(this.itemListener);
                        this.adItems.add(ad);
                    } else if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        FrequencyCappedAd ad = new InterstitialAd(AdEnvironment.getContext(), type);
                        ad.setMaxCount(maxCount);
                        ad.setLoopCount(loopCount);
                        ad.setListener(this.itemListener);
                        this.adItems.add(ad);
                    } else {
                        FrequencyCappedAd ad = new RewardedVideoAd(AdEnvironment.getContext(), type);
                        ad.setMaxCount(maxCount);
                        ad.setLoopCount(loopCount);
                        ad.setListener(this.itemListener);
                        this.adItems.add(ad);
                    }
                }
            }
        } catch (Exception ex) {
            // A failure while building, such as a constructor throwing, throws away the items
            // added so far instead of leaving a partial list.
            this.adItems.clear();
            RewardedVideoAd fallback = new RewardedVideoAd(AdEnvironment.getContext(), StringDecoder.decode(new byte[]{}, ""));
            fallback.setListener(this.itemListener);
            this.adItems.add(fallback);
        }

        // Items are reset only when preloading is enabled, and then every rebuilt item is reset
        // once.
        if (!shouldPreload() || this.adItems == null || this.adItems.size() <= 0) {
            return;
        }

        for (int index = 0; index < this.adItems.size(); index++) {
            this.adItems.get(index).reset();
        }
    }

    /**
     * Follows the same rules as loadFromJson, reading from maps instead. A null map element throws
     * NullPointerException inside the inner try, so that entry gets the default type and counts of
     * -1.
     */
    public void loadFromMaps(List<Map<String, Object>> itemMaps) {
        Log.v(this.TAG, StringDecoder.decode(new byte[]{}, ""));

        try {
            if (itemMaps == null || itemMaps.size() <= 0) {
                this.adItems.clear();
                RewardedVideoAd fallback = new RewardedVideoAd(AdEnvironment.getContext(), StringDecoder.decode(new byte[]{}, ""));
                fallback.setListener(this.itemListener);
                this.adItems.add(fallback);
            } else {
                this.adItems.clear();
                for (int index = 0; index < itemMaps.size(); index++) {
                    Map<String, Object> map = itemMaps.get(index);
                    String type = StringDecoder.decode(new byte[]{}, "");
                    int maxCount = -1;
                    int loopCount = -1;

                    try {
                        type = (String) map.get(StringDecoder.decode(new byte[]{}, ""));
                        Object maxObj = map.get(StringDecoder.decode(new byte[]{}, ""));
                        if (maxObj != null) {
                            String maxText = maxObj.toString();
                            try {
                                maxCount = (int) Double.parseDouble(maxText);
                            } catch (Exception ignored) {
                                // an unparsable value keeps the default of -1
                            }
                        }

                        Object loopObj = map.get(StringDecoder.decode(new byte[]{}, ""));
                        if (loopObj != null) {
                            String loopText = loopObj.toString();
                            try {
                                loopCount = (int) Double.parseDouble(loopText);
                            } catch (Exception ignored) {
                                // an unparsable value keeps the default of -1
                            }
                        }

                        Log.v(this.TAG, StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + maxCount + StringDecoder.decode(new byte[]{}, "") + loopCount);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        FrequencyCappedAd ad = new RewardedVideoAd(AdEnvironment.getContext(), type);
                        ad.setMaxCount(maxCount);
                        ad.setLoopCount(loopCount);
                        ad.setListener(this.itemListener);
                        this.adItems.add(ad);
                    } else if (TextUtils.equals(type, StringDecoder.decode(new byte[]{}, ""))) {
                        FrequencyCappedAd ad = new InterstitialAd(AdEnvironment.getContext(), type);
                        ad.setMaxCount(maxCount);
                        ad.setLoopCount(loopCount);
                        ad.setListener(this.itemListener);
                        this.adItems.add(ad);
                    } else {
                        FrequencyCappedAd ad = new RewardedVideoAd(AdEnvironment.getContext(), type);
                        ad.setMaxCount(maxCount);
                        ad.setLoopCount(loopCount);
                        ad.setListener(this.itemListener);
                        this.adItems.add(ad);
                    }
                }
            }
        } catch (Exception ex) {
            this.adItems.clear();
            RewardedVideoAd fallback = new RewardedVideoAd(AdEnvironment.getContext(), StringDecoder.decode(new byte[]{}, ""));
            fallback.setListener(this.itemListener);
            this.adItems.add(fallback);
        }

        if (!shouldPreload() || this.adItems == null || this.adItems.size() <= 0) {
            return;
        }

        for (int index = 0; index < this.adItems.size(); index++) {
            this.adItems.get(index).reset();
        }
    }

    /**
     * With items configured, the result is true if any item is ready, and placement is ignored.
     * RewardedVideoManager is asked only when the list is empty.
     */
    public boolean hasRewardedVideo(String placement) {
        if (this.adItems != null && this.adItems.size() > 0) {
            boolean ready = false;
            // every item is queried, even after one is found ready
            for (int index = 0; index < this.adItems.size(); index++) {
                ready = this.adItems.get(index).isReady() || ready;
            }
            return ready;
        }
        return RewardedVideoManager.getInstance().hasRewardedVideo(placement);
    }

    /**
     * Shows the first ready item in list order without checking canShow, so a capped item can
     * still play here. If no item is ready, the request goes to RewardedVideoManager.
     */
    private void showFallbackAd(String placement) {
        boolean shown = false;
        if (this.adItems != null && this.adItems.size() > 0) {
            for (int index = 0; index < this.adItems.size(); index++) {
                FrequencyCappedAd item = this.adItems.get(index);
                if (item.isReady()) {
                    item.show(placement);
                    shown = true;
                    break;
                }
            }
        }
        if (!shown) {
            RewardedVideoManager.getInstance().showRewardedVideo(placement);
        }
    }

    /**
     * Does nothing unless the last showRewardedVideo pass completed the rotation. In that case
     * every item's loop index is reset after an ad closes.
     */
    private void preloadPendingItems() {
        if (this.preloadPending && this.adItems != null && this.adItems.size() > 0) {
            for (int index = 0; index < this.adItems.size(); index++) {
                this.adItems.get(index).resetLoopIndex();
            }
        }
    }

    /**
     * Shows the first item allowed to play; if none plays, any ready item is shown instead,
     * and the loop indices are reset once the end of the item list has been reached.
     */
    public void showRewardedVideo(String placement) {
        boolean taskComplete = false;
        boolean shownAd = false;

        if (this.adItems != null && this.adItems.size() > 0) {
            int total = this.adItems.size();
            
            // With one item the caps are never consulted. It shows if ready, and the pass always
            // counts as complete, so its loop index is reset after every call.
            if (total == 1) {
                FrequencyCappedAd onlyItem = this.adItems.get(0);
                if (onlyItem.isReady()) {
                    onlyItem.show(placement);
                    shownAd = true;
                }
                taskComplete = true;
            } else {
                // For example, with items A and B, where A cannot show and isLimited, and B
                // canShow and isNearLimit: A at index 0 changes nothing, B at the last index sets
                // taskComplete and shows. An item that cannot show and is not limited also sets
                // taskComplete, but the scan still continues.
                for (int index = 0; index < total; index++) {
                    FrequencyCappedAd item = this.adItems.get(index);
                    if (item.canShow()) {
                        if (item.isNearLimit() && index == total - 1) {
                            taskComplete = true;
                        }
                        item.show(placement);
                        shownAd = true;
                        break;
                    } else {
                        if (item.isLimited()) {
                            if (index == total - 1) {
                                taskComplete = true;
                            }
                        } else {
                            taskComplete = true;
                        }
                    }
                }
            }

            // Reached when no item passed canShow, or when the single item was not ready. The
            // fallback then tries any ready item before RewardedVideoManager.
            if (!shownAd) {
                showFallbackAd(placement);
            }

            // Cleared first so a completion from an earlier pass cannot trigger a reset on this
            // pass's close. It is set again only when this pass completed.
            this.preloadPending = false;
            if (taskComplete) {
                this.preloadPending = true;
                for (int index = 0; index < this.adItems.size(); index++) {
                    this.adItems.get(index).resetLoopIndex();
                }
            }
        } else {
            // An empty list hands the request entirely to RewardedVideoManager.
            RewardedVideoManager.getInstance().showRewardedVideo(placement);
        }
    }
}
