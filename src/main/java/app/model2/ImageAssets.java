/*
 * Holds an ad image bitmap and its icon bitmap; both start null.
 */
package app.model2;

import android.graphics.Bitmap;

public class ImageAssets {
    public Bitmap image;
    public Bitmap icon;
}
