/*
 * Builds one fixed-size thread pool the first time it is asked for. The lock makes concurrent
 * first calls share it, and later changes to corePoolSize are ignored.
 */
package downloader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the download tasks, corePoolSize at a time; set corePoolSize before the first task runs.
 */
public class DownloadScheduler {
    public int corePoolSize = 3;
    private ExecutorService executor;

    public synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(corePoolSize);
        }
        return executor;
    }
}
