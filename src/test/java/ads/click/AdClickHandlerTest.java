/*
 * Robolectric tests of AdClickHandler.handleClick, with the SDK started against a local mock
 * server. Each click is traced by the activity it starts or the download it queues. One test walks
 * every routing case from deep link to browser and counts callback runs. The other checks that a
 * handler keeps its own placement and type after a second handler is built.
 */
package ads.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.torrono.sdk.Await;
import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.ui.activity.InteractiveWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AdClickHandlerTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private Activity activity;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Queued before start; this empty JSON object is the reply to the first request made after
        // Await.startSdk is given the server.
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        app = Await.startSdk(server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds fresh content with the given links, clicks it with a callback that records the link,
     * and returns the next started activity, or null.
     */
    private Intent click(String deepLink, String link, boolean isWebview) {
        AdContent content = new AdContent();
        content.req_id = "r1";
        content.deep_link = deepLink;
        content.link = link;
        content.app_name = "Game";
        new AdClickHandler(activity, "0", "banner").handleClick(content, () -> clicks.add(link), isWebview);
        // Takes the intent off the shadow's queue, so each call sees only the start caused by its
        // own click.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aClickTakesTheDeepLinkTheStoreTheInAppPageTheApkDownloadOrTheBrowser() {
        // A deep link wins even when a plain link is also set.
        assertEquals("game://open", click("game://open", "https://ads.test/land", false).getDataString());
        // A market link opens the store even when isWebview is true.
        assertEquals("market://details?id=com.game", click(null, "market://details?id=com.game", true).getDataString());

        // An http link with isWebview true opens InteractiveWebActivity, carrying the content
        // under data.
        Intent page = click(null, "https://ads.test/page", true);
        assertEquals(InteractiveWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("r1", ((AdContent) page.getSerializableExtra("data")).req_id);

        // An apk link starts no activity; it queues exactly one request with the system
        // DownloadManager instead.
        assertNull(click(null, "https://ads.test/game.apk", false));
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // Any other http link without webview opens in the browser through ACTION_VIEW.
        Intent browser = click(null, "https://ads.test/land", false);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://ads.test/land", browser.getDataString());
        // The callback runs once for every click, including the deep link and the download: five
        // clicks, five entries.
        assertEquals(5, clicks.size());
        // None of the clicks started an extra activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aClickIsReportedUnderItsOwnHandlersPlacementAndType() {
        AdContent content = new AdContent();
        content.req_id = "r2";
        content.link = "https://ads.test/page";
        AdClickHandler banner = new AdClickHandler(activity, "0", "banner");
        new AdClickHandler(activity, "1", "native");
        // placement "1" would report the play state of a video this ad never had
        banner.handleClick(content, null, true);
        assertEquals("0", banner.placementId);
        assertEquals("banner", banner.adType);
    }
}
