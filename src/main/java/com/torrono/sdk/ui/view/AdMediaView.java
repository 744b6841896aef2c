/*
 * Stacks a full-size, center-cropped background image under a centered MediaView, both added on
 * top of an inflated base layout. The isLandscape attribute, read once in the constructor, decides
 * whether the media view fills the height (landscape) or the width (portrait). setBgFuzzy blurs a
 * supplied bitmap and shows it as that background, skipping the work when the bitmap looks too
 * large for the memory at hand.
 */
package com.torrono.sdk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrono.sdk.R;

import app.util2.AdUtils;

/**
 * 一个广告的宽高比(横回竖回)
 * 背景为模糊且适应屏幕的图片
 */
public class AdMediaView extends FrameLayout {

    public ImageView bgImage;
    /**
     * Every constructor chains to the three-argument one, which reads this before calling
     * initView, so the layout params always see the attribute value.
     */
    public final boolean landscape;
    public MediaView mediaView;

    public AdMediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AdMediaView);
        landscape = typedArray.getBoolean(R.styleable.AdMediaView_isLandscape, false);
        typedArray.recycle();
        initView();
    }

    public AdMediaView(@NonNull Context context) {
        this(context, null);
    }

    public AdMediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setBgFuzzy(Bitmap originBitmap) {
        Runtime runtime = Runtime.getRuntime();
        if (originBitmap != null) {
            // Any Throwable, including an OutOfMemoryError raised while blurring, is caught and
            // printed instead of crashing the host.
            try {
                // totalMemory is the heap the runtime has currently reserved, not its ceiling. If
                // the bitmap's byte count is at least that, the method returns and the previous
                // background stays.
                long max = runtime.totalMemory();
                if (max <= originBitmap.getByteCount()) {
                    return;
                }
                // The blurred result replaces the local reference, so only the blurred copy is
                // shown; the caller's bitmap is not put on screen.
                originBitmap = AdUtils.blurBitmap(originBitmap, 15, false,
                        0.5f);
                bgImage.setImageBitmap(originBitmap);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.flat_layout_media, this);
        bgImage = new ImageView(getContext());
        bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added before mediaView, so in the FrameLayout's drawing order it sits behind the media
        // and above the inflated layout.
        addView(bgImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mediaView = new MediaView(getContext());
        FrameLayout.LayoutParams mediaLayoutParams = null;
        if (landscape) {
            mediaLayoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        } else {
            mediaLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // Centering keeps the wrap-content side of the media view in the middle, so the background
        // shows on both sides or above and below.
        mediaLayoutParams.gravity = Gravity.CENTER;
        addView(mediaView, mediaLayoutParams);
    }
}
