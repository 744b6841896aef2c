/*
 * Writes a name and a value string as two keys of a fresh JSONObject, with both keys produced by
 * StringDecoder.decode.
 */
package ad.payload;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringDecoder;

public class NameValueEntryPayload extends JsonPayload {
    String value;
    String name;

    public NameValueEntryPayload(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public JSONObject toJson() {
        JSONObject logJson = new JSONObject();
        try {
            // A null name or value removes its key rather than setting it, so the object can come
            // out with fewer than two entries.
            logJson.put(StringDecoder.decode(new byte[]{}, ""), name);
            logJson.put(StringDecoder.decode(new byte[]{}, ""), value);
            return logJson;
        } catch (JSONException e) {
            e.printStackTrace();
            return logJson;
        }
    }
}
