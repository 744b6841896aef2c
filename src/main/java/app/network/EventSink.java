/*
 * Contract for a component that queues keyed JSON events, flushes them and toggles sending.
 */
package app.network;

import ad.payload.JsonPayload;

public interface EventSink {

    void enqueue(String key, JsonPayload source, boolean force);

    void resetAndFlush();

    public void requestFlush();

    void rescheduleTimeout();

    void setEnabled(boolean enabled);

    void onResume();

    void onPause();
}
