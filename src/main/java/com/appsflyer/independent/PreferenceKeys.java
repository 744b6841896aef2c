/*
 * Holds two string constants, decoded at class load and named as keys for an app launch time and
 * an install referrer.
 */
package com.appsflyer.independent;

import util.StringDecoder;

public class PreferenceKeys {
    public static final String appLaunchTimeKey = StringDecoder.decode(new byte[]{}, "");
    public static final String installReferrerKey = StringDecoder.decode(new byte[]{}, "");
}
