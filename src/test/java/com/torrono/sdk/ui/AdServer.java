/*
 * A JUnit rule that runs a MockWebServer for the ad screen tests, starts the SDK against it before
 * each test and shuts it down after. One dispatcher answers each request by path: ad requests from
 * the ads map by unit id, png paths with a fixed image, SDK log uploads by decrypting and
 * recording them, and everything else with an empty JSON body. The dispatcher fills the public
 * lists on server threads while tests read them, which is why they are copy-on-write lists. Tests
 * wait on those lists to learn what reached the server.
 */
package com.torrono.sdk.ui;

import android.app.Application;
import android.util.Base64;

import com.torrono.sdk.Await;
import com.torrono.sdk.TorroNo;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.callback.ResultCallback;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The ad server of the screen tests, as a rule that starts it and initialises the SDK against it:
 * ads by unit id, 1x1 PNGs, the SDK's decrypted logs, and every other path (trackers, pings)
 * answered and kept in order.
 */
public class AdServer extends ExternalResource {
    /**
     * Used both as the app secret given to initialize and as the AES key and IV in decrypt, so the
     * two uses must match.
     */
    private static final String SECRET = "0123456789abcdef";
    public static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    public final MockWebServer server = new MockWebServer();
    /**
     * Reply bodies by unit id; a unit with no entry gets an error status instead of ads.
     */
    public final Map<String, String> ads = new HashMap<>();
    public final List<String> pings = new CopyOnWriteArrayList<>();
    public final List<String> logs = new CopyOnWriteArrayList<>();
    /**
     * Unit ids and full query strings of ad requests, in the order they arrived.
     */
    public final List<String> adRequests = new CopyOnWriteArrayList<>();
    public final List<String> adQueries = new CopyOnWriteArrayList<>();

    @Override
    protected void before() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return reply(request);
            }
        });
        server.start();
        TorroNo.apiHost = host();
        TorroNo.logHost = host();
        Application app = RuntimeEnvironment.getApplication();
        TorroNo.initialize(app, "app1", SECRET, new ResultCallback() {
            public void onSuccess() { }
            public void onFailure(int code, String msg) { }
        });
    }

    public String host() {
        return Await.host(server);
    }

    /** One ad of the unit's reply. */
    public void ad(String unitId, String adJson) {
        // Wraps one ad in a list reply; calling it again for the same unit changes what that
        // unit's next request gets, which the refresh tests rely on.
        ads.put(unitId, "{\"status\":1,\"data\":{\"ads\":[" + adJson + "]}}");
    }

    private MockResponse reply(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/api/adx/adx/ads_info")) {
            String unitId = request.getRequestUrl().queryParameter("unitid");
            adRequests.add(unitId);
            adQueries.add(request.getRequestUrl().query());
            return new MockResponse().setBody(ads.getOrDefault(unitId, "{\"status\":40101}"));
        }
        if (path.endsWith(".png")) {
            return new MockResponse().setBody(new Buffer().write(PNG));
        }
        if (path.equals("/tracking/sdk_log")) {
            logs.add(decrypt(request.getBody().readUtf8()));
            return new MockResponse().setBody("ok");
        }
        // Only paths outside /api/ count as pings, so tracker hits such as /imp are recorded while
        // config and ad calls are not.
        if (!path.startsWith("/api/")) {
            pings.add(path);
        }
        return new MockResponse().setBody("{}");
    }

    private static String decrypt(String body) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SECRET.getBytes(), "AES"), new IvParameterSpec(SECRET.getBytes()));
            // Only the text up to and including the last newline is decrypted; anything after it
            // is dropped, and with no newline lastIndexOf gives -1, so the report is empty.
            String report = body.substring(0, body.lastIndexOf('\n') + 1);
            // Base64-decodes the report, then decrypts it with AES in CBC mode using the shared
            // key and IV.
            return new String(cipher.doFinal(Base64.decode(report, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A failure is recorded as the exception's text instead of being thrown, so a bad
            // upload shows up in logs rather than breaking the dispatcher.
            return e.toString();
        }
    }

    /** Whether a log has the act (e.g. "act=imp") and the text. */
    public boolean logged(String act, String text) {
        // The act and the text must both be in the same log line.
        for (String log : logs) {
            if (log.contains(act) && log.contains(text)) return true;
        }
        return false;
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
            // Wrapped because after() can't throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
