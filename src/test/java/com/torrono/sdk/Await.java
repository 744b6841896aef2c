/*
 * Helpers shared by the SDK tests. until polls a condition while draining the main looper.
 * startSdk points the SDK at a MockWebServer and starts it. host gives the server root in the form
 * the SDK's host fields take.
 */
package com.torrono.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import app.callback.ResultCallback;
import okhttp3.mockwebserver.MockWebServer;

/** Runs the main looper until the condition holds (at most 10 s). */
public final class Await {
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        // Each pass runs the main-looper work that is due, then sleeps so background threads such
        // as network replies can move on; the loop ends once the condition holds or ten seconds
        // have passed.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one met on the last pass still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Points the SDK's endpoints at the server and starts the SDK as app "app1" with a 16-byte secret. */
    public static Application startSdk(MockWebServer server) {
        TorroNo.apiHost = host(server);
        TorroNo.logHost = host(server);
        Application app = RuntimeEnvironment.getApplication();
        TorroNo.initialize(app, "app1", "0123456789abcdef", new ResultCallback() {
            public void onSuccess() { }
            public void onFailure(int code, String msg) { }
        });
        return app;
    }

    /** The server's root without the trailing slash. */
    public static String host(MockWebServer server) {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }
}
