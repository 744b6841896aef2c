package app.ads3;

import codec.StringDecoder;

public class SdkKeys {

    public static final String key = StringDecoder.decode(new byte[]{}, "");
}
