/*
 * Holds a mode number and a configuration key decoded when the class loads.
 */
package app.ads3;

import util.StringDecoder;

public class LogConstants {
    public static final int MODE_DEFAULT = 1;

    public static final String configKey = StringDecoder.decode(new byte[]{}, "");
}
