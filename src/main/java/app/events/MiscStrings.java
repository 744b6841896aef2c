/*
 * Holds three public, mutable strings; only decodedValue is computed through StringDecoder.decode
 * at class load.
 */
package app.events;

import util.StringDecoder;

public class MiscStrings {
    static public String emptyValue = "";
    static public String decodedValue = StringDecoder.decode(new byte[] {
        }, "");
    static public String rewardedPlacementKey = "";
}
