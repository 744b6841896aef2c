/*
 * Top-level payload whose "Ad" JSON field Gson maps to a ConfigHolder.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class AdPayload {
    @SerializedName("Ad")
    public ConfigHolder ad = new ConfigHolder();
}
