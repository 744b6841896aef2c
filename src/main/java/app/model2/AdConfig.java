/*
 * Creative fields for one ad: image size and URL, deep link, title, description, resource holders
 * and impression URLs.
 */
package app.model2;

import java.util.ArrayList;
import java.util.List;

public class AdConfig {
    public int imageWidth;
    public int imageHeight;
    public String deepLink;
    public String description;
    public String imageUrl;
    public String title;
    public List<ResourceHolder> holders = new ArrayList<>();
    public List<String> impressionUrls = new ArrayList<>();
}
