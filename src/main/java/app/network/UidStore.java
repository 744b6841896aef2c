/*
 * Three static getters read the saved user through AppUtils, using the application context from
 * AppContext. A ClassCastException, raised when a key holds a value of another type, is caught and
 * turned into the default: 0 for the numeric uid, "" for the token and for the text uid. Nothing
 * here writes these values.
 */
package app.network;

import common.AppContext;

import util.StringDecoder;

/**
 * The user that AnalyticsTracker.onLoginSuccess saved: its uid (as a number and as text) and its
 * token, read back under the same hidden keys. Those keys all read as one under the placeholder, so a
 * value of the other type may sit there; it reads as no value.
 */
public class UidStore {

    public static long getUidLong() {
        try {
            return AppUtils.getLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), 0L);
        } catch (ClassCastException e) {
            return 0L;
        }
    }

    public static String getUidToken() {
        try {
            return AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        } catch (ClassCastException e) {
            return "";
        }
    }

    public static String getUid() {
        try {
            return AppUtils.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        } catch (ClassCastException e) {
            return "";
        }
    }
}
