package disk;

import java.io.File;

import app.cache.DownloadManager;

/**
 * Keeps the cache at most maxSize bytes.
 */
public class SizeLimiter extends DownloadManager {
    private final long maxSize;

    public SizeLimiter(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected boolean accept(File file, long totalSize, int totalCount) {
        return totalSize <= maxSize;
    }
}
