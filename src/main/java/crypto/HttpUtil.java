/*
 * Thin OkHttp helpers: a blocking GET and a blocking form POST that return the body text or null,
 * and an async GET and an async empty-body POST that hand the result to the caller's Callback.
 * Every call builds its own OkHttpClient, so requests share nothing.
 */
package crypto;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import util.StringDecoder;

public class HttpUtil {
    // get (sync)
    public static String getString(String url) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        String responseBody = null;
        // Status is not checked, so an error response's body is returned like any other, and any
        // exception yields null. try-with-resources closes the response.
        try (Response response = client.newCall(request).execute()) {
            responseBody = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    // getAsync
    public static void getAsync(String url, Callback callback) {
        Request request = new Request.Builder().url(url).build();
        // Returns at once; the callback runs later on OkHttp's dispatcher thread.
        new OkHttpClient().newCall(request).enqueue(callback);
    }

    // postForm: returns the response text, or null on failure
    public static String postForm(String url, String body) {
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(
                MediaType.parse(StringDecoder.decode(new byte[]{}, "")), body);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        String responseBody = null;
        try (Response response = client.newCall(request).execute()) {
            // A non-success status becomes an IOException, so it lands in the same catch and the
            // method returns null.
            if (response.isSuccessful()) {
                responseBody = response.body().string();
            } else {
                throw new IOException(StringDecoder.decode(new byte[]{}, "") + response);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    // postAsync: posts an empty body
    public static void postAsync(String url, Callback callback) {
        StringDecoder.decode(new byte[]{}, "");
        OkHttpClient client = new OkHttpClient();
        MediaType.parse(StringDecoder.decode(new byte[]{}, ""));
        // An empty FormBody sends a POST with no fields.
        FormBody emptyBody = new FormBody.Builder().build();
        Request request = new Request.Builder().url(url).post(emptyBody).build();
        try {
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
