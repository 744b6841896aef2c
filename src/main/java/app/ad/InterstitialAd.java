/*
 * Interstitial loader that does nothing on show until content is ready, then opens a full-screen
 * activity carrying the unit id and the content serialized to JSON with Gson. Its listener is also
 * put in a static map keyed by unit id, where any code can look it up without this instance.
 */
package app.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.adcore.FullscreenAdLoader;
import app.callback.AdListener;

import com.torrono.sdk.ui.activity.InterstitialAdActivity;
import com.torrono.sdk.ui.activity.InterstitialLanActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import ads.util.AdEventLogger;

public class InterstitialAd extends FullscreenAdLoader {
    public static Map<String, AdListener> listeners = new HashMap<>();

    public InterstitialAd(Context context, String unitId) {
        super(context, unitId);
        this.unitType = "video";
    }

    @Override
    public void setAdListener(AdListener listener) {
        super.setAdListener(listener);
        listeners.put(unitId, listener);
    }

    public void show() {
        if (!isReady()) return;
        Intent intent;
        // Orientation code "1" selects InterstitialLanActivity, and any other value selects
        // InterstitialAdActivity.
        if (AdEventLogger.getOrientationCode(context).equals("1"))
            intent = new Intent(context, InterstitialLanActivity.class);
        else
            intent = new Intent(context, InterstitialAdActivity.class);
        String adData = new Gson().toJson(adContent);
        intent.putExtra("UNIT_ID", unitId);
        intent.putExtra("AD_CONTENT", adData);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
