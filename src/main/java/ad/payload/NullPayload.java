/*
 * A payload with no content: toJson always returns null, so callers must handle that.
 */
package ad.payload;

import org.json.JSONObject;

public class NullPayload extends JsonPayload {
    @Override
    public JSONObject toJson() {
        return null;
    }
}
