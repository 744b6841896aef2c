package ads.util;

import app.model2.ResourceHolder;

import java.util.ArrayList;
import java.util.List;

public class IdMatcher {
  public IdMatcher() {
  }

  public static List<String> collectMatchingIds(String name, ResourceHolder model) {
    List<String> result = new ArrayList<>();

    for(int i = 0; i <= model.manifest.links.size() - 1; ++i) {
      if (model.manifest.links.get(i).baseUrl.equals(name)) {
        result.add(model.manifest.links.get(i).url);
      }
    }

    return result;
  }
}
