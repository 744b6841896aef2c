/*
 * Holds one shared string constant, decoded once when the class is first loaded.
 */
package com.appsflyer.independent;

import util.StringDecoder;

public class Defaults {
    public static final String defaultString = StringDecoder.decode(new byte[]{}, "");
}
