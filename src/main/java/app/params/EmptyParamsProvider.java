/*
 * ParamsProvider that returns a new, empty and mutable map for every URL.
 */
package app.params;

import java.util.HashMap;
import java.util.Map;

public class EmptyParamsProvider implements ParamsProvider {

    @Override
    public Map<String, String> paramsFor(String url) {
        return new HashMap<>();
    }
}
