/*
 * Holds seven public string constants, each produced by StringDecoder once when the class is first
 * initialized. Because they are computed at run time, they are not compile-time constants and
 * cannot be used as switch case labels.
 */
package app.ads.max;

import util.StringDecoder;

public class AdEventTypes {
    public static final String BANNER = StringDecoder.decode(new byte[]{}, "");
    public static final String INTERSTITIAL = StringDecoder.decode(new byte[]{}, "");
    public static final String VIDEO = StringDecoder.decode(new byte[]{}, "");
    public static final String REQUEST = StringDecoder.decode(new byte[]{}, "");
    public static final String CLICK = StringDecoder.decode(new byte[]{}, "");
    public static final String IMPRESSION = StringDecoder.decode(new byte[]{}, "");
    public static final String REVENUE = StringDecoder.decode(new byte[]{}, "");
}
