/*
 * ResponseCall posts each result to one of these methods on the main thread.
 */
package com.torrono.sdk.response;

public interface StringCallbackListener {
    void onSuccess(String response);

    void onError(Exception e);
}
