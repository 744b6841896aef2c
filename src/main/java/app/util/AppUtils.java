/*
 * Turns a JSON object's top-level entries into a map from each key to its value as text.
 */
package app.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Reads a flat JSON object (the SDKs' keys and ad unit ids) into a map of its values as text.
     *
     * @return the map, or null when the text is no JSON object
     */
    public static Map<String, String> parseJsonToMap(String json) {
        // Any parse failure, such as a JSON array or malformed text, gives null rather than an
        // empty map, so callers must check for null.
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString renders numbers and booleans as text, so {"a":1} gives the entry a ->
                // "1".
                map.put(key, object.optString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
}
