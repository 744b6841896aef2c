/*
 * Holds one key constant, decoded a single time at class initialization.
 */
package app.ads3;

import util.StringDecoder;

public class SdkKeysExtra {
    public static final String key = 
        StringDecoder.decode(new byte[]{}, "");
}
