/*
 * Holds one queued event: payload string, source, creation time in seconds, a local id and an
 * attempt count. EventUploader assigns the id and increments the count on each send.
 */
package app.network;

import ad.payload.JsonPayload;

/**
 * Internal structure for a queued up event.
 */
class QueuedEvent {

    /**
     * 0 means unassigned; reset to 0 after a failed batch or a first-attempt rejection.
     */
    private long id = 0;

    private String payload;

    private int timestamp;

    private JsonPayload source;

    private int retryCount = 0;

    /**
     * Creates new {@link QueuedEvent}
     */
    QueuedEvent(String payload, JsonPayload source) {
        timestamp = AppUtils.currentTimeSeconds();
        this.payload = payload;
        this.source = source;
    }

    long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    int getTimestamp() {
        return timestamp;
    }

    String getPayload() {
        return payload;
    }

    public int getRetryCount() {
        return retryCount;
    }

    JsonPayload getSource() {
        return source;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
