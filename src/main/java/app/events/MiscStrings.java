package app.events;

import codec.StringDecoder;

public class MiscStrings {
    static public String emptyValue = "";
    static public String decodedValue = StringDecoder.decode(new byte[] {
        }, "");
}
