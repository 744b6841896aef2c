package app.bridge3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.torrono.sdk.Await;
import com.torrono.sdk.response.AdContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ad.download.DownloadRegistry;
import ads.util.ApkInstaller;
import app.interactive.WebViewManager;
import app.util2.AdUtils;
import downloader.DownloadTask;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/game.apk")) {
                    return new MockResponse().setBody("apk-bytes");
                }
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
        app = Await.startSdk(server);
        DownloadRegistry.getInstance().path = new File(Environment.getExternalStorageDirectory(), "download").getPath();
        AdContent content = new AdContent();
        content.req_id = "r1";
        content.app_bundle = "com.example.game";
        bridge = new JsBridge(content, null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void deeplinkOpensTheLinkOrWhenNoAppTakesItTheFallback() throws Exception {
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
    public void addTaskDownloadsTellsTheNotifierAndHandsTheFileToTheInstaller() throws Exception {
        List<String> heard = new ArrayList<>();
        WebViewManager.getInstance().listeners.add((url, fileName, tag) -> heard.add(url + " " + fileName));
        String url = Await.host(server) + "/game.apk";

        bridge.addTask("Game", url, "game.apk", "", 0, "", "");

        assertEquals(List.of(url + " game.apk"), heard);
        DownloadTask task = DownloadRegistry.getInstance().tasks.get(AdUtils.md5(url));
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(5, task.downloadItem.status);
        assertEquals("apk-bytes", AdUtils.readFile(new File(task.downloadItem.filePath)));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://" + app.getPackageName() + ".download.fileprovider/external_download/game.apk",
                install.getDataString());
        assertEquals(AdUtils.md5(url), ApkInstaller.downloadPaths.get("com.example.game"));
        assertTrue(task.listeners.isEmpty());
    }
}
