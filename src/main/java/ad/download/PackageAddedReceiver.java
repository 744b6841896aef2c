/*
 * Reacts to package added or replaced broadcasts for apps that came from this downloader. The
 * installed package name is looked up in ApkInstaller.tagsByPackage to get a tag, and that tag is
 * the key into the registry's task map. With no tag, nothing happens. A matching task is stopped,
 * and its file tree, database row and map entry are removed before a DownloadRemovedEvent is
 * posted. If the removed item carried AdDownloadInfo with ad content, an installed event is then
 * logged with request, app and network parameters.
 */
package ad.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torrono.sdk.response.AdContent;

import java.io.File;
import java.util.HashMap;

import app.util2.AdUtils;

import entity.AdDownloadInfo;

import downloader.DownloadRemovedEvent;
import downloader.DownloadTask;

import db.DownloadStore;
import db.TaskDao;

import downloader.DownloadItem;

import ads.util.AdEventLogger;
import ads.util.AdLog;
import ads.util.ApkInstaller;
import ads.util.NetworkUtils;

public class PackageAddedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName;
        // Both actions are handled the same way; any other action is ignored.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                // For a URI such as package:com.example.app, the scheme-specific part is
                // com.example.app.
                packageName = intent.getData().getSchemeSpecificPart();
            } else {
                packageName = "";
            }
            AdLog.log(16, AdLog.TAG, "ACTION_PACKAGE_ADDED packageName:" + packageName);
            String tag = ApkInstaller.tagsByPackage.get(packageName);
            if (TextUtils.isEmpty(tag)) {
                return;
            }
            // the installed package came from one of our downloads: drop its file, record and task
            DownloadRegistry registry = DownloadRegistry.getInstance();
            // The tag is used as the key, the same key that getOrCreateTasks stores tasks under.
            DownloadTask task = registry.tasks.get(tag);
            DownloadItem item = null;
            if (task != null) {
                item = task.downloadItem;
                // The task is stopped before its file is deleted and its records dropped.
                task.stop();
                String filePath = task.downloadItem.filePath;
                if (!TextUtils.isEmpty(filePath)) {
                    AdUtils.deleteFileTree(new File(filePath));
                }
                TaskDao taskDao = DownloadStore.DaoHolder.dao;
                // Deletes the database row whose tag column matches the item's uniqueName.
                taskDao.delete("tag=?", new String[]{task.downloadItem.uniqueName});
                registry.tasks.remove(task.downloadItem.uniqueName);
                DownloadItem removedItem = task.downloadItem;
                // The item is captured first so the posted event still carries it after the task's
                // own delete runs.
                task.delete(removedItem);
                AdUtils.post(new DownloadRemovedEvent(task, removedItem));
            }
            AdContent adContent = null;
            // item stays null when no task matched, so no event is logged. The cast throws
            // ClassCastException if downloadInfo holds some other type.
            AdDownloadInfo downloadInfo = item != null ? (AdDownloadInfo) item.downloadInfo : null;
            if (downloadInfo != null) {
                adContent = downloadInfo.adContent;
            }
            if (adContent != null) {
                HashMap<String, Object> params = new HashMap<>();
                AdEventLogger.addRequestIds(params, adContent);
                AdEventLogger.addAppParams(params, adContent, context);
                // act marks this as an install event. The other keys add the ad's action, its site
                // id and the current network type.
                params.put("act", "installed");
                params.put("type", adContent.action);
                params.put("website_id", adContent.websiteId);
                params.put("network", NetworkUtils.getNetworkType(context));
                params.put("action", "ad_downloader");
                AdEventLogger.sendLog(params, context);
            }
        }
    }
}
