/*
 * Shows an interactive ad page inside a WebView that WebViewManager keeps under the ad's req_id.
 * The ad arrives as a Serializable extra, the stored WebView is attached to this screen's
 * container, and a page_visible event is logged. A listener registered with WebViewManager updates
 * a floating badge with the number of download tasks; tapping the badge opens
 * DownloadManagerActivity. WebView timers are paused and resumed with the activity. On destroy the
 * WebView is detached and the listener removed.
 */
package com.torrono.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.torrono.sdk.R;
import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.ui.view.ManagerFloatLayout;

import java.util.HashMap;

import app.callback4.Notifier;
import app.interactive.WebViewManager;

import ads.util.AdEventLogger;

import db.DownloadStore;

import sdk.internal.core.ui.base.BaseActivity;

public class InteractiveWebActivity extends BaseActivity {
    public WebView webView;
    public ManagerFloatLayout downloadFloat;
    public FrameLayout webContainer;
    /**
     * Kept in a field so that the same instance can be removed in onDestroy.
     */
    public Notifier downloadListener = (url,fileName,tag) -> onNotify(url,fileName,tag);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        AdContent adContent = null;
        if (intent != null && intent.getExtras() != null) {
            // The ad is read from the "data" extra; a missing intent or extras leaves it null.
            adContent = (AdContent) intent.getExtras().getSerializable("data");
        }
        if(adContent != null){
            webView = WebViewManager.getInstance().webViews.get(adContent.req_id);
        }
        // With no ad, or no WebView stored under its req_id, the screen finishes before
        // setContentView, so webContainer and downloadFloat stay null.
        if(webView == null){
            Toast.makeText(this,"reqId is null",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.interactive_webview_layout);
        ImageView webClose = findViewById(R.id.web_close);
        webClose.setOnClickListener(v->onCloseClicked(v));
        webContainer = findViewById(R.id.webview_container);
        WebViewManager.getInstance().listeners.add(downloadListener);
        // A view can have only one parent, so the WebView is added only when it is not attached
        // elsewhere.
        if(webView != null && webView.getParent() == null ){
            webContainer.addView(webView);
        }
        downloadFloat = findViewById(R.id.download_float);
        downloadFloat.setOnClickListener(v->onDownloadClicked(v));
        // Reading a static field makes sure the logger class is initialized
        int loggerFlag = AdEventLogger.initFlag;
        HashMap<String,Object> map = new HashMap<>();
        // adContent is non-null here, because webView can only be found through it.
        AdEventLogger.addRequestIds(map,adContent);
        AdEventLogger.addAppParams(map,adContent,this);
        map.put("website_id",adContent.websiteId);
        map.put("action","page_visible");
        AdEventLogger.sendLog(map,this);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's history first and closes the screen only when there is
        // none.
        if(webView != null && webView.canGoBack()){
            webView.goBack();
        }else{
            finish();
        }
    }

    private void onDownloadChanged(){
        updateDownloadBadge();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebViewManager.getInstance().listeners.remove(downloadListener);
        if(webContainer != null){
            // The WebView is detached but not destroyed here, so it stays in WebViewManager's map.
            webContainer.removeView(webView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(webView != null){
            // pauseTimers applies to every WebView in the process, not only this one.
            webView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDownloadBadge();
        if(webView != null){
            webView.resumeTimers();
        }
    }

    private void onCloseClicked(View v){
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            finish();
        }
    }
    private void onDownloadClicked(View v){
       startActivity(new Intent(this,DownloadManagerActivity.class));
    }

    private void onNotify(String url, String fileName,String tag) {
        // Posts to the UI thread, because the badge views must only be touched there, whatever
        // thread the notifier calls from.
        runOnUiThread(() -> {
            onDownloadChanged();
        });
    }
    /**
     * Shows the task count as text, e.g. 3 tasks gives "3"; zero hides the badge.
     */
    public final void updateDownloadBadge() {
        int num = DownloadStore.getInstance().getDownloadTasks().size();
        if (num > 0) {
            downloadFloat.setVisibility(View.VISIBLE);
            downloadFloat.setNum(num + "");
        } else {
            downloadFloat.setVisibility(View.GONE);
        }
    }
}
