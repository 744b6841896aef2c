// Stand-in for AppLovin MAX's reward (MaxReward), which can't be had here: the project only
// receives it.
package com.applovin.mediation;

/**
 * Empty; AppLovin's MaxReward gives a label and amount.
 */
public interface MaxReward {
}
