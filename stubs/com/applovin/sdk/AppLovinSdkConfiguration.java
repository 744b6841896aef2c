// Stand-in for AppLovin's SDK configuration (AppLovinSdkConfiguration), which can't be had here:
// the project only receives it.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
