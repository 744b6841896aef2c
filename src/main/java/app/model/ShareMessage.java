/*
 * Two public string fields, startTime and endTime, that stay null until a parser or caller sets
 * them.
 */
package app.model;

/**
 * The game's share request (AppBridge.oneKeyShare / shareWithConfig, parsed by Gson): the text for
 * the share target, and the text for the clipboard and the chooser.
 */
public class ShareMessage {
    public String startTime;
    public String endTime;
}
