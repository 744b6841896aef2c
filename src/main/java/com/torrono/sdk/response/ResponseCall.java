/*
 * Marshals a plain request's result onto the main looper of the given context, so listener
 * callbacks always run on the UI thread, whatever thread calls doSuccess or doFail. The listener
 * is fixed at construction.
 */
package com.torrono.sdk.response;

import android.content.Context;
import android.os.Handler;

/**
 * Hands a plain request's result to its listener on the main thread. A null listener hears
 * nothing.
 */
public class ResponseCall<T> {
    private final Handler handler;
    private final StringCallbackListener listener;

    public ResponseCall(Context context, StringCallbackListener listener) {
        this.handler = new Handler(context.getMainLooper());
        this.listener = listener;
    }

    public void doSuccess(StringBuffer response) {
        if (listener != null) {
            // The text is taken before posting, so changes to the buffer after this call do not
            // reach the listener.
            String body = response.toString();
            handler.post(() -> listener.onSuccess(body));
        }
    }

    public void doFail(Exception e) {
        if (listener != null) {
            handler.post(() -> listener.onError(e));
        }
    }
}
