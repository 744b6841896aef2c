/*
 * A plain mutable record of one download's source, target file, state and byte counts.
 * DownloadTask fills it in and stores it through DownloadStore on each status change.
 */
package downloader;

import java.io.Serializable;

/**
 * One download's record, stored by DownloadStore under uniqueName.
 */
public class DownloadItem {
    public String uniqueName;
    public String url;
    public String dir;
    public String fileName;
    public String filePath;
    public String name;
    /**
     * 0 none, 1 waiting, 2 loading, 3 paused, 4 error, 5 finished.
     */
    public int status;
    /**
     * The finished share, 0..1.
     */
    public float progress;
    public long currentSize;
    /**
     * DownloadTask sets this to -1 when the server sends no length.
     */
    public long totalSize;
    /**
     * Bytes per second while loading.
     */
    public long speed;
    /**
     * The ad's AdDownloadInfo, stored with the record.
     */
    public Serializable downloadInfo;
}
