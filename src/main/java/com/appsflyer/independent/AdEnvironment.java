/*
 * Links the rewarded ad list to AppContext, so getContext returns null until AppContext.init has
 * run, and preload is a constant false.
 */
package com.appsflyer.independent;

import android.content.Context;

import common.AppContext;

/**
 * What the rewarded ad list works in: the application context its items keep their show counts
 * under, and whether a new frequency config starts those counts afresh.
 */
public class AdEnvironment {

    public static Context getContext() {
        return AppContext.getContext();
    }

    // Nothing turns it on: the counted shows persist across configs.
    public static boolean isPreloadEnabled() {
        return false;
    }
}
