/*
 * Collects the tracking URLs in a model's manifest whose event matches the given one.
 */
package ads.util;

import app.model2.ResourceHolder;

import java.util.ArrayList;
import java.util.List;

public class TrackingUrls {
  public TrackingUrls() {
  }

  public static List<String> forEvent(String event, ResourceHolder model) {
    List<String> result = new ArrayList<>();

    // Every link is checked, so the list keeps manifest order and any duplicates; when nothing
    // matches, it is empty.
    for(int i = 0; i <= model.manifest.links.size() - 1; ++i) {
      if (model.manifest.links.get(i).event.equals(event)) {
        result.add(model.manifest.links.get(i).url);
      }
    }

    return result;
  }
}
