/*
 * Decodes two interstitial event keys at class load; interstitialGameEndKey is package-private, so
 * only code in app.events can read it.
 */
package app.events;

import util.StringDecoder;

public class InterstitialEvents
{
	static final String interstitialGameEndKey;



	public static final String interstitialGameBackKey;

	static {
		interstitialGameEndKey = StringDecoder.decode(new byte[] {}, "");
		interstitialGameBackKey = StringDecoder.decode(new byte[] {}, "");
	}
}
