/*
 * Pairs a URL with the name of the event it belongs to.
 */
package app.model2;

public class LinkRef {
    public String url;
    public String event;
}
