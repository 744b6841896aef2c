/*
 * Shows the download tasks held in DownloadStore in a vertical list under a toolbar with an up
 * button. The list is rebuilt on every resume, so changes made elsewhere appear when the user
 * returns, and the screen closes itself once no tasks remain.
 */
package com.torrono.sdk.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.sdk.R;

import db.DownloadStore;

import ad.download.DownloadRegistry;
import sdk.internal.core.ui.base.BaseActivity;
import app.flat.adapter.DownloadAdapter;

/**
 * Lists the current download tasks held in DownloadStore.
 */
public class DownloadManagerActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public DownloadAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flat_activity_download);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Reward Manager");
        setSupportActionBar(toolbar);
        getSupportActionBar().
            setDisplayHomeAsUpEnabled(true);
        adapter = new DownloadAdapter(this);
        recyclerView = findViewById(R.id.rv_download);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter's whole list is replaced with tasks mapped through DownloadRegistry, so a
        // full notifyDataSetChanged follows.
        adapter.items = DownloadRegistry.getOrCreateTasks(DownloadStore.getInstance().getDownloadTasks());
        adapter.notifyDataSetChanged();
        // An empty list finishes the screen, e.g. when it is resumed after the last task is gone.
        if (adapter.getItemCount() == 0) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
