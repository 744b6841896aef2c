/*
 * Turns the outcome of a loader's win-notice request into one log line that names the loader's
 * unit.
 */
package app.adcore;

import ads.util.AdLog;
import app.ad.BaseAdLoader;
import app.net.HttpResponse;
import httpcallback.RequestCallback;

/**
 * Hears the win notice (win_nurl) that a loader sends for its bid; the reply is only logged.
 */
public class AdNoticeHandler extends RequestCallback {
    private final BaseAdLoader adLoader;

    public AdNoticeHandler(BaseAdLoader adLoader) {
        this.adLoader = adLoader;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        // A debug line, so it shows only while SDK debug is on.
        AdLog.debug("win notice sent for " + adLoader.unitId);
    }

    @Override
    public void onError(HttpResponse<String> response) {
        // Errors always log, with the response's error code and message.
        AdLog.error("win notice failed for " + adLoader.unitId + ": " + response.getErrorCode() + " " + response.getErrorMessage());
    }
}
