// Stand-in for the AdFly SDK's interactive (icon) ad view, which can't be had here: an empty view
// that takes the size it is shown at. It logs each call under the tag "AdFly".
package com.adfly.sdk.interactive;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class InteractiveAdView extends FrameLayout {

    public InteractiveAdView(Context context) {
        super(context);
    }

    public void showAd(int width, int height, boolean showDismissButton, String unitId) {
        Log.i("AdFly", "showAd " + width + " " + height + " " + showDismissButton + " " + unitId);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
