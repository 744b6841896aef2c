/*
 * Writes a type string and a key string as two entries of one new JSONObject, with the entry names
 * from StringDecoder.decode.
 */
package ad.payload;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringDecoder;

public class TypeKeyPayload extends JsonPayload {
    String type;
    String key;

    public TypeKeyPayload(String type, String key) {
        this.type = type;
        this.key = key;
    }

    @Override
    public JSONObject toJson() {
        JSONObject logJson = new JSONObject();
        try {
            // A null argument removes its entry instead of setting it, so the object can hold
            // fewer than two entries.
            logJson.put(StringDecoder.decode(new byte[]{}, ""), type);
            logJson.put(StringDecoder.decode(new byte[]{}, ""), key);
            return logJson;
        } catch (JSONException e) {
            e.printStackTrace();
            return logJson;
        }
    }
}
