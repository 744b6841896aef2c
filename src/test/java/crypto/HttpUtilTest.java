/*
 * Plain JUnit tests of HttpUtil against a MockWebServer. Responses are queued in call order, so
 * the GET gets the first body and the POST the second. takeRequest then returns the recorded
 * requests in the same order, so their path, method and body can be checked. A 500 reply to a POST
 * must give null instead of the error body.
 */
package crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpUtilTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getsAndPostsTheUploadThroughOkHttp() throws Exception {
        server.enqueue(new MockResponse().setBody("registered"));
        server.enqueue(new MockResponse().setBody("sent"));

        assertEquals("registered", HttpUtil.getString(server.url("/user?uid=7").toString()));
        assertEquals("sent", HttpUtil.postForm(server.url("/upload").toString(), "{\"events\":[]}"));

        assertEquals("/user?uid=7", server.takeRequest().getPath());
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("{\"events\":[]}", post.getBody().readUtf8());
    }

    @Test
    public void aPostTheServerRejectsGivesNull() {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("error"));

        assertNull(HttpUtil.postForm(server.url("/upload").toString(), "{}"));
    }
}
