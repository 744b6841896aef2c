// Stand-in for the AdFly SDK's start-up callback.
package com.adfly.sdk.core;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
