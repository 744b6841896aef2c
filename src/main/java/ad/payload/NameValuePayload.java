/*
 * Stores a name and a value string and writes them as two keys of one new JSONObject, with the
 * keys taken from StringDecoder.decode.
 */
package ad.payload;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringDecoder;

public class NameValuePayload extends JsonPayload {
    String value;
    String name;

    public NameValuePayload(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public JSONObject toJson() {
        JSONObject logJson = new JSONObject();
        try {
            // If either string is null, its key is dropped from the object; on a JSONException the
            // partly built object is returned.
            logJson.put(StringDecoder.decode(new byte[]{}, ""), name);
            logJson.put(StringDecoder.decode(new byte[]{}, ""), value);
            return logJson;
        } catch (JSONException e) {
            e.printStackTrace();
            return logJson;
        }
    }
}
