/*
 * One resource URL together with its width and height.
 */
package app.model2;

public class ResourceEntry {
    public String url;
    public int height;
    public int width;
}
