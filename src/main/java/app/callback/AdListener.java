/*
 * Receives an ad's error, show, click, close and dismiss events.
 */
package app.callback;

import app.error.ErrorCode;

public interface AdListener {

    void onError(ErrorCode errorCode);

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdDismiss();
}
