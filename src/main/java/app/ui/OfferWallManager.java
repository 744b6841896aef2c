/*
 * Creates up to two offer-wall wrappers, one for each key in ServerConfig that is non-empty at
 * construction time. It shows one of them on request, either by name through openOfferWall or
 * directly. A wall whose key was empty stays null, and every show call for it then does nothing.
 */
package app.ui;

import android.app.Activity;
import android.text.TextUtils;

import util.StringDecoder;

import app.offerwall.TapjoyOfferwall;
import app.offerwall.IronSourceOfferwall;

import com.mivivan.blocks.colorful.resixlink.ServerConfig;

public class OfferWallManager
{
	private Activity activity;
	private TapjoyOfferwall firstOfferWall;
	private IronSourceOfferwall secondOfferWall;
	
	public OfferWallManager(final Activity activity) {
		this.activity = activity;

		if (!TextUtils.isEmpty(ServerConfig.firstOfferWallKey)) {
			this.firstOfferWall = new TapjoyOfferwall(activity);
		}

		if (!TextUtils.isEmpty(ServerConfig.secondOfferWallKey)) {
			this.secondOfferWall = new IronSourceOfferwall(activity);
		}
	}
	
	/**
	 * The hash code picks a candidate and equals confirms it, so a different name that shares the
	 * hash still ends at -1. Index 1 opens the first wall and 2 the second; 0 and -1 both fall to
	 * the default branch. A null name throws NullPointerException at hashCode.
	 */
	public void openOfferWall(final String name) {
		// Resolve the name by hash code first, then by the full string.
		final int hashCode = name.hashCode();
		int index;
		if (hashCode != -927389981) {
			if (hashCode != -880962223) {
				if (hashCode == 97901276 && name.equals(StringDecoder.decode(new byte[] {}, ""))) {
					index = 0;
				} else {
					index = -1;
				}
			} else if (name.equals(StringDecoder.decode(new byte[] {}, ""))) {
				index = 2;
			} else {
				index = -1;
			}
		} else if (name.equals(StringDecoder.decode(new byte[] {}, ""))) {
			index = 1;
		} else {
			index = -1;
		}
		switch (index) {
			case 1:
				if (this.firstOfferWall != null) {
					this.firstOfferWall.showOfferwall();
				}
				break;
			case 2:
				if (this.secondOfferWall != null) {
					this.secondOfferWall.showOfferwall();
				}
				break;
			default:
				// Index 0 is a known name without an offer wall here.
				break;
		}
	}

	public void showFirstOfferWall() {
		if (this.firstOfferWall != null) {
			this.firstOfferWall.showOfferwall();
		}
	}

	public void showSecondOfferWall() {
		if (this.secondOfferWall != null) {
			this.secondOfferWall.showOfferwall();
		}
	}
}
