/*
 * Pairs a string label with an int count and writes both into one new JSONObject, with the keys
 * taken from StringDecoder.decode.
 */
package ad.payload;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringDecoder;

public class NamedIntPayload extends JsonPayload {
    String label;
    int count;

    public NamedIntPayload(String label, int count) {
        this.label = label;
        this.count = count;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder.decode(new byte[]{}, ""), this.label);
            // The count goes in as a JSON number and is written even when it is zero, while a null
            // label leaves its key out.
            object.put(StringDecoder.decode(new byte[]{}, ""), this.count);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
            return object;
        }
    }
}
