/*
 * Static configuration holder: the decoded values are computed once at class load, the key fields
 * start empty and billingTestDevices starts as an empty mutable list. Every non-final field is
 * public and can be reassigned by any code.
 */
package com.mivivan.blocks.colorful.resixlink;

import util.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class ServerConfig {
    //Constants
    public static final String DEFAULT_VALUE = StringDecoder.e(new byte[]{}, "");

    /**
     * Unlike DEFAULT_VALUE, these decoded values are not final, so they can be replaced at
     * runtime.
     */
    public static String mainValue = StringDecoder.e(new byte[]{}, "");
    public static String backupValue = StringDecoder.e(new byte[]{}, "");
    public static String fallbackValue = StringDecoder.e(new byte[]{}, "");
    public static String extraValue = StringDecoder.e(new byte[]{}, "");
    public static String optionalValue = StringDecoder.e(new byte[]{}, "");
    public static String emptyValue = "";
    public static String blankValue = "";

    public static String SDK_KEY = "";
    public static String appKey = "";
    public static String tapjoyAppKey = "";
    public static String firstOfferWallKey = "";
    public static String secondOfferWallKey = "";
    public static List<String> billingTestDevices = new ArrayList<String>();
}
