/*
 * Gates two icon ad sources behind per-source frequency limiters built from a remote config, and
 * passes a third source straight through. init registers listeners on the spin and flat ad
 * managers, so each interactive open or flat ad click records a show on the matching limiter.
 * loadConfig builds those limiters from a JSON array of entries that each hold a name and caps.
 * The show and open methods return early when a limiter exists and refuses; with no limiter
 * configured they always forward. Hide, load and readiness calls go directly to the underlying
 * managers.
 */
package ads.control;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.rewarded.AdFlyManager;
import ads2.AdListener2;
import ads2.AdManager;
import app.error.ErrorCode;
import com.appsflyer.independent.AdEnvironment;
import spin.ads.SpinAdManager;
import spin.ads.SpinCallback;
import spin.frequency.FrequencyLimiter;
import util.StringDecoder;

public class IconAdManager {
    private final String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private final static IconAdManager instance = new IconAdManager();
    public static IconAdManager getInstance() { return instance; }
    private boolean isEnabled() { return AdEnvironment.isPreloadEnabled(); }

    // icon ad unit
    private FrequencyLimiter okSpinAd = null;
    /**
     * Both limiters stay null until loadConfig sees a matching entry, and every null check below
     * treats null as no cap; okSpinAd gates the spin source and flatAd gates the flat source.
     */
    private FrequencyLimiter flatAd = null;

    public void init() {

        // The callbacks read the limiter fields when they fire, not when init runs, so a limiter
        // replaced by a later loadConfig is the one that records shows.
        SpinAdManager.getInstance().setListener(new SpinCallback() {
            @Override
            public void onInitSuccess() { }
            @Override
            public void onInitFailed(com.spin.ok.gp.utils.Error spinError) { }
            @Override
            public void onIconReady(String id) { }
            @Override
            public void onIconLoadFailed(String id, com.spin.ok.gp.utils.Error spinError) { }
            @Override
            public void onInteractiveOpen(String id) {
                // record interactive ad show
                if (IconAdManager.this.okSpinAd != null) {
                    // Only a successful interactive open counts as a show here; displaying an icon
                    // records nothing.
                    IconAdManager.this.okSpinAd.recordShow();
                }
            }
            @Override
            public void onInteractiveOpenFailed(String id, com.spin.ok.gp.utils.Error spinError) { }
            @Override
            public void onInteractiveClose(String id) { }
            @Override
            public void onIconClick(String id) { }
            @Override
            public void onIconShowFailed(String id, com.spin.ok.gp.utils.Error spinError) { }
            @Override
            public void onOfferWallOpen(String id) { }
            @Override
            public void onOfferWallOpenFailed(String id, com.spin.ok.gp.utils.Error spinError) { }
            @Override
            public void onOfferWallClose(String id) { }
        });

        // flat ads manager
        AdManager.getInstance().setListener(new AdListener2() {
            @Override
            public void onAdLoaded(String id) { }
            @Override
            public void onAdShown(String id) { }
            @Override
            public void onAdClicked(String id) {
                // record flat ad show
                if (IconAdManager.this.flatAd != null) {
                    // For the flat source a click, not onAdShown, is what counts against the
                    // limiter.
                    IconAdManager.this.flatAd.recordShow();
                }
            }
            @Override
            public void onError(ErrorCode e, String id) { }
            @Override
            public void onAdClosed(String id) { }
        });
    }

