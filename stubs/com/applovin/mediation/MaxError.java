// Stand-in for AppLovin MAX's error (MaxError), which can't be had here.
package com.applovin.mediation;

public interface MaxError {
    String getAdLoadFailureInfo();
}
