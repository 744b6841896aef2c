/*
 * Builds a GET request from url, with params as query parameters, and sends it on the shared
 * static OkHttp client with 10-second connect and read timeouts. execute queues the call and
 * delivers every outcome through the main-thread handler. Build errors, transport errors, non-2xx
 * replies and conversion errors go to onFailure; only a converted 2xx body goes to onResponse.
 */
package request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.net.HttpCallback;
import app.net.HttpResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A GET request to url with its params as the query, sent on the shared client.
 */
public abstract class BaseRequest<T> {
    /**
     * Public and shared: DownloadTask also runs its blocking downloads on it, so these timeouts
     * bound each read of a download too.
     */
    public static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final String url;
    /**
     * Insertion-ordered, so the query lists parameters in the order they were first added, even
     * after a value is replaced.
     */
    public final Map<String, String> params = new LinkedHashMap<>();

    public BaseRequest(String url) {
        this.url = url;
    }

    /**
     * Adds each entry as a query parameter; a later value replaces an earlier one.
     */
    public BaseRequest<T> withParams(Map<String, ?> map) {
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // String.valueOf turns a null value into the text null.
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return this;
    }

    public Request.Builder newRequestBuilder() {
        // HttpUrl.get throws IllegalArgumentException for a url it can't parse, and send catches
        // that.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // addQueryParameter percent-encodes keys and values, so a space becomes %20.
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(builder.build());
    }

    /**
     * Sends the request in the background; the callback hears the result on the main thread.
     * A url that can't be parsed fails the same way.
     */
    public void execute(HttpCallback<?> callback) {
        send(callback);
    }

    /**
     * A separate generic method captures the wildcard from execute, so the converted body's type
     * matches the callback's.
     */
    private <R> void send(HttpCallback<R> callback) {
        Request request;
        try {
            request = newRequestBuilder().build();
        } catch (IllegalArgumentException e) {
            // Code -1 marks a failure that has no HTTP reply.
            mainHandler.post(() -> callback.onFailure(new HttpResponse<>(-1, e.toString(), null)));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure(new HttpResponse<>(-1, e.toString(), null)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                if (!response.isSuccessful()) {
                    String message = response.message();
                    // Closed here because this early return skips the finally below.
                    response.close();
                    mainHandler.post(() -> callback.onFailure(new HttpResponse<>(code, message, null)));
                    return;
                }
                try {
                    // Conversion runs on OkHttp's worker thread, so the body is read off the main
                    // thread and only the result is posted.
                    R body = callback.convertResponse(response);
                    mainHandler.post(() -> callback.onResponse(new HttpResponse<>(code, response.message(), body)));
                } catch (Exception e) {
                    // Any conversion exception becomes a failure that keeps the real HTTP code,
                    // for example 200 with the exception text.
                    mainHandler.post(() -> callback.onFailure(new HttpResponse<>(code, e.toString(), null)));
                } finally {
                    response.close();
                }
            }
        });
    }
}
