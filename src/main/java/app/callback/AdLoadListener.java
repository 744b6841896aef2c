/*
 * Receives the outcome of a load request: loaded content or an error code.
 */
package app.callback;

import app.error.ErrorCode;

import com.torrono.sdk.response.AdContent;

public interface AdLoadListener {

    void onAdLoaded(AdContent adContent);

    void onError(ErrorCode errorCode);

}
