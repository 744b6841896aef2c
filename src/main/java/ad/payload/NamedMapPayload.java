/*
 * Writes a name plus, when a map is given, a nested JSONObject built from the map's entries under
 * a second decoded key.
 */
package ad.payload;

import java.util.Map;

import org.json.JSONObject;

import util.StringDecoder;

public class NamedMapPayload extends JsonPayload {
    Map<String, Object> params = null;
    String name;

    public NamedMapPayload(String name, Map<String, Object> params) {
        this.name = name;
        // The map is kept by reference, so changes made to it before toJson runs show up in the
        // output.
        this.params = params;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecoder.decode(new byte[]{}, ""), this.name);
            if (this.params != null) {
                JSONObject extras = new JSONObject();
                // Each entry has its own try, so a value that JSONObject rejects is skipped and
                // the remaining entries still go in. A null value leaves its key out.
                for (Map.Entry<String, Object> param : this.params.entrySet()) {
                    try {
                        extras.put(param.getKey(), param.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An empty map still adds an empty nested object, while null params leave this key
                // out entirely.
                object.put(StringDecoder.decode(new byte[]{}, ""), extras);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
