/*
 * Writes a type string and a value string into one new JSONObject under two keys produced by
 * StringDecoder.decode.
 */
package ad.payload;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringDecoder;

public class TypeValuePayload extends JsonPayload {
    String type;
    String value;

    public TypeValuePayload(String type, String value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public JSONObject toJson() {
        JSONObject logJson = new JSONObject();
        try {
            // Null strings leave their keys out, and on a JSONException the object is returned as
            // far as it was filled.
            logJson.put(StringDecoder.decode(new byte[]{}, ""), this.type);
            logJson.put(StringDecoder.decode(new byte[]{}, ""), this.value);
            return logJson;
        } catch (JSONException e) {
            e.printStackTrace();
            return logJson;
        }
    }
}
