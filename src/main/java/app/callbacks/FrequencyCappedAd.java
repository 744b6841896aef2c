/*
 * Tracks how often an ad placement has been shown, and blocks further shows once a per-loop or
 * lifetime cap is reached. The constructor loads the lifetime total from PrefsStore under a key
 * built from the placement id. recordShow increments both counters and writes the total back, so
 * the total persists across instances, while the loop counter starts at zero in each new instance.
 * Subclasses supply show and isReady, and canShow combines readiness with isLimited. Caps default
 * to no limit until their setters are called.
 */
package app.callbacks;

import android.content.Context;
import android.util.Log;

import app.core.PrefsStore;
import util.StringDecoder;

public abstract class FrequencyCappedAd {
    private Context context;
    private FrequencyCappedAdListener listener;
    // Maximum total shows; no limit when not positive.
    private int maxCount = -1;
    // Maximum shows per loop; no limit when not positive.
    private int loopCount = -1;
    // Shows in the current loop.
    private int loopIndex = 0;
    // Total shows, persisted per placement.
    private int totalCount = 0;

    private String placementId = "";
    private String placementTag = "";
    /**
     * Log tag for the verbose messages written by isLimited and isNearLimit.
     */
    private final String TAG = StringDecoder.decode(new byte[] {}, "");
    private static String storageKeyPrefix = StringDecoder.decode(new byte[] {}, "");

    public abstract void show(String mediationTag);

    public abstract boolean isReady();

    public FrequencyCappedAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;

        // Reads the stored total before any cap is set; 0 is used when nothing is stored for this
        // placement.
        this.totalCount = PrefsStore.getInt(context, buildStorageKey(), 0);
    }

    public void setListener(FrequencyCappedAdListener value) {
        this.listener = value;
    }

    public FrequencyCappedAdListener getListener() {
        return this.listener;
    }

    public void setPlacementTag(String value) {
        this.placementTag = value;
    }
    public String getPlacementTag() {return this.placementTag;}

    /**
     * Returns the current listener.
     */
    public FrequencyCappedAdListener getCurrentListener() {
        return this.listener;
    }

    /**
     * Every instance with the same placementId uses this key, so such instances read and overwrite
     * one shared total.
     */
    private String buildStorageKey() {
        return storageKeyPrefix + placementId;
    }

    private void saveCount() {
        PrefsStore.putInt(this.context, buildStorageKey(), totalCount);
    }

    /**
     * A cap of 0 or below is ignored. Example: loopCount 3 and loopIndex 3 give true even while
     * maxCount is -1.
     */
    public boolean isLimited() {
        boolean loopResult = false;
        if (loopCount > 0) {
            loopResult = loopIndex >= loopCount;
        }

        boolean totalResult = false;
        if (maxCount > 0) {
            totalResult = totalCount >= maxCount;
        }

        boolean result = loopResult || totalResult;
        Log.v(TAG,
                StringDecoder.decode(new byte[] {}, "")
                        + placementId
                        + StringDecoder.decode(new byte[] {}, "")
                        + result
                        + StringDecoder.decode(new byte[] {}, "")
                        + loopIndex
                        + StringDecoder.decode(new byte[] {}, "")
                        + loopCount
                        + StringDecoder.decode(new byte[] {}, "")
                        + totalCount
                        + StringDecoder.decode(new byte[] {}, "")
                        + maxCount);
        return result;
    }

    // True when one more show reaches a limit.
    public boolean isNearLimit() {
        boolean loopResult = false;
        if (loopCount > 0) {
            // Example: with loopCount 3 this is true once loopIndex reaches 2; with loopCount 1 it
            // is true from the start.
            loopResult = loopIndex >= loopCount - 1;
        }

        boolean totalResult = false;
        if (maxCount > 0) {
            totalResult = totalCount >= maxCount - 1;
        }

        boolean result = loopResult || totalResult;
        Log.v(TAG,
                placementId
                        + StringDecoder.decode(new byte[] {}, "")
                        + result);
        return result;
    }

    /**
     * Clears both counters and persists the zero total, whereas resetLoopIndex only starts a new
     * loop and leaves the stored total untouched.
     */
    public void reset() {
        this.loopIndex = 0;
        this.totalCount = 0;
        saveCount();
    }
    public void resetLoopIndex() {this.loopIndex = 0;}

    /**
     * Checked on the next isLimited call, so a value at or below the current totalCount limits at
     * once.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setLoopCount(int value) {
        this.loopCount = value;
    }

    /**
     * The counters are not checked against the caps here, so a show made past a cap is still
     * counted and saved.
     */
    protected void recordShow() {
        this.loopIndex = loopIndex + 1;
        this.totalCount = totalCount + 1;
        saveCount();
    }

    /**
     * When isReady returns false, isLimited and its logging are skipped.
     */
    public boolean canShow() {
        return isReady() && !isLimited();
    }
}
