/*
 * Subclasses set the limit through accept, and FileTask touches a file's modification time and
 * then trims the folder it sits in. Age is judged only by lastModified, so every task run for a
 * file keeps it longer.
 */
package app.cache;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the video cache folder within its limit: each use of a file marks it as the newest, and
 * the oldest files are deleted until accept agrees with what is left.
 */
public abstract class LruCacheTrimmer {
    /**
     * One thread runs tasks in order, so two trims of a folder never overlap as long as every
     * FileTask goes through this executor.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Marks the file as just used, then trims its folder. Submit it to executor.
     */
    public class FileTask implements Callable<Void> {
        private final File file;

        public FileTask(File file) {
            this.file = file;
        }

        @Override
        public Void call() {
            // Touching first makes this file the newest, so the trim that follows reaches it last.
            file.setLastModified(System.currentTimeMillis());
            trim(file.getParentFile());
            return null;
        }
    }

    /**
     * Whether the cache may stay as it is with totalSize bytes in totalCount files; file is the
     * oldest of them.
     */
    protected abstract boolean accept(File file, long totalSize, int totalCount);

    // Files still being written (".download") are neither counted nor deleted.
    private void trim(File dir) {
        File[] files = dir.listFiles((d, name) -> !name.endsWith(".download"));
        // listFiles returns null when dir is not a readable directory; nothing is trimmed then.
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long totalSize = 0;
        for (File file : files) {
            totalSize += file.length();
        }
        int totalCount = files.length;
        // Oldest first: files of 10, 20 and 30 MB with accept allowing at most 40 MB give a total
        // of 60; the 10 MB file goes (50), then the 20 MB file (30), and then accept stops the
        // loop.
        for (File file : files) {
            if (accept(file, totalSize, totalCount)) {
                break;
            }
            long length = file.length();
            // A failed delete leaves both totals as they were, and the loop moves on to the next
            // file.
            if (file.delete()) {
                totalSize -= length;
                totalCount--;
            }
        }
    }
}
