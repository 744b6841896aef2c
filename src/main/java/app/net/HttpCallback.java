/*
 * Subclasses must convert the raw response and handle success; handling failure is optional.
 */
package app.net;

import okhttp3.Response;

/**
 * convertResponse runs on the network thread; onResponse and onFailure run on the main thread.
 */
public abstract class HttpCallback<T> {

    public abstract T convertResponse(Response response) throws Exception;

    public abstract void onResponse(HttpResponse<T> response);

    /**
     * Called for a failed call, an HTTP error status or a body that can't be converted. Hands on
     * to onError.
     */
    public void onFailure(HttpResponse<T> response) {
        onError(response);
    }

    /**
     * Empty by default, so a failure is dropped unless a subclass overrides onFailure or onError.
     */
    public void onError(HttpResponse<T> response) {
    }
}
