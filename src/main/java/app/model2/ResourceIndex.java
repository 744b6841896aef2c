/*
 * A click-through URL and a list of click-tracking URLs that starts empty.
 */
package app.model2;

import java.util.ArrayList;
import java.util.List;

public class ResourceIndex {
    public String clickThrough;
    public List<String> clickTrackings = new ArrayList<>();
}
