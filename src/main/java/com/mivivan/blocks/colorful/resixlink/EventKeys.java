/*
 * Static key strings, each built once by StringDecoder.e when the class loads. Because they are
 * runtime values rather than compile-time constants, they can't be used as switch case labels.
 */
package com.mivivan.blocks.colorful.resixlink;

import util.StringDecoder;

/**
 * Constant keys
 */

public class EventKeys {
    public static final String KEY_FIRST_INSTALL = StringDecoder.e(new byte[]{}, "");
    public static final String KEY_FIRST_RESUME = StringDecoder.e(new byte[]{}, "");

    public static final String KEY_INVITE_CODE = StringDecoder.e(new byte[]{}, "");

    public static final String KEY_REPORT_ERROR = StringDecoder.e(new byte[]{}, "");

    public static final String KEY_GOOGLE_AID = StringDecoder.e(new byte[]{}, "");
    public static final String KEY_FIREBASE_TOKEN = StringDecoder.e(new byte[]{}, "");
    public static final String KEY_IDFA = StringDecoder.e(new byte[]{}, "");
    public static final String KEY_UID = StringDecoder.e(new byte[]{}, "");
}
