/*
 * accept holds only while the total is at most maxSize; with maxSize 100 MB, a total of 120 MB
 * returns false.
 */
package disk;

import java.io.File;

import app.cache.LruCacheTrimmer;

/**
 * Keeps the cache at most maxSize bytes.
 */
public class SizeLimiter extends LruCacheTrimmer {
    private final long maxSize;

    public SizeLimiter(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected boolean accept(File file, long totalSize, int totalCount) {
        return totalSize <= maxSize;
    }
}
