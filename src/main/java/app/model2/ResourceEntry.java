package app.model2;

public class ResourceEntry {
    public String name;
    public int offset;
    public int width;
}
