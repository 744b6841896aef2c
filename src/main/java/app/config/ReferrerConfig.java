/*
 * Holds shared string settings as public static fields, each set once through StringDecoder.decode
 * when the class loads. Only configBase is final, so it keeps its load-time value for the life of
 * the process.
 */
package app.config;

import util.StringDecoder;

public class ReferrerConfig {
    public static final String configBase            = StringDecoder.decode(new byte[] {}, "");

    /**
     * These fields are not final, so any code may reassign them at runtime, and a later read can
     * differ from the decoded load-time value.
     */
    public static String configString01         = StringDecoder.decode(new byte[] {}, "");
    public static String configString02         = StringDecoder.decode(new byte[] {}, "");
    public static String configString03         = StringDecoder.decode(new byte[] {}, "");
    public static String configString04         = StringDecoder.decode(new byte[] {}, "");
    public static String configString05            = StringDecoder.decode(new byte[] {}, "");
    public static String configString06          = StringDecoder.decode(new byte[] {}, "");
    public static String configString07          = StringDecoder.decode(new byte[] {}, "");
    public static String configString08             = StringDecoder.decode(new byte[] {}, "");
    public static String configString09             = StringDecoder.decode(new byte[] {}, "");
    public static String configString10         = StringDecoder.decode(new byte[] {}, "");
    public static String configString11           = StringDecoder.decode(new byte[] {}, "");
    public static String configString12        = StringDecoder.decode(new byte[] {}, "");
    public static String configString13 = StringDecoder.decode(new byte[] {}, "");
    public static String configString14        = StringDecoder.decode(new byte[] {}, "");

    /**
     * Both ids start as empty strings and stay that way until some other code assigns them.
     */
    public static String deviceEventId = "";
    public static String destroyEventId = "";
}
