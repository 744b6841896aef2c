/*
 * Keeps one process-wide map of download tasks keyed by each item's uniqueName, along with the
 * download directory on external storage and a scheduler. The singleton is built on the first
 * getInstance call. Building it creates the directory, loads the stored items, resets any item in
 * status 1, 2 or 3 to 0 and saves the whole list back. getOrCreateTasks turns stored items into
 * tasks and reuses a task already in the map under the same uniqueName instead of making a new
 * one.
 */
package ad.download;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.util2.AdUtils;

import downloader.DownloadScheduler;
import downloader.DownloadTask;

import db.DownloadStore;

import downloader.DownloadItem;

public class DownloadRegistry {
    public String path;
    public DownloadScheduler taskManager;
    public ConcurrentHashMap<String, DownloadTask> tasks;

    /**
     * Holder idiom: the JVM initializes this nested class, and so runs the constructor, only when
     * getInstance first reads the field.
     */
    public static class InstanceHolder {
        public static final DownloadRegistry instance = new DownloadRegistry();
    }

    public DownloadRegistry() {
        // The path is built from the external storage root, so a root of /storage/emulated/0 gives
        // /storage/emulated/0/download/. The trailing separator lets callers append file names
        // directly.
        this.path = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + "download" + File.separator;
        AdUtils.ensureDirectory(this.path);
        this.taskManager = new DownloadScheduler();
        this.tasks = new ConcurrentHashMap<>();
        // This local list shadows the field of the same name and holds only what the store
        // returned.
        List<DownloadItem> tasks = DownloadStore.getInstance().getDownloadTasks();
        // items left in status 1, 2 or 3 are reset to 0 and saved back
        Iterator<DownloadItem> it = tasks.iterator();
        while (it.hasNext()) {
            DownloadItem item = it.next();
            if (item.status == 1 || item.status == 2 || item.status == 3) {
                item.status = 0;
            }
        }
        // The whole list is written back, even when no status changed.
        DownloadStore.getInstance().saveAll(tasks);
    }

    public static DownloadRegistry getInstance() {
        return InstanceHolder.instance;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Results come back in the same order as the items. Two items sharing a uniqueName yield the
     * same task object twice, because the second lookup finds the task the first one put.
     */
    public static List<DownloadTask> getOrCreateTasks(List<DownloadItem> items) {
        ConcurrentHashMap<String, DownloadTask> tasks = getInstance().tasks;
        ArrayList<DownloadTask> result = new ArrayList<>();
        Iterator<DownloadItem> it = items.iterator();
        while (it.hasNext()) {
            DownloadItem item = it.next();
            DownloadTask task = tasks.get(item.uniqueName);
            if (task == null) {
                task = new DownloadTask(item);
                tasks.put(item.uniqueName, task);
            }
            result.add(task);
        }
        return result;
    }

    public DownloadScheduler getTaskManager() {
        return this.taskManager;
    }
}