    /**
     * Each entry is read for a name, a daily cap and a session cap, and a failed read leaves that
     * value at its default. An entry whose name matches neither supported source is ignored, and a
     * later entry with the same name replaces the earlier limiter. A null or empty array leaves
     * existing limiters untouched.
     */
    public void loadConfig(JSONArray jsonArray) {
        Log.v(TAG,StringDecoder.decode(new byte[]{}, ""));

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject adObject = jsonArray.optJSONObject(i);

                String adName  = StringDecoder.decode(new byte[]{}, "");
                // -1 is the value kept when a cap is missing or not numeric.
                int dailyCap   = -1;
                int sessionCap = -1;

                // If the entry is not a JSON object, opt throws on null and the outer catch skips
                // the rest of the reads, leaving the default name.
                try {
                    Object objectName = adObject.opt(StringDecoder.decode(new byte[]{}, ""));
                    if (objectName != null) {
                        adName = objectName.toString();
                    }

                    Object objectDaily = adObject.opt(StringDecoder.decode(new byte[]{}, ""));
                    if (objectDaily != null) {
                        String objectString = objectDaily.toString();
                        try {
                            // Caps are parsed as doubles and then truncated, so 3.9 or the string
                            // "3.9" gives 3, while "abc" keeps -1.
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
                            StringDecoder.decode(new byte[]{}, "") +
                            dailyCap +
                            StringDecoder.decode(new byte[]{}, "") +
                            sessionCap);
                } catch (Exception ex) {}

                // check ad is supported or not
                if (TextUtils.equals(adName, StringDecoder.decode(new byte[]{}, ""))) {
                    okSpinAd = new FrequencyLimiter(AdEnvironment.getContext(), adName);
                    okSpinAd.setMaxCount(dailyCap);
                    // The session cap is passed as the limiter's interval in seconds, so a value
                    // of 30 becomes a 30-second spacing.
                    okSpinAd.setIntervalSeconds(sessionCap);
                } else if (TextUtils.equals(adName, StringDecoder.decode(new byte[]{}, ""))) {
                    flatAd = new FrequencyLimiter(AdEnvironment.getContext(), adName);
                    flatAd.setMaxCount(dailyCap);
                    flatAd.setIntervalSeconds(sessionCap);
                }
            }
        }

        // reset all
        if (isEnabled()) {
            if (okSpinAd != null) {
                okSpinAd.reset();
            }
            if (flatAd != null) {
                flatAd.reset();
            }
        }
    }

    // adFly Icon ad
    public void adFlyShowIconAd(String id, int width, int height, int x, int y, boolean forceReload) {
        // No limiter applies to this source, so the call is forwarded unchanged.
        AdFlyManager.getInstance().showInteractiveAd(id, width, height, x, y, forceReload);
    }
    public void adFlyHideIconAd(String id) {
        AdFlyManager.getInstance().hideInteractiveAd(id);
    }

    // ok spin icon ad
    public void okSpinLoadIconAd(String id) {
        SpinAdManager.getInstance().loadIcon(id);
    }

    public boolean okSpinIsIconReady(String id) {
        return SpinAdManager.getInstance().isIconReady(id);
    }

    public void okSpinShowIconAd(String id, int width, int height, int x, int y) {
        // Returns silently when capped, so the caller gets no signal that nothing was shown.
        if (okSpinAd != null && !okSpinAd.canShow()) {
            return;
        }
        SpinAdManager.getInstance().showIcon(id, width, height, x, y);
    }

    public void okSpinHideIconAd(String id) {
        SpinAdManager.getInstance().hideIcon(id);
    }

    public boolean okSpinIsInteractiveReady(String id) {
        return SpinAdManager.getInstance().isInteractiveReady(id);
    }

    public void okSpinOpenInteractive(String id) {
        // Interactive opens share the icon's limiter, so opens and icon shows are gated by the
        // same cap.
        if (okSpinAd != null && !okSpinAd.canShow()) {
            return;
        }
        SpinAdManager.getInstance().openInteractive(id);
    }

    // flat icon ad
    public void torroNoShowIconAd(String id, int width, int height, int x, int y) {
        // Same gate as the spin icon, but checked against the flat limiter.
        if (flatAd != null && !flatAd.canShow()) {
            return;
        }
        AdManager.getInstance().showAd(id, width, height, x, y);
    }

    public void torroNoHideIconAd(String id) {
        AdManager.getInstance().hideAd(id);
    }
}
