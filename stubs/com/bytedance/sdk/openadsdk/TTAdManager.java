// Stand-in for the Pangle ad SDK's ad manager (TTAdManager), which can't be had here.
package com.bytedance.sdk.openadsdk;

public interface TTAdManager {
    String getSDKVersion();
}
