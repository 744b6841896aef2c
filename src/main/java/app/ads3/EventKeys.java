/*
 * Holds five event key strings, each decoded once when the class is initialized and then shared as
 * constants.
 */
package app.ads3;

import util.StringDecoder;

public class EventKeys {
    public static final String keyOne = StringDecoder.decode(new byte[]{}, "");

    public static final String keyTwo = StringDecoder.decode(new byte[]{}, "");

    public static final String keyThree = StringDecoder.decode(new byte[]{}, "");

    public static final String keyFour = StringDecoder.decode(new byte[]{}, "");

    public static final String keyFive = StringDecoder.decode(new byte[]{}, "");
}
