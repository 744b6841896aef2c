/*
 * Callbacks a DownloadTask posts to the main thread: onPrepared on start, onUpdate on status and
 * progress changes, onDownloaded or onFailed at the end, and onCancel on removal.
 */
package tasks;

import downloader.DownloadItem;

/**
 * Hears one task on the main thread; key is what the task's listeners map holds it under.
 */
public abstract class DownloadListener {
    public final Object key;

    public DownloadListener(Object key) {
        this.key = key;
    }

    public abstract void onPrepared(DownloadItem item);

    public abstract void onUpdate(DownloadItem item);

    /**
     * file is the finished File.
     */
    public abstract void onDownloaded(Object file, DownloadItem item);

    public abstract void onFailed(DownloadItem item);

    public abstract void onCancel(DownloadItem item);
}
