/*
 * Tests FileCache, which copies one upstream Source into a file while handing the same bytes to
 * several readers, and which can later reopen that file together with the digest stored with it.
 * The first test drains two readers at different chunk sizes and then reopens the file; the second
 * gives open a file of plain text and expects an IOException.
 */
package app.io.cache;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okio.Buffer;
import okio.ByteString;
import okio.Source;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCacheTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reads at most chunk bytes per call into one buffer until read returns -1, so a small chunk
     * forces many partial reads.
     */
    private static String readAll(Source source, long chunk) throws IOException {
        Buffer out = new Buffer();
        while (source.read(out, chunk) != -1) { }
        return out.readUtf8();
    }

    @Test
    public void teesUpstreamToEveryReaderAndReopensTheCompletedFile() throws IOException {
        File file = folder.newFile();
        Source upstream = new Buffer().writeUtf8("hello from upstream");
        FileCache cache = FileCache.create(file, upstream, ByteString.encodeUtf8("digest"), 4);
        Source first = cache.newSource();
        Source second = cache.newSource();
        // Reading with 3-byte chunks pulls all 19 bytes from upstream before the second reader
        // starts, so that reader begins far behind the bytes still held in memory.
        assertEquals("hello from upstream", readAll(first, 3));
        // Only the last 4 bytes stay in memory: the second reader gets the rest from the file.
        assertEquals("hello from upstream", readAll(second, 100));
        first.close();
        second.close();

        // open gets the data and the digest back from the file alone, with no upstream.
        FileCache reopened = FileCache.open(file);
        assertEquals("digest", reopened.getDigest().utf8());
        assertEquals("hello from upstream", readAll(reopened.newSource(), 100));
    }

    @Test(expected = IOException.class)
    public void refusesAFileThatIsNoCache() throws IOException {
        File file = folder.newFile();
        // These bytes were never written by create, so open must refuse them rather than return a
        // cache.
        Files.write(file.toPath(), "not a cache file, only some text".getBytes(StandardCharsets.UTF_8));
        FileCache.open(file);
    }
}
