package com.mivivan.blocks.colorful.resixlink;

import util.StringDecoder;

public class ServerConfig {
    //Constants
    public static final String DEFAULT_VALUE = StringDecoder.e(new byte[]{}, "");

    public static String mainValue = StringDecoder.e(new byte[]{}, "");
    public static String backupValue = StringDecoder.e(new byte[]{}, "");
    public static String fallbackValue = StringDecoder.e(new byte[]{}, "");
    public static String extraValue = StringDecoder.e(new byte[]{}, "");
    public static String optionalValue = StringDecoder.e(new byte[]{}, "");
    public static String emptyValue = "";
    public static String blankValue = "";
}
