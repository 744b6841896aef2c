/*
 * Lazily builds one OkHttpClient with a 30-second connect timeout and 60-second read and write
 * timeouts. The synchronized getter makes concurrent first calls share one client.
 */
package network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The OkHttp client that the downloads run on, built once.
 */
public class HttpClientProvider {
    private OkHttpClient client;

    /**
     * The JVM initializes Holder the first time INSTANCE is read, which creates the shared
     * provider once.
     */
    public static class Holder {
        public static final HttpClientProvider INSTANCE = new HttpClientProvider();
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
