/*
 * No-op EventSink: send discards every event, and find always returns null.
 */
package app.callback3;

import util.EventPayload;

public class NullEventSink implements EventSink {

    @Override
    public void send(String event, EventPayload payload) { /* 无操作 */ }

    @Override
    public EventPayload find(String event) { return null; }
}
