/*
 * Has only the XML inflation constructor; setStar just forwards to setRating.
 */
package com.torrono.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows an ad's store rating in stars.
 */
public class RatingBar extends android.widget.RatingBar {

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float star) {
        setRating(star);
    }
}
