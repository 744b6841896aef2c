/*
 * Tells each listener of a removed task that it was cancelled, then empties the task's listener
 * map so no later event of that task reaches them.
 */
package downloader;

import tasks.DownloadListener;

/**
 * Posted to the main thread when a task is removed: its listeners hear onCancel and are dropped.
 */
public class DownloadRemovedEvent implements Runnable {
    private final DownloadTask task;
    private final DownloadItem item;

    public DownloadRemovedEvent(DownloadTask task, DownloadItem item) {
        this.task = task;
        this.item = item;
    }

    @Override
    public void run() {
        for (DownloadListener listener : task.listeners.values()) {
            listener.onCancel(item);
        }
        task.listeners.clear();
    }
}
