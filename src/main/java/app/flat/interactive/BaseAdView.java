/*
 * A FrameLayout base that adds a public destroyed flag, an impression report through AdTracker, a
 * creative-type flag taken from the content's show_type, and an empty setupViews hook. The three
 * constructors only pass their arguments up, so the view can be built in code or inflated from
 * XML.
 */
package app.flat.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrono.sdk.response.AdContent;

import java.util.List;

import ads.util.AdTracker;

/**
 * What the SDK's ad views share: the destroyed flag, the impression ping and the creative type
 * their impression reports carry.
 */
public class BaseAdView extends FrameLayout {
    /**
     * Public and never written in this class; it starts false.
     */
    public boolean destroyed;

    public BaseAdView(@NonNull Context context) {
        super(context);
    }

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void reportImpressions(List<String> impressionUrls) {
        AdTracker.reportImpressions(impressionUrls);
    }

    /**
     * The creative type: "1" for a video or VAST ad, "0" for any other.
     */
    public String buildExtraParams(AdContent content) {
        // The literals are on the left, so a null show_type gives "0" instead of throwing, but
        // content itself must not be null. The match is case-sensitive: "vast" gives "1", while
        // "VIDEO" or "image" give "0".
        return "video".equals(content.show_type) || "vast".equals(content.show_type) ? "1" : "0";
    }

    public void setupViews() {
    }
}
