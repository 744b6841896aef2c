package app.model2;

import java.util.ArrayList;
import java.util.List;

public class ResourceIndex {
    public String baseDir;
    public List<String> paths = new ArrayList<>();
}
