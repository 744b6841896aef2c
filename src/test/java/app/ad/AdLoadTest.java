/*
 * Drives the native ad loader against a MockWebServer that stands in for both the ad API and the
 * image host, then checks what the loader asked for and what it handed the listener. The
 * dispatcher records every request to the ads_info path and answers it with whatever adReply the
 * running test set. It serves a fixed PNG for any .png path, with the status held in imageStatus,
 * and returns an empty JSON object for anything else. Every loader built by nativeLoader reports
 * into the shared heard list, so tests wait for that list to grow and read the new entry as either
 * an Ad or an ErrorCode.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrono.sdk.Await;
import com.torrono.sdk.TorroNo;
import com.torrono.sdk.response.Ad;
import com.torrono.sdk.ui.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import ads.util.AdEventLogger;
import ads.util.ImageLoader;
import app.callback.NativeAdListener;
import app.error.ErrorCode;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class AdLoadTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Only requests to the ad endpoint are added here, so its size counts ad requests and not
     * image or tracker fetches.
     */
    private final List<RecordedRequest> adRequests = new ArrayList<>();
    /**
     * The dispatcher reads this on its own thread when the request arrives, so it must be set
     * before the loader's request reaches the server.
     */
    private MockResponse adReply;
    /**
     * Status for every .png reply; setting it to 404 makes every image fetch fail for the rest of
     * that test.
     */
    private int imageStatus = 200;
    /**
     * Holds an Ad on success or an ErrorCode on failure, in arrival order; it is never cleared
     * within a test, so loadWith indexes from the size before each load.
     */
    private final List<Object> heard = new ArrayList<>();

    /**
     * Only the two load-outcome callbacks record anything; click, show and dismiss are ignored
     * because no test renders the ad.
     */
    private final NativeAdListener listener = new NativeAdListener() {
        public void onAdLoaded(Ad ad) { heard.add(ad); }
        public void onError(ErrorCode errorCode) { heard.add(errorCode); }
        public void onAdClick() { }
        public void onAdShow() { }
        public void onAdDismiss() { }
    };

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                // Matched on the encoded path alone, so query parameters such as unitid and sign
                // do not affect routing.
                if (path.equals("/api/adx/adx/ads_info")) {
                    adRequests.add(request);
                    return adReply;
                }
                if (path.endsWith(".png")) {
                    return new MockResponse().setResponseCode(imageStatus).setBody(new Buffer().write(AdServer.PNG));
                }
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
        // Called only after server.start, so the SDK is given a server that is already listening;
        // the returned Application is not used further.
        Application app = Await.startSdk(server);
    }

    @After
    public void tearDown() throws Exception {
        // Shut down after each test so the next setUp starts a fresh server.
        server.shutdown();
    }

    private ListenerAdLoader nativeLoader() {
        // The trailing { } makes an anonymous subclass; unit1 is the unitid the first test expects
        // to find in the request URL.
        ListenerAdLoader loader = new ListenerAdLoader(RuntimeEnvironment.getApplication(), "unit1") { };
        // Assigned directly to the field; native matches the ad_type that every reply below
        // declares.
        loader.unitType = "native";
        loader.setAdListener(listener);
        return loader;
    }

    /**
     * Builds one inline VAST ad whose URLs all point at host, so tracker, video and image fetches
     * all reach the mock server; the 1280 by 720 media file is the one the first test expects to
     * read as landscape.
     */
    private static String vast(String host) {
        return "<VAST><Ad><InLine><AdTitle>Title</AdTitle><Impression>" + host + "/imp</Impression>"
                + "<Description>Desc</Description><Creatives><Creative><Linear><Duration>00:00:15</Duration>"
                + "<TrackingEvents><Tracking event=\"start\">" + host + "/start</Tracking>"
                + "<Tracking event=\"firstQuartile\">" + host + "/q1</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough>" + host + "/land</ClickThrough>"
                + "<ClickTracking>" + host + "/click</ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile width=\"1280\" height=\"720\">" + host + "/video.mp4</MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives><ImageUrl>" + host + "/image.png</ImageUrl>"
                + "<ImageWidth>320</ImageWidth><ImageHeight>180</ImageHeight></InLine></Ad></VAST>";
    }

    @Test
    public void aBidThenLoadDeliversTheParsedVastAdWithItsImagesAndProxiedVideo() throws Exception {
        String host = Await.host(server);
        // Builds the reply {status:1, data:{ads:[ad]}}, with the VAST XML carried as a string
        // field and the icon as a separate object; bid_price 1.5 is the value the bid listener
        // must report.
        JsonObject ad = new JsonObject();
        ad.addProperty("unitid", "unit1");
        ad.addProperty("req_id", "r1");
        ad.addProperty("ad_type", "native");
        ad.addProperty("bid_price", 1.5f);
        ad.addProperty("xml", vast(host));
        JsonObject icon = new JsonObject();
        icon.addProperty("url", host + "/icon.png");
        ad.add("icon", icon);
        JsonArray ads = new JsonArray();
        ads.add(ad);
        JsonObject data = new JsonObject();
        data.add("ads", ads);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.add("data", data);
        adReply = new MockResponse().setBody(reply.toString());

        ListenerAdLoader loader = nativeLoader();
        // Starts at -1 as a marker for not yet called; the listener stores the price on success
        // and 0 on failure, so any answer ends the wait.
        float[] bid = {-1};
        // No other call comes between this and the wait, so the bid answer follows from setting
        // the listener; loadAd runs only after the bid has arrived.
        loader.setListener((success, price) -> bid[0] = success ? price : 0);
        Await.until(() -> bid[0] != -1);
        assertEquals(1.5f, bid[0], 0f);
        loader.loadAd();
        // Waits for either outcome; the casts below would throw ClassCastException if the entry
        // were an ErrorCode.
        Await.until(() -> !heard.isEmpty());

        // A single ads_info request across the bid and the load means the load did not ask the
        // server a second time.
        assertEquals(1, adRequests.size());
        RecordedRequest request = adRequests.get(0);
        assertEquals("unit1", request.getRequestUrl().queryParameter("unitid"));
        assertEquals("1", request.getRequestUrl().queryParameter("video_support"));
        assertEquals("app1", request.getRequestUrl().queryParameter("appid"));
        assertNotNull(request.getRequestUrl().queryParameter("sign"));
        assertEquals("Title", ((Ad) heard.get(0)).getTitle());
        assertEquals("Desc", ((Ad) heard.get(0)).getDesc());
        // Only the firstQuartile URL appears in imp2_trackers; the start tracker is not part of
        // this list.
        assertEquals(List.of(host + "/q1"), loader.adContent.video.imp2_trackers);
        assertEquals(List.of(host + "/click"), loader.adContent.click_trackers);
        assertTrue(loader.adContent.isLandscape);
        assertEquals("http://127.0.0.1:" + TorroNo.getRequestManager().proxyPort + "/"
                + URLEncoder.encode(host + "/video.mp4", "utf-8"), loader.adContent.proxyUrl);
        // Both bitmaps are already cached under the reply's req_id r1 by the time the Ad has
        // reached the listener, with no further wait.
        assertNotNull(ImageLoader.bitmapCache.get("r1").image);
        assertNotNull(ImageLoader.bitmapCache.get("r1").icon);
    }

    /**
     * Runs one load on a new loader against the given reply and returns the first outcome recorded
     * after it; capturing before first means entries from earlier loads in the same test are
     * skipped.
     */
    private Object loadWith(MockResponse reply) throws InterruptedException {
        adReply = reply;
        int before = heard.size();
        nativeLoader().loadAd();
        Await.until(() -> heard.size() > before);
        return heard.get(before);
    }

    @Test
    public void failedEmptyAndRefusedRepliesAndMissingImagesEndInTheirErrorCodes() throws Exception {
        // A 500 status maps to ServerDataError, an empty body to NoAdData, and status 40101 in the
        // JSON to AdNotExist; each case only swaps adReply on the same server.
        assertEquals(ErrorCode.FLATErrorCodeServerDataError, loadWith(new MockResponse().setResponseCode(500)));
        assertEquals(ErrorCode.FLATErrorCodeNoAdData, loadWith(new MockResponse().setBody("")));
        assertEquals(ErrorCode.FLATErrorCodeAdNotExist, loadWith(new MockResponse().setBody("{\"status\":40101}")));
        // Set only before the last case, so the three earlier replies never meet the failing image
        // status.
        imageStatus = 404;
        String host = Await.host(server);
        // This reply has no xml, only image and icon URLs; both .png paths now return 404, which
        // must end in LoadResourceFailed.
        assertEquals(ErrorCode.FLATErrorCodeLoadResourceFailed, loadWith(new MockResponse().setBody(
                "{\"status\":1,\"data\":{\"ads\":[{\"req_id\":\"r2\",\"ad_type\":\"native\",\"image\":[{\"url\":\""
                        + host + "/a.png\"}],\"icon\":{\"url\":\"" + host + "/b.png\"}}]}}")));
    }

    @Test
    public void aVastMediaFileWithoutItsHeightStillEndsInTheAd() throws Exception {
        String host = Await.host(server);
        // Removing the height attribute leaves the media file with a width only;
        // JsonPrimitive.toString quotes and escapes the XML so it can be spliced into the reply as
        // a JSON string.
        String xml = new com.google.gson.JsonPrimitive(vast(host).replace(" height=\"720\"", "")).toString();
        // Passes only when the outcome is an Ad, meaning the missing height did not turn into an
        // ErrorCode.
        assertTrue(loadWith(new MockResponse().setBody("{\"status\":1,\"data\":{\"ads\":[{\"req_id\":\"r3\","
                + "\"ad_type\":\"native\",\"xml\":" + xml + ",\"icon\":{\"url\":\"" + host + "/b.png\"}}]}}")) instanceof Ad);
    }
}
