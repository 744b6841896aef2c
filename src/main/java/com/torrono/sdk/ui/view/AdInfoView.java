/*
 * Shows an ad-disclosure overlay made of an info icon and a text label, from one of two layouts
 * chosen by a right-alignment flag. After bindClickListeners is given an ad and a session id, the
 * first icon tap reports a click and reveals the text. Any later icon tap, or a tap on the text,
 * reports a click and opens the privacy page in a browsable activity. The infoVisible flag is the
 * only state that links the two icon taps.
 */
package com.torrono.sdk.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrono.sdk.R;
import com.torrono.sdk.response.AdContent;

import ads.util.AdEventLogger;

/**
 * 广告相关信息（广告提示图标（open与close）、隐私政策）
 * show广告信息
 */
public class AdInfoView extends FrameLayout {

    /**
     * Set once in a constructor before initView reads it. The XML attribute defaults to false, but
     * the code-only constructor forces true.
     */
    public final boolean rightAligned;

    public ImageView infoIcon;
    public TextView infoText;

    public boolean infoVisible;
    public String privacyUrl;

    public AdInfoView(@NonNull Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AdInfoView);
        rightAligned = typedArray.getBoolean(R.styleable.AdInfoView_isRight,
                false);
        typedArray.recycle();
        // Must run after rightAligned is assigned, because initView picks the layout from it.
        initView(context);
    }

    public AdInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdInfoView(@NonNull Context context) {
        super(context);
        // right-aligned by default
        rightAligned = true;
        initView(context);
    }

    private void onPrivacyClicked(AdContent content, String sessionId, View v) {
        reportClick(content, sessionId);
        openPrivacyPolicy();
    }

    private void onIconClicked(AdContent content, String sessionId, View v) {
        reportClick(content, sessionId);
        // infoVisible is never cleared, so once the text is revealed, every icon tap goes straight
        // to the privacy page.
        if (!infoVisible) {
            infoText.setVisibility(VISIBLE);
            infoVisible = true;
        } else {
            openPrivacyPolicy();
        }
    }

    /**
     * Both listeners capture content and sessionId, so calling this again replaces them with
     * listeners that report the new ad and session.
     */
    public void bindClickListeners(AdContent content, String sessionId) {
        infoIcon.setOnClickListener(v -> onIconClicked(content, sessionId, v));
        infoText.setOnClickListener(v -> onPrivacyClicked(content, sessionId, v));
    }

    public final void reportClick(AdContent content, String sessionId) {
        String showType = content.show_type;
        // The ad type is "1" only for show_type "video" or "vast", and "0" otherwise, including
        // when show_type is null.
        String adType = "0";
        if (showType != null) {
            if (showType.equals("video") || content.show_type.equals("vast"))
                adType = "1";
        }
        AdEventLogger.reportAction(content, getContext(), adType, null,
                "overlay", sessionId);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(
                !rightAligned ? R.layout.flat_layout_info : R.layout.flat_layout_info_r,
                this);
        infoIcon = findViewById(R.id.flat_iv_info);
        infoText = findViewById(R.id.flat_tv_info);
        privacyUrl = "https://www.sdk-vendor.example/en/privacy-policy";
    }

    public final void openPrivacyPolicy() {
        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse(privacyUrl));
        intent.addCategory("android.intent.category.BROWSABLE");
        // NEW_TASK lets startActivity succeed when the view's context is not an Activity, such as
        // an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
