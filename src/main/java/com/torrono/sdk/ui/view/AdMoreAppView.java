/*
 * Shows a list of other ads in a RecyclerView. setData makes the view visible and installs a new
 * adapter and linear layout manager on each call, vertical when isLandscape is true and horizontal
 * otherwise.
 */
package com.torrono.sdk.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.sdk.response.AdContent;

import java.util.List;

import app.flat.adapter.MoreAppsAdapter;

/**
 * 更多产品
 * 广告信息
 */
public class AdMoreAppView extends FrameLayout {
    /**
     * Only read when setData builds the layout manager, so set it before calling setData.
     */
    public boolean isLandscape;
    /**
     * setData dereferences this, so it has to be assigned before setData is first called.
     */
    public RecyclerView recyclerView;

    public AdMoreAppView(@NonNull Context context) {
        this(context, null);
    }

    public AdMoreAppView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setData(List<AdContent> data) {
        setVisibility(View.VISIBLE);
        // Each call builds a new adapter and layout manager, so a repeat call replaces the list
        // instead of appending to it.
        MoreAppsAdapter adapter = new MoreAppsAdapter(getContext(), data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(
                isLandscape ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("Recycle")
    public AdMoreAppView(@NonNull Context context, @Nullable AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
