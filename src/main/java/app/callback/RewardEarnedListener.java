/*
 * AdListener that adds completion and reward-earned events for rewarded ads.
 */
package app.callback;

public interface RewardEarnedListener extends AdListener {
    void onAdComplete();

    void onUserEarnedReward();
}
