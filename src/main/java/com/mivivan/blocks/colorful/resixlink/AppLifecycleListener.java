/*
 * Base hook for App's lifecycle events; every method is empty, so subclasses override only what
 * they need.
 */
package com.mivivan.blocks.colorful.resixlink;

import android.app.Activity;

public class AppLifecycleListener {
    public AppLifecycleListener() {
    }


    public void attach(App application) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }
}
