/*
 * Decides whether an item in one named slot may be shown again. It is blocked while the last
 * recordShow falls within intervalSeconds or the count has reached maxCount. The count is saved
 * through PrefsStore under the prefix plus the slot and reloaded by the constructor, but
 * lastShownTime is kept only in memory. Callers set the limits, check canShow, and call recordShow
 * after showing.
 */
package spin.frequency;

import android.content.Context;
import android.util.Log;

import util.StringDecoder;
import app.core.PrefsStore;

public class FrequencyLimiter {

    private final String TAG = StringDecoder.decode(new byte[]{}, "");

    private static String keyPrefix = StringDecoder.decode(new byte[]{}, "");
    /**
     * A value of zero or less, including the default -1, turns this limit off, and the same holds
     * for intervalSeconds.
     */
    private int maxCount = -1;
    private int intervalSeconds = -1;
    private int shownCount = 0;
    private long lastShownTime = 0L;
    private String slot = "";
    private Context context;

    public FrequencyLimiter(Context ctx, String key) {
        context = ctx;
        slot = key;
        // Restores the saved count, defaulting to 0 for a new slot.
        shownCount = PrefsStore.getInt(context, buildKey(), 0);
    }

    private String buildKey() {
        return keyPrefix + slot;
    }

    private void save() {
        PrefsStore.putInt(context, buildKey(), shownCount);
    }

    private boolean isLimited() {
        long now = System.currentTimeMillis();
        boolean intervalLimited = intervalSeconds > 0 &&
            (now - lastShownTime) <= intervalSeconds * 1000;
        // With maxCount 3, a saved count of 3 blocks until reset.
        boolean countLimited = maxCount > 0 && shownCount >= maxCount;
        boolean blocked = intervalLimited || countLimited;
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + slot +
              StringDecoder.decode(new byte[]{}, "") + blocked +
              StringDecoder.decode(new byte[]{}, "") + (now - lastShownTime) +
              StringDecoder.decode(new byte[]{}, "") + intervalSeconds +
              StringDecoder.decode(new byte[]{}, "") + shownCount + StringDecoder.decode(new byte[]{}, "") + maxCount);
        return blocked;
    }

    public void reset() {
        // Only the count is cleared, so a recent show still blocks through the interval.
        shownCount = 0;
        save();
    }

    public void setMaxCount(int limit) {
        maxCount = limit;
    }

    public void setIntervalSeconds(int seconds) {
        intervalSeconds = seconds;
    }

    public void recordShow() {
        shownCount = shownCount + 1;
        lastShownTime = System.currentTimeMillis();
        save();
    }

    public boolean canShow() {
        return !isLimited();
    }
}
