/*
 * Sends named event payloads and looks a payload up by event name.
 */
package app.callback3;

import util.EventPayload;

public interface EventSink {
    void send(String event, EventPayload payload);
    EventPayload find(String event);
}
