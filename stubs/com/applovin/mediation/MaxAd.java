// Stand-in for AppLovin MAX's ad description (MaxAd), which can't be had here.
package com.applovin.mediation;

/**
 * AppLovin's MaxAd declares more methods.
 */
public interface MaxAd {
    String getNetworkName();

    String getAdUnitId();

    double getRevenue();

    String getNetworkPlacement();
}
