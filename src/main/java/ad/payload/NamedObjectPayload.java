/*
 * Writes a name and an optional ready-made JSONObject under two keys produced by
 * StringDecoder.decode.
 */
package ad.payload;

import org.json.JSONObject;

import util.StringDecoder;

public class NamedObjectPayload extends JsonPayload {
    JSONObject extras = null;
    String name;

    public NamedObjectPayload(String name, JSONObject extras) {
        this.name = name;
        // The object is kept by reference, so later edits to it appear in whatever toJson
        // produces.
        this.extras = extras;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder.decode(new byte[]{}, ""), this.name);
            // Null extras leave the second key out instead of writing an empty object.
            if (this.extras != null) {
                object.put(StringDecoder.decode(new byte[]{}, ""), this.extras);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
