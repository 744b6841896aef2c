/*
 * Receives a native ad's loaded Ad or error, then its click, show and dismiss events.
 */
package app.callback;

import app.error.ErrorCode;

import com.torrono.sdk.response.Ad;

public interface NativeAdListener {

    void onAdLoaded(Ad ad);

    void onError(ErrorCode errorCode);

    void onAdClick();

    void onAdShow();

    void onAdDismiss();
}
