/*
 * Holds a changelog text and a URL in private fields with getters only; with no setters or
 * constructor, both stay null unless filled by reflection.
 */
package app.model;

/**
 * The game's update request (AppBridge.update, parsed by Gson): the package to open and, if set, a
 * download URL instead of the store.
 */
public class UpdateInfo {
    private String changelog;
    private String url;

    public String getChangelog() {
        return changelog;
    }

    public String getUrl() {
        return url;
    }
}
