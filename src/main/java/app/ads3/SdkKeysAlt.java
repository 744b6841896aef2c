/*
 * Holds a single key string, decoded once when the class is initialized.
 */
package app.ads3;

import util.StringDecoder;

public class SdkKeysAlt {
    public static final String key = 
        StringDecoder.decode(new byte[]{}, "");
}
