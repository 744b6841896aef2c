package com.appsflyer.independent;

/** A leftover short name beside AdEnvironment: the flag AdsManager hands to the house ads. */
public class c_2 {

    public static boolean fD() {
        return AdEnvironment.isPreloadEnabled();
    }
}
