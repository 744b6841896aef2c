package util;

/**
 * What an EventSink stores for an event; the sinks in use store nothing.
 */
public class EventPayload {
}
