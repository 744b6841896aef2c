/*
 * Holds one storage key, decoded by StringDecoder when the class loads.
 */
package app.ads3;

import util.StringDecoder;

public class StorageConstants {
    public static final String storageKey = StringDecoder.decode(new byte[]{}, "");
}
