/*
 * One eagerly made singleton answers two checks, one for an event name with its entry map and one
 * for a key-value pair; both ignore their arguments.
 */
package app.rules;

import java.util.Map;

/** Decides which named events the tracker uploads. Nothing configures a rule, so every event passes. */
public class EventRules {
    private static final EventRules instance = new EventRules();

    public static EventRules getInstance() {
        return instance;
    }

    public boolean isAllowed(String eventName, Map<String, Object> entries) {
        return true;
    }

    public boolean isNormalAllowed(String key, String value) {
        return true;
    }
}
