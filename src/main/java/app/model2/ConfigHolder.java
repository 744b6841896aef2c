/*
 * Wraps one AdConfig, initialized to an empty one by default.
 */
package app.model2;

public class ConfigHolder {
    public AdConfig config = new AdConfig();
}
