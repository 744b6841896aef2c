/*
 * Holds three preference key names for attribution data, each built by StringDecoder when the
 * class is initialized.
 */
package app.core;

import util.StringDecoder;

/** Preference keys for Adjust attribution data. */
public class AdjustKeys {

	public final static String noOrganicNetworkKey = StringDecoder.decode(new byte[]{}, "");
	public final static String networkKey = StringDecoder.decode(new byte[]{}, "");
	public final static String attributionTimeKey = StringDecoder.decode(new byte[]{}, "");

}
