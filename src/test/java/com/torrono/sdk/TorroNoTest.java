/*
 * Checks TorroNo.initialize against a MockWebServer. The first start fetches the SDK config
 * without a lastupdatetime. It stores the reply's time, upload ratio and compression in the
 * flat_sdk_pref preferences, reports through the callback that there is no advertising id, and
 * registers a package-added receiver. A second start sends the stored time back, and its reply
 * shows how a base without a ratio is stored. The two queued replies answer the two starts in
 * order.
 */
package com.torrono.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import ad.download.PackageAddedReceiver;
import app.callback.ResultCallback;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TorroNoTest {

    @Test
    public void initializeStoresTheConfigRegistersTheReceiverAndReportsTheMissingAdvertisingId() throws Exception {
        MockWebServer server = new MockWebServer();
        // MockWebServer serves queued replies in order: this one answers the first initialize and
        // the next one answers the second.
        server.enqueue(new MockResponse().setBody(
                "{\"status\":1,\"data\":{\"lastupdatetime\":\"1700\",\"base\":{\"uploadLogRatio\":0.25,\"compression\":\"gzip\"}}}"));
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"data\":{\"base\":{}}}"));
        server.start();
        TorroNo.apiHost = Await.host(server);
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("flat_sdk_pref", 0);
        // 0 means no callback yet; onSuccess sets -1 so that a success is told apart from an unset
        // value.
        AtomicInteger failure = new AtomicInteger();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess() {
                failure.set(-1);
            }

            @Override
            public void onFailure(int code, String msg) {
                failure.set(code);
            }
        };

        TorroNo.initialize(app, "app1", "0123456789abcdef", callback);
        RecordedRequest first = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/tracker/config/sdk_conf", first.getRequestUrl().encodedPath());
        assertEquals("app1", first.getRequestUrl().queryParameter("appid"));
        // No time is stored before the first start, so the parameter is absent.
        assertEquals(null, first.getRequestUrl().queryParameter("lastupdatetime"));
        // The reply is stored off the test thread; waiting for the compression key keeps the reads
        // below from running early.
        Await.until(() -> prefs.contains("compression"));
        assertEquals("1700", prefs.getString("last_update_time", ""));
        assertEquals(0.25f, prefs.getFloat("last_upload_log_ratio", 0f), 0f);
        assertEquals("gzip", prefs.getString("compression", ""));
        // There is no Play Store under Robolectric, so the advertising id can't be had.
        Await.until(() -> failure.get() != 0);
        assertEquals(10000, failure.get());
        // Looks for a PackageAddedReceiver whose filter has ACTION_PACKAGE_ADDED and the "package"
        // scheme, the scheme that package broadcasts carry.
        boolean registered = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            registered |= wrapper.broadcastReceiver instanceof PackageAddedReceiver
                    && wrapper.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)
                    && wrapper.intentFilter.hasDataScheme("package");
        }
        assertTrue(registered);
        assertNotNull(TorroNo.userAgent);

        // The next start sends the stored time; a base without a ratio resets the ratio to 1.
        TorroNo.initialize(app, "app1", "0123456789abcdef", callback);
        assertEquals("1700", server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("lastupdatetime"));
        // The ratio goes from 0.25 to 1 after the second reply; the stored time stays 1700 because
        // that reply has no lastupdatetime.
        Await.until(() -> prefs.getFloat("last_upload_log_ratio", 0f) == 1f);
        assertEquals("1700", prefs.getString("last_update_time", ""));
        server.shutdown();
    }
}
