package app.ads3;

import codec.StringDecoder;

public class SdkKeysAlt {
    public static final String key = 
        StringDecoder.decode(new byte[]{}, "");
}
