/*
 * The same url always maps to the same name, which is how serve finds a cached file.
 */
package disk;

import app.util2.AdUtils;

/**
 * Names a cached video by the MD5 of its url.
 */
public class NameGenerator {

    public String md5(String url) {
        return AdUtils.md5(url);
    }
}
