package app.ads3;

import codec.StringDecoder;

public class SdkKeysExtra {
    public static final String key = 
        StringDecoder.decode(new byte[]{}, "");
}
