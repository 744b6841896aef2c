/*
 * Exposes calls that page scripts inside an ad WebView can make: deeplink hands a link to
 * AdUtils.openDeepLink on the main thread, and addTask starts or reuses a download task for a URL.
 * Each bridge holds one AdContent, whose bundle, name and icon fill the download info and whose
 * events are logged under the "interactive" source. Tasks live in the shared DownloadRegistry map
 * keyed by the AdUtils.md5 value of the URL, so repeated calls for one URL find the same task.
 * When a download finishes, the listener logs success, hands the file to ApkInstaller and removes
 * itself from the task.
 */
package app.bridge3;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.torrono.sdk.TorroNo;
import com.torrono.sdk.response.AdContent;

import ad.download.DownloadRegistry;

import ads.util.AdEventLogger;
import ads.util.ApkInstaller;

import app.callback4.Notifier;
import app.interactive.WebViewManager;
import app.util2.AdUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import entity.AdDownloadInfo;

import tasks.DownloadListener;
import downloader.DownloadTask;

import db.DownloadStore;

import downloader.DownloadItem;

import request.DownloadRequest;

public class JsBridge {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public AdContent adContent;

    public JsBridge(AdContent adContent, WebView webView) {
        this.adContent = adContent;
    }

    private void openUrl(String link, String fallback) {
        AdUtils.openDeepLink(TorroNo.appContext, link, fallback, this.adContent, "0", "interactive", true, true);
    }

    @JavascriptInterface
    public void deeplink(String name, String link, final String fallback) {
        // Defers openUrl to the main thread instead of running it on the JavaScript binding
        // thread.
        mainHandler.post(() -> openUrl(link, fallback));
    }

    @JavascriptInterface
    public void addTask(String title, final String url, final String fileName, final String tag, int flag, String extra, String channel) {
        DownloadRequest request = new DownloadRequest<>(url);
        // Combines the page's title, file name and directory tag with the ad's app bundle, name
        // and icon; it is attached to the task only after the listener is in place, just before
        // start.
        AdDownloadInfo downloadInfo = new AdDownloadInfo();
        downloadInfo.dir = tag;
        downloadInfo.fileName = fileName;
        downloadInfo.title = title;
        downloadInfo.adContent = this.adContent;
        downloadInfo.packageName = this.adContent.app_bundle;
        downloadInfo.appName = this.adContent.app_name;
        downloadInfo.iconUrl = this.adContent.app_icon;
        // This key is shared by the registry map, the new task and the listener map, so a URL seen
        // before finds its existing task instead of creating a second one.
        String md5 = AdUtils.md5(url);
        Map<String, DownloadTask> tasks = DownloadRegistry.getInstance().tasks;
        DownloadTask task = tasks.get(md5);
        if (task == null) {
            task = new DownloadTask(md5, request);
            tasks.put(md5, task);
        }
        // Sets filePath only when both dir and fileName are non-empty; for example, dir
        // "/sdcard/Download" and fileName "a.apk" give "/sdcard/Download/a.apk".
        if (!TextUtils.isEmpty(task.downloadItem.dir) && !TextUtils.isEmpty(task.downloadItem.fileName)) {
            task.downloadItem.filePath = (new File(task.downloadItem.dir, task.downloadItem.fileName)).getAbsolutePath();
        }

        // Registers the item with DownloadStore before the task starts.
        DownloadStore.getInstance().register(task.downloadItem);
        DownloadListener callback = new DownloadListener(md5) {
            @Override
            public void onPrepared(DownloadItem downloadItem) {
                Toast.makeText(TorroNo.appContext, "Start Downloading", Toast.LENGTH_SHORT).show();
                // Reports the download start under the interactive source once the task says it is
                // prepared.
                AdEventLogger.reportDownloadStart(JsBridge.this.adContent, TorroNo.appContext, "interactive");
            }

            @Override
            public void onUpdate(DownloadItem downloadItem) {
                // 下载进度更新
            }

            @Override
            public void onDownloaded(Object result, DownloadItem downloadItem) {
                // The result is cast to File, so any other result type throws ClassCastException
                // here, before success is logged.
                File file = (File) result;
                AdEventLogger.reportDownloadSuccess(JsBridge.this.adContent, TorroNo.appContext, "interactive");
                // Passes the ad's bundle and the URL key along with the file to ApkInstaller.
                ApkInstaller.installApk(TorroNo.appContext, JsBridge.this.adContent.app_bundle, md5, file);
                // Looks the task up again and re-creates it if it has left the registry, so the
                // removal below always has a task to act on.
                Map<String, DownloadTask> registeredTasks = DownloadRegistry.getInstance().tasks;
                DownloadTask currentTask = registeredTasks.get(md5);
                if (currentTask == null) {
                    currentTask = new DownloadTask(md5, request);
                    registeredTasks.put(md5, currentTask);
                }
                if (md5 == null) {
                    throw new NullPointerException("tag == null");
                }
                currentTask.listeners.remove(md5);
            }

            @Override
            public void onFailed(DownloadItem downloadItem) {
                // 下载错误：
            }

            @Override
            public void onCancel(DownloadItem downloadItem) {
                // 取消下载：
            }
        };
        // The listener is stored under the URL key, so a repeat addTask for the same URL replaces
        // the earlier listener rather than adding a second one.
        task.listeners.put(md5, callback);
        task.downloadItem.downloadInfo = downloadInfo;
        // Runs after the listener and download info are attached, so callbacks fired by the task
        // can see both.
        task.start();
        // Tells every Notifier registered with WebViewManager about the new task, passing the url,
        // file name and tag.
        Iterator<Notifier> iterator = WebViewManager.getInstance().listeners.iterator();

        while (iterator.hasNext()) {
            Notifier notifier = iterator.next();
            notifier.onTaskAdded(url, fileName, tag);
        }
    }
}
