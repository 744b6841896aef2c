package ads.util;

import app.model2.ResourceHolder;

import java.util.ArrayList;
import java.util.List;

public class IdMatcher {
  public IdMatcher() {
  }

  public static List<String> collectMatchingIds(String name, ResourceHolder model) {
    List<String> result = new ArrayList<>();

    for(int i = 0; i <= model.manifest.entries.size() - 1; ++i) {
      if (model.manifest.entries.get(i).name.equals(name)) {
        result.add(model.manifest.entries.get(i).id);
      }
    }

    return result;
  }
}
