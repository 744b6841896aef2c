/*
 * Logs each enqueued event at verbose level with its key and JSON, and ignores force. Every flush,
 * timeout, enable and lifecycle call does nothing, so nothing is stored, retried or sent.
 */
package app.network;

import android.util.Log;

import ad.payload.JsonPayload;

/** The event sink used when no upload environment is given: it logs each event and sends nothing. */
class OfflineEventSink implements EventSink {
    private static final String TAG = "OfflineEventSink";

    @Override
    public void enqueue(String key, JsonPayload source, boolean force) {
        Log.v(TAG, "event " + key + " " + source.toJson());
    }

    @Override
    public void resetAndFlush() {
    }

    @Override
    public void requestFlush() {
    }

    @Override
    public void rescheduleTimeout() {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
