/*
 * Abstract base; each subclass turns its own fields into one JSONObject.
 */
package ad.payload;

import org.json.JSONObject;

public abstract class JsonPayload {
    public abstract JSONObject toJson();
}
