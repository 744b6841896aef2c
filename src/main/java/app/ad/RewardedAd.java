/*
 * Rewarded loader that, once content is ready, opens a full-screen activity with the unit id and
 * the content serialized by Gson, and keeps its listener in a static map keyed by unit id. Unlike
 * the base loader, it passes optional string extras into each load request.
 */
package app.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.adcore.FullscreenAdLoader;
import app.callback.AdListener;
import app.ads4.AdLoader;

import com.torrono.sdk.ui.activity.RewardedActivity;
import com.torrono.sdk.ui.activity.RewardedLanActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import ads.util.AdEventLogger;

public class RewardedAd extends FullscreenAdLoader {
    public Map<String, String> extras;
    public static final Map<String, AdListener> listeners = new HashMap<>();

    public RewardedAd(Context context, String unitId) {
        super(context, unitId);
        this.unitType = "rewarded";
    }

    @Override
    public void requestAd(boolean autoLoad) {
        // Extras are read only when the request is built, so setExtras must come first, and that
        // includes the preload that setListener starts.
        AdLoader.Builder builder = new AdLoader.Builder(context, unitId, unitType);
        builder.listener = new LoadCallback(autoLoad);
        builder.extras = extras;
        request = builder.build();
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    @Override
    public void setAdListener(AdListener listener) {
        super.setAdListener(listener);
        listeners.put(unitId, listener);
    }

    public void show() {
        if (!isReady()) return;
        Intent intent;
        // Orientation code "1" selects RewardedLanActivity, and any other value selects
        // RewardedActivity.
        if (AdEventLogger.getOrientationCode(context).equals("1"))
            intent = new Intent(context, RewardedLanActivity.class);
        else
            intent = new Intent(context, RewardedActivity.class);
        String adData = new Gson().toJson(adContent);
        intent.putExtra("UNIT_ID", unitId);
        intent.putExtra("AD_CONTENT", adData);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
