/*
 * Holds one SDK key string, decoded once at class initialization.
 */
package app.ads3;

import util.StringDecoder;

public class SdkKeys {

    public static final String key = StringDecoder.decode(new byte[]{}, "");
}
