/*
 * Describes one resource: a duration kept as text, entries, a click index, markers and event
 * links. Each list starts empty rather than null.
 */
package app.model2;

import java.util.ArrayList;
import java.util.List;

public class ResourceManifest {
    public String duration;
    public List<ResourceEntry> entries = new ArrayList<>();
    public ResourceIndex index = new ResourceIndex();
    public List<ResourceMarker> markers = new ArrayList<>();
    public List<LinkRef> links = new ArrayList<>();
}
