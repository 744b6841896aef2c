/*
 * Downloads one item's url into its filePath on a worker from the registry's scheduler, resuming
 * from the file's current length with a Range header. start submits download; pause and stop set
 * the volatile halted flag and cancel the future. download checks that flag under the task's lock
 * before each status change, so a halted run never overwrites the paused or stopped status. Every
 * status change is stored, and every event reaches all listeners on the main thread.
 */
package downloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import ad.download.DownloadRegistry;
import app.util2.AdUtils;
import db.DownloadStore;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import request.BaseRequest;
import request.DownloadRequest;
import tasks.DownloadListener;

/**
 * Downloads one file into its item's filePath on the registry's scheduler. A paused or failed
 * task goes on from the bytes already in the file. Each status change is stored and heard by
 * every listener on the main thread.
 */
public class DownloadTask {
    /**
     * One handler on the main looper, shared by every task, so listener calls always run on the
     * main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final DownloadItem downloadItem;
    /**
     * A ConcurrentHashMap, so the main-thread loop in post can iterate it while other threads
     * change it.
     */
    public final Map<Object, DownloadListener> listeners = new ConcurrentHashMap<>();
    /**
     * Volatile so the worker's read loop sees a pause or stop from another thread without taking
     * the lock.
     */
    private volatile boolean halted;
    private Future<?> future;

    private interface Event {
        void send(DownloadListener listener);
    }

    public DownloadTask(DownloadItem item) {
        this.downloadItem = item;
    }

    /**
     * The file goes to the registry's folder under the last segment of the url.
     */
    public DownloadTask(String tag, DownloadRequest request) {
        downloadItem = new DownloadItem();
        downloadItem.uniqueName = tag;
        // Built through the request, so any params end up in the stored url's query.
        downloadItem.url = request.newRequestBuilder().build().url().toString();
        downloadItem.dir = DownloadRegistry.getInstance().path;
        downloadItem.fileName = AdUtils.extractFileName(request.url);
    }

    /**
     * Does nothing while waiting or loading; a finished task whose file is there reports it again.
     */
    public synchronized void start() {
        // Keeps a second start from submitting a second download while one is queued or running.
        if (downloadItem.status == 1 || downloadItem.status == 2) {
            return;
        }
        if (downloadItem.status == 5 && downloadItem.filePath != null && new File(downloadItem.filePath).exists()) {
            File file = new File(downloadItem.filePath);
            post(listener -> listener.onDownloaded(file, downloadItem));
            return;
        }
        // Cleared before submitting, so an earlier pause doesn't make the new run return at once.
        halted = false;
        setStatus(1);
        post(listener -> listener.onPrepared(downloadItem));
        future = DownloadRegistry.getInstance().taskManager.getExecutor().submit(this::download);
    }

    public void pause() {
        halt(3);
    }

    public void stop() {
        halt(0);
    }

    /**
     * Stops the task and drops the item's file and record.
     */
    public void delete(DownloadItem item) {
        stop();
        if (!TextUtils.isEmpty(item.filePath)) {
            new File(item.filePath).delete();
        }
        DownloadStore.getInstance().delete("tag=?", new String[]{item.uniqueName});
    }

    /**
     * Only a waiting or loading task changes state; halting an idle, paused, failed or finished
     * task does nothing.
     */
    private synchronized void halt(int status) {
        if (downloadItem.status == 1 || downloadItem.status == 2) {
            halted = true;
            // A record restored in one of these states has no future yet.
            if (future != null) {
                // A still-queued run is dropped by the executor; a running one isn't interrupted
                // and returns at its next check of halted.
                future.cancel(false);
            }
            downloadItem.speed = 0;
            setStatus(status);
        }
    }

    /**
     * Every caller holds the task's lock, so a status write and its stored record can't interleave
     * with a halt.
     */
    private void setStatus(int status) {
        downloadItem.status = status;
        DownloadStore.getInstance().register(downloadItem);
        post(listener -> listener.onUpdate(downloadItem));
    }

    /**
     * Listeners are read when the runnable runs on the main thread, so one added after the post
     * still hears the event.
     */
    private void post(Event event) {
        mainHandler.post(() -> {
            for (DownloadListener listener : listeners.values()) {
                event.send(listener);
            }
        });
    }

    private void download() {
        DownloadItem item = downloadItem;
        if (TextUtils.isEmpty(item.filePath)) {
            item.filePath = new File(item.dir, item.fileName).getAbsolutePath();
        }
        File file = new File(item.filePath);
        // The resume point: a file of 4096 bytes left by a paused or failed run makes the request
        // ask for bytes=4096-.
        item.currentSize = file.length();
        Request.Builder request = new Request.Builder().url(item.url);
        if (item.currentSize > 0) {
            request.header("Range", "bytes=" + item.currentSize + "-");
        }
        // Checked under the lock, so a pause that arrived during setup isn't overwritten by status
        // 2.
        synchronized (this) {
            if (halted) {
                return;
            }
            setStatus(2);
        }
        try (Response response = BaseRequest.client.newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // Only 206 means the Range was honoured; a 200 carries the whole file, so the count
            // restarts at 0 and the file is overwritten.
            boolean append = response.code() == 206;
            if (!append) {
                item.currentSize = 0;
            }
            // contentLength is what remains: with 4096 bytes kept and 6000 sent, the total is
            // 10096. An unknown length gives -1, and progress then stays 0.
            item.totalSize = body.contentLength() < 0 ? -1 : item.currentSize + body.contentLength();
            file.getParentFile().mkdirs();
            long lastTime = System.currentTimeMillis();
            long lastSize = item.currentSize;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    // Returns without a status change, because halt already set 3 or 0; the bytes
                    // written so far stay for a later resume.
                    if (halted) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    item.currentSize += n;
                    item.progress = item.totalSize > 0 ? (float) item.currentSize / item.totalSize : 0;
                    long now = System.currentTimeMillis();
                    // Speed and updates come at most every 300 ms; for example, 60000 bytes in 300
                    // ms gives 200000 bytes per second.
                    if (now - lastTime >= 300) {
                        item.speed = (item.currentSize - lastSize) * 1000 / (now - lastTime);
                        lastTime = now;
                        lastSize = item.currentSize;
                        post(listener -> listener.onUpdate(item));
                    }
                }
            }
            synchronized (this) {
                if (halted) {
                    return;
                }
                // Taking the count as the total also covers a body of unknown length.
                item.totalSize = item.currentSize;
                item.progress = 1;
                item.speed = 0;
                setStatus(5);
            }
            // Posted after setStatus's onUpdate on the same handler, so listeners see status 5
            // before onDownloaded.
            post(listener -> listener.onDownloaded(file, item));
        } catch (IOException e) {
            synchronized (this) {
                if (halted) {
                    return;
                }
                item.speed = 0;
                setStatus(4);
            }
            post(listener -> listener.onFailed(item));
        }
    }
}
