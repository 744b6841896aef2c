/*
 * Robolectric test of a resumable APK download through its whole life. A task is registered in
 * memory and in the store, then started and paused from DownloadManagerActivity. It is restored by
 * an icon ad load after the in-memory registry is cleared, resumed with a Range request, and
 * installed through a FileProvider intent. It is removed when the package-added broadcast arrives.
 * The dispatcher serves the same 64 KiB array each time, records every Range header, and slows
 * only the first full request so the pause lands mid-transfer. The final file is compared byte for
 * byte with that array.
 */
package downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.torrono.sdk.Await;
import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.ui.activity.DownloadManagerActivity;
import com.torrono.sdk.ui.view.InteractiveView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import ad.download.DownloadRegistry;
import db.DownloadStore;
import entity.AdDownloadInfo;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import request.DownloadRequest;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Filled with 7 and ending in 9, so a truncated file differs from it.
     */
    private final byte[] apk = new byte[64 * 1024];
    /**
     * String.valueOf records a missing header as "null", which keeps the first request at index 0.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        Arrays.fill(apk, (byte) 7);
        apk[apk.length - 1] = 9;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().equals("/game.apk")) {
                    return new MockResponse().setBody("{}");
                }
                String range = request.getHeader("Range");
                ranges.add(String.valueOf(range));
                // Non-digits are stripped, so a header of bytes=N- yields the offset N.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                // The first run is slow enough to be paused.
                return new MockResponse().setResponseCode(range == null ? 200 : 206)
                        .setBody(new Buffer().write(apk, from, apk.length - from))
                        .throttleBody(1024, range == null ? 100 : 0, TimeUnit.MILLISECONDS);
            }
        });
        server.start();
        app = Await.startSdk(server);
        // Downloads go to a download folder on external storage, the folder behind the
        // external_download path in the install URI below.
        DownloadRegistry.getInstance().path = new File(Environment.getExternalStorageDirectory(), "download").getPath();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Idles the main looper so the adapter binds, then returns the first row's action button,
     * whose text shows the task's state.
     */
    private static TextView button(DownloadManagerActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return screen.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(com.torrono.sdk.R.id.start);
    }

    @Test
    public void aTaskRunsPausesIsRestoredAfterARestartFinishesInstallsAndIsCleanedUpOnceInstalled() throws Exception {
        AdDownloadInfo info = new AdDownloadInfo();
        info.packageName = "com.example.game";
        info.appName = "Game";
        info.adContent = new AdContent();
        DownloadTask task = new DownloadTask("t1", new DownloadRequest<>(Await.host(server) + "/game.apk"));
        task.downloadItem.downloadInfo = info;
        DownloadRegistry.getInstance().tasks.put("t1", task);
        // Registered both in memory and in the store, so the manager screen and the later restore
        // both find it.
        DownloadStore.getInstance().register(task.downloadItem);

        DownloadManagerActivity screen = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        assertEquals("download", button(screen).getText().toString());
        button(screen).performClick();
        // At 1 KiB per 100 ms the 64 KiB first run takes about 6.4 s, leaving time to see bytes
        // arrive and the button switch to pause.
        Await.until(() -> task.downloadItem.currentSize > 0 && "pause".contentEquals(button(screen).getText()));
        button(screen).performClick();
        assertEquals("continue", button(screen).getText().toString());
        // After the pause, the stored task's status is 3.
        assertEquals(3, DownloadStore.getInstance().getDownloadTasks().get(0).status);

        // A restart: the tasks are gone from memory, and the first icon ad's load restores them.
        DownloadRegistry.getInstance().tasks.clear();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Loading an icon ad restores the task, which is then read back under the same id.
        new InteractiveView(host).loadAd();
        DownloadTask restored = DownloadRegistry.getInstance().tasks.get("t1");
        Await.until(() -> restored.downloadItem.status == 5);
        // The resumed request must start at a nonzero offset, so the bytes from before the pause
        // were kept.
        assertTrue(ranges.get(1).matches("bytes=[1-9]\\d*-"));
        File file = new File(restored.downloadItem.filePath);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        DownloadManagerActivity done = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        assertEquals("Game", ((TextView) done.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.torrono.sdk.R.id.name)).getText().toString());
        // A finished task offers install.
        assertEquals("install", button(done).getText().toString());
        button(done).performClick();
        Intent install = shadowOf(done).getNextStartedActivity();
        // The app's FileProvider authority, with the external_download path over the folder set in
        // setUp.
        assertEquals("content://" + app.getPackageName() + ".download.fileprovider/external_download/game.apk",
                install.getDataString());

        // The broadcast names the task's package, which triggers cleanup: the file is deleted and
        // both the store and the registry are emptied.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertTrue(DownloadStore.getInstance().getDownloadTasks().isEmpty());
        assertFalse(DownloadRegistry.getInstance().tasks.containsKey("t1"));
    }
}
