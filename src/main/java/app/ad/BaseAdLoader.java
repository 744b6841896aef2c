/*
 * Requests one ad per unit id through a freshly built AdLoader, and shares loaded content between
 * instances through a static cache keyed by unit id. Setting a non-null bid listener starts a
 * preload with autoLoad false. Its result reaches only that listener, as onBid false with 0.0 on
 * error or true with the bid price on success, and the content stays cached. loadAd then uses a
 * cached entry, or requests with autoLoad true, which also clears the entry and passes the result
 * to the subclass's onError or onAdLoaded. reportWin fires the cached entry's win notice url.
 */
package app.ad;

import android.content.Context;

import androidx.annotation.NonNull;

import app.adcore.AdNoticeHandler;
import app.callback.AdLoadListener;
import app.callback.BidListener;
import app.error.ErrorCode;
import app.ads4.AdLoader;
import app.net.request.HttpRequest;

import com.torrono.sdk.response.AdContent;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAdLoader {

    /**
     * Static, so loaders with the same unit id share one entry, and a later load for that id
     * overwrites it.
     */
    public static Map<String, AdContent> adCache = new HashMap<>();

    public final Context context;
    public String unitId;
    public String unitType;
    public AdContent adContent;
    public AdLoader request;
    public BidListener listener;

    public BaseAdLoader(@NonNull Context context, String unitId) {
        this.unitId = unitId;
        this.context = context;
    }

    public void setListener(BidListener listener) {
        this.listener = listener;
        if (listener != null) requestAd(false);
    }

    public void requestAd(boolean autoLoad) {
        AdLoader.Builder builder = new AdLoader.Builder(context, unitId, unitType);
        builder.listener = new LoadCallback(autoLoad);
        request = builder.build();
    }

    public class LoadCallback implements AdLoadListener {
        public boolean autoLoad;

        public LoadCallback(boolean autoLoad) {
            this.autoLoad = autoLoad;
        }

        public void onError(ErrorCode errorCode) {
            if (listener != null) {
                listener.onBid(false, 0.0f);
            }
            if (autoLoad) BaseAdLoader.this.onError(errorCode);
        }

        public void onAdLoaded(AdContent adContent) {
            adContent.isLoad = true;
            BaseAdLoader.this.adContent = adContent;
            adCache.put(unitId, adContent);
            if (listener != null) {
                listener.onBid(true, adContent.bid_price);
            }
            if (autoLoad) {
                adCache.remove(unitId);
                BaseAdLoader.this.onAdLoaded(adContent);
            }
        }
    }

    public void reportWin() {
        if (request == null) return;
        // The entry exists only between a preload and the loadAd that consumes it, so a win notice
        // is sent only in that window.
        AdContent content = adCache.get(unitId);
        if (content != null && content.win_nurl != null) {
            new HttpRequest<>(content.win_nurl).execute(new AdNoticeHandler(this));
        }
    }

    public boolean isReady() {
        return adContent != null && adContent.isLoad;
    }

    public void loadAd() {
        if (adCache.get(unitId) != null) {
            onAdLoaded(adCache.get(unitId));
            adCache.remove(unitId);
        } else {
            requestAd(true);
        }
    }

    public abstract void onError(ErrorCode errorCode);

    public abstract void onAdLoaded(AdContent adContent);
}
