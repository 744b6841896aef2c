// TEMPORARY stand-in for the project's own app.flat.interactive.BaseAdView, which the screens
// issue (issue 5) writes. The interactive ad (issue 6) needs it now: InteractiveView extends
// InteractiveBaseView, which extends it. Only what InteractiveView uses is here. Delete this file
// when the real BaseAdView comes in (javac then reports a duplicate class).
package app.flat.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

import ads.util.AdTracker;

import com.torrono.sdk.response.AdContent;

public class BaseAdView extends FrameLayout {
    public boolean closed;

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void reportImpressions(List<String> urls) {
        AdTracker.reportImpressions(urls);
    }

    /**
     * The creative type reported with an impression: "1" for video and vast ads, else "0".
     */
    public String buildExtraParams(AdContent content) {
        return "video".equals(content.show_type) || "vast".equals(content.show_type) ? "1" : "0";
    }
}
