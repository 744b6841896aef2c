/*
 * Robolectric tests of AdEventLogger and AdTracker against a mock server, after a real
 * TorroNo.initialize. They check that logs are sampled by the stored upload ratio and posted in
 * encrypted form, that a failing tracker is tried three times, that an impression is sent once
 * while its failed sends retry, and that a reward notice that succeeds on retry still grants the
 * reward. Where a test asserts that nothing more is sent, it first lets 500 ms pass through
 * Await.until.
 */
package ads.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.torrono.sdk.Await;
import com.torrono.sdk.TorroNo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.callback.ResultCallback;
import app.callback.RewardEarnedListener;
import app.error.ErrorCode;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LogAndTrackTest {
    /**
     * Used as the app secret and as both AES key and IV, so it must be exactly 16 bytes.
     */
    private static final String SECRET = "0123456789abcdef";
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        TorroNo.apiHost = Await.host(server);
        // The reply to initialize's config request, taken off just below so later takeRequest
        // calls see only the test's own traffic.
        server.enqueue(new MockResponse().setBody("{}"));
        TorroNo.initialize(app, "app1", SECRET, new ResultCallback() {
            public void onSuccess() { }
            public void onFailure(int code, String msg) { }
        });
        server.takeRequest(5, TimeUnit.SECONDS);
        // Points reports at the mock server instead of their usual destination.
        AdEventLogger.reportUrl = server.url("/log").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void reportsAreSampledByTheUploadRatioThenPostedEncryptedWithTheCommonParams() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // A ratio of 0 drops every report and a ratio of 1 keeps every report, so only the second
        // pull start is sent.
        app.getSharedPreferences("flat_sdk_pref", 0).edit().putFloat("last_upload_log_ratio", 0f).commit();
        AdEventLogger.reportPullStart("dropped", null, app);
        app.getSharedPreferences("flat_sdk_pref", 0).edit().putFloat("last_upload_log_ratio", 1f).commit();
        AdEventLogger.reportPullStart("sent", null, app);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        // The appid travels in the query as well as in the body.
        assertEquals("/log?appid=app1", request.getPath());
        String body = request.getBody().readUtf8();
        // The encrypted report (Base64, ending in a line break), then the common params.
        int split = body.lastIndexOf('\n') + 1;
        assertTrue(body.substring(split).contains("appid=app1"));
        // Decrypts with the secret as both key and IV; with NoPadding any fill at the end stays in
        // the text, which the contains checks tolerate.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SECRET.getBytes(), "AES"), new IvParameterSpec(SECRET.getBytes()));
        String report = new String(cipher.doFinal(Base64.decode(body.substring(0, split), Base64.DEFAULT)), StandardCharsets.UTF_8);
        // The kept report's separator, tag and action must all appear in the decrypted text.
        assertTrue(report, report.contains("|||"));
        assertTrue(report, report.contains("tagid=sent"));
        assertTrue(report, report.contains("action=ad_sdk_pull"));
        // No further request arrives, which shows the dropped report was never sent.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void aFailingTrackerIsTriedThreeTimesInAll() throws Exception {
        // Four 500s are queued; three serve the tries and one stays spare, so a fourth try would
        // show in the count rather than stall.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setResponseCode(500));
        }
        AdTracker.reportImpressions(List.of(server.url("/imp").toString()));
        // The config request of initialize, then three tries.
        Await.until(() -> server.getRequestCount() == 4);
        // Waits another 500 ms to confirm no fourth try follows.
        long end = System.currentTimeMillis() + 500;
        Await.until(() -> System.currentTimeMillis() > end);
        assertEquals(4, server.getRequestCount());
        assertEquals(1, (int) AdTracker.attemptCounts.get("reportImpressions"));
    }

    // The path's first sends fail, the later ones go through; each send to the path is kept in sent.
    private void failFirst(String path, int failures, List<String> sent) {
        // A dispatcher replaces the queued responses; paths other than the given one get an empty
        // JSON reply.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith(path)) {
                    return new MockResponse().setBody("{}");
                }
                sent.add(request.getPath());
                // sent already includes this send, so with failures at 2 the first two sends get
                // 500 and the third gets 200.
                return new MockResponse().setResponseCode(sent.size() <= failures ? 500 : 200);
            }
        });
    }

    @Test
    public void anImpressionIsSentOnceAndItsFailedSendsAreTriedAgain() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        failFirst("/log", 2, sent);
        // Two failed sends and one success make three sends for imp-1.
        AdEventLogger.sendEventWithRetry("imp-1", app, "req-1", "c1", "imp");
        Await.until(() -> sent.size() == 3);
        // Sending the same id again adds nothing, so the count stays at three.
        AdEventLogger.sendEventWithRetry("imp-1", app, "req-1", "c1", "imp");
        long end = System.currentTimeMillis() + 500;
        Await.until(() -> System.currentTimeMillis() > end);
        assertEquals(3, sent.size());
    }

    @Test
    public void theRewardIsGrantedWhenItsNoticeGoesThroughOnARetry() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        failFirst("/reward", 1, sent);
        List<String> rewards = new ArrayList<>();
        AdTracker.attemptCounts.put("rewarded", 1);
        AdTracker.sendTracker("rewarded", server.url("/reward").toString(), new RewardEarnedListener() {
            public void onAdComplete() { }
            public void onUserEarnedReward() { rewards.add("reward"); }
            public void onError(ErrorCode errorCode) { }
            public void onAdShow() { }
            public void onAdClick() { }
            public void onAdClose() { }
            public void onAdDismiss() { }
        });
        // The reward arrives only after the first 500 and the retried 200, so two sends are
        // recorded.
        Await.until(() -> rewards.size() == 1);
        assertEquals(2, sent.size());
    }
}
