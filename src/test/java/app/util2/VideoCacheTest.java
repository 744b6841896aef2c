/*
 * Tests the local video proxy and its disk cache. The first test fetches a 200000-byte video
 * through RequestManager's proxy port, waits for the cached file, then fetches a byte range that
 * must come from that file with the upstream server asked only once. The second puts three
 * 100-byte files under a 250-byte SizeLimiter and checks that using the oldest makes it newest, so
 * the next oldest is deleted.
 */
package app.util2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrono.sdk.Await;
import com.torrono.sdk.TorroNo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import disk.SizeLimiter;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheTest {

    /**
     * A plain GET with an optional Range header that returns the whole body; the status code is
     * not checked.
     */
    private static byte[] get(String url, String range) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void theProxyServesTheVideoWhileCachingItThenServesTheCachedFile() throws Exception {
        byte[] video = new byte[200_000];
        // A seeded Random gives the same bytes every run, and random content keeps an offset
        // mistake from passing by chance.
        new Random(1).nextBytes(video);
        MockWebServer server = new MockWebServer();
        // Only one response is queued; the request count below proves the proxy never asks
        // upstream a second time.
        server.enqueue(new MockResponse().setBody(new Buffer().write(video)));
        server.start();
        TorroNo.appContext = RuntimeEnvironment.getApplication();
        RequestManager manager = TorroNo.getRequestManager();
        String videoUrl = server.url("/video.mp4").toString();
        // The proxy takes the URL-encoded upstream URL as the whole path after its port.
        String proxyUrl = "http://127.0.0.1:" + manager.proxyPort + "/" + URLEncoder.encode(videoUrl, "utf-8");
        // The name comes from the cache's own md5 name generator, so the test looks at the same
        // file the proxy writes.
        File cached = new File(manager.networkCache.cacheDir, manager.networkCache.nameGenerator.md5(videoUrl));
        assertTrue(manager.isRunning());

        assertArrayEquals(video, get(proxyUrl, null));
        // The file can be finished after the response is served, so the test polls until it
        // appears.
        Await.until(cached::exists);
        assertArrayEquals(video, Files.readAllBytes(cached.toPath()));
        // From the file now: the server is not asked again, and a range starts where it says.
        assertArrayEquals(Arrays.copyOfRange(video, 150_000, 200_000), get(proxyUrl, "bytes=150000-"));
        assertEquals(1, server.getRequestCount());
        server.shutdown();
    }

    @Test
    public void aUsedFileBecomesTheNewestAndTheOldestGoWhenOverTheLimit() throws Exception {
        File dir = Files.createTempDirectory("cache").toFile();
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            files[i] = new File(dir, "f" + i);
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                out.write(new byte[100]);
            }
            // Times of 1000000, 2000000 and 3000000 ms make f0 the oldest and f2 the newest.
            files[i].setLastModified(1_000_000L * (i + 1));
        }
        SizeLimiter limiter = new SizeLimiter(250);
        // get() waits for the task on the limiter's executor; using f0 makes it the newest, so f1
        // becomes oldest and is deleted, taking 300 bytes down to 200, under 250.
        limiter.executor.submit(limiter.new FileTask(files[0])).get();
        assertTrue(files[0].exists());
        assertFalse(files[1].exists());
        assertTrue(files[2].exists());
    }
}
