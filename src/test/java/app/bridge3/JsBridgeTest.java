/*
 * Tests JsBridge's deeplink and download calls against an SDK started on a MockWebServer. The
 * dispatcher serves /icon.png as a fixed PNG and answers other paths with {}, but holds the
 * /game.apk reply on the apkReleased latch so a test can inspect the download list while the file
 * is still loading. setUp points DownloadRegistry at a download folder on shadowed external
 * storage and builds the bridge around an AdContent for com.example.game. tearDown releases the
 * latch so no dispatcher thread stays blocked, then clears FileProvider's cache.
 */
package app.bridge3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.torrono.sdk.Await;
import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.ui.AdServer;
import com.torrono.sdk.ui.activity.DownloadManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ad.download.DownloadRegistry;
import app.interactive.WebViewManager;
import app.util2.AdUtils;
import db.DownloadStore;
import downloader.DownloadTask;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import request.DownloadRequest;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Counted down once per test; a test that needs the APK straight away releases it first.
     */
    private final CountDownLatch apkReleased = new CountDownLatch(1);
    private Application app;
    private JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/game.apk")) {
                    // Held until the test has opened the download list.
                    try {
                        // Bounded at 10 seconds, so even a test that never releases the latch
                        // still gets a reply.
                        apkReleased.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and still answers with the APK body.
                        Thread.currentThread().interrupt();
                    }
                    return new MockResponse().setBody("apk-bytes");
                }
                if (request.getPath().equals("/icon.png")) {
                    return new MockResponse().setBody(new Buffer().write(AdServer.PNG));
                }
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
        app = Await.startSdk(server);
        // Downloads land here; the install URI checked below expects this folder under the
        // external_download root.
        DownloadRegistry.getInstance().path = new File(Environment.getExternalStorageDirectory(), "download").getPath();
        AdContent content = new AdContent();
        content.req_id = "r1";
        content.app_bundle = "com.example.game";
        content.app_name = "Game";
        content.app_icon = Await.host(server) + "/icon.png";
        // The app name and icon URL are what the download row shows, and the bundle is the package
        // whose install clears the download.
        bridge = new JsBridge(content, null);
    }

    @After
    public void tearDown() throws Exception {
        // Released first, so a request still parked in await finishes before the server shuts
        // down.
        apkReleased.countDown();
        server.shutdown();
        // FileProvider keeps the folders of the first test it serves; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void deeplinkOpensTheLinkOrWhenNoAppTakesItTheFallback() throws Exception {
        // By default the shadow starts any intent without checking that an activity resolves it,
        // so the deeplink itself is launched.
        bridge.deeplink("Game", "game://open", "https://ads.test/land");
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("game://open", shadowOf(app).getNextStartedActivity().getDataString());

        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://ads.test/land")), browser);
        bridge.deeplink("Game", "game://open", "https://ads.test/land");
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("https://ads.test/land", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void addTaskDownloadsIntoTheFolderListsTheAppInstallsItAndIsCleanedUpOnceInstalled() throws Exception {
        List<String> heard = new ArrayList<>();
        // The listener receives the url, file name and tag of each added task, joined here with
        // spaces.
        WebViewManager.getInstance().listeners.add((url, fileName, tag) -> heard.add(url + " " + fileName + " " + tag));
        String url = Await.host(server) + "/game.apk";

        bridge.addTask("Game", url, "game.apk", "games", 0, "", "");

        assertEquals(List.of(url + " game.apk games"), heard);
        // Tasks are keyed by the MD5 of the download URL.
        DownloadTask task = DownloadRegistry.getInstance().tasks.get(AdUtils.md5(url));
        // The list, opened while the file loads, shows the app and takes over the task's listener.
        DownloadManagerActivity list = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        // Idles so the list's adapter binds its first row before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Game", ((TextView) row.findViewById(com.torrono.sdk.R.id.name)).getText().toString());
        // The icon loads from /icon.png off the main thread, so the row is polled until it has a
        // drawable.
        Await.until(() -> ((ImageView) row.findViewById(com.torrono.sdk.R.id.icon)).getDrawable() != null);
        // The server sends the APK only now, so the row above was checked mid-download.
        apkReleased.countDown();

        // The next started activity is the installer, launched once the file has been written.
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        File file = new File(DownloadRegistry.getInstance().path, "game.apk");
        assertEquals(file.getAbsolutePath(), task.downloadItem.filePath);
        assertEquals("apk-bytes", AdUtils.readFile(file));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI comes from the app's download FileProvider, with the download folder
        // mapped to external_download.
        assertEquals("content://" + app.getPackageName() + ".download.fileprovider/external_download/game.apk",
                install.getDataString());

        // Announces the install of the ad's bundle; after the broadcast the file, the stored task
        // and the registry entry must all be gone.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertTrue(DownloadStore.getInstance().getDownloadTasks().isEmpty());
        assertFalse(DownloadRegistry.getInstance().tasks.containsKey(AdUtils.md5(url)));
    }

    @Test
    public void aListedDownloadWithoutAdInfoInstallsWhenDoneAndOnATap() throws Exception {
        // Released at once, since this task is started from the list and nothing is checked
        // mid-download.
        apkReleased.countDown();
        // A task with no AdContent, put in both the registry and the store so the list shows it.
        DownloadTask task = new DownloadTask("t2", new DownloadRequest<>(Await.host(server) + "/game.apk"));
        DownloadRegistry.getInstance().tasks.put("t2", task);
        DownloadStore.getInstance().register(task.downloadItem);
        DownloadManagerActivity list = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View button = list.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(com.torrono.sdk.R.id.start);
        // The first tap starts the download, and the installer opens once it finishes.
        button.performClick();
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        // A tap on the finished row opens the installer again straight away, with no wait.
        button.performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        // Deleted and unregistered by hand so neither the task nor its file carries into later
        // tests.
        task.delete(task.downloadItem);
        DownloadRegistry.getInstance().tasks.remove("t2");
    }
}
