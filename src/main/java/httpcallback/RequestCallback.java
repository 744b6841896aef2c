/*
 * Adapts HttpCallback to text bodies. The whole body is read as a string, and each response passed
 * to onResponse goes on to onSuccess, so subclasses supply only onSuccess and onError.
 */
package httpcallback;

import java.io.IOException;

import app.net.HttpCallback;
import app.net.HttpResponse;
import okhttp3.Response;

/**
 * A callback that takes the body as text.
 */
public abstract class RequestCallback extends HttpCallback<String> {

    @Override
    public String convertResponse(Response response) throws IOException {
        return response.body().string();
    }

    @Override
    public void onResponse(HttpResponse<String> response) {
        onSuccess(response);
    }

    public abstract void onSuccess(HttpResponse<String> response);

    @Override
    public abstract void onError(HttpResponse<String> response);
}
