package app.model2;

import java.util.ArrayList;
import java.util.List;

public class AdConfig {
    public int maxRetries;
    public int cacheLimit;
    public String fileName;
    public String label;
    public String mimeType;
    public String baseDir;
    public List<ResourceHolder> holders = new ArrayList<>();
    public List<String> urls = new ArrayList<>();
}
