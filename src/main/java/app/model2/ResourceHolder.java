/*
 * Wraps one ResourceManifest, initialized to an empty one by default.
 */
package app.model2;

public class ResourceHolder {
    public ResourceManifest manifest = new ResourceManifest();
}
