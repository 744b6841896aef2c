/*
 * Every method returns nothing except canCallCocosMethod, which a caller can check before the
 * others. Video ad events carry the SDK name and the placement key; the rest report login,
 * profile, lifecycle, network, share, back-press and package-added events.
 */
package app.bridge2;

/**
 * The calls Java makes back into the game's JavaScript (AndroidCallCocosImpl implements it).
 */
public interface GameCallback {
    boolean canCallCocosMethod();

    void onLoginBindToken(String info);

    void updatePersonInfo(String info);

    void onAccountKitMobile(String mobile);

    void onVideoAdOpen(String sdk, String placementKey);

    void onVideoAdRewarded(String sdk, String placementKey);

    void onVideoAdClose(String sdk, String placementKey, boolean isReward);

    void onVideoAdLoadFail(String sdk, String placementKey);

    void onResume();

    void onPause();

    void afterShare();

    void networkStatusChanged(boolean isNet);

    void onReceiveAdwords();

    void adEvent(String event);

    void onBackPressed();

    void onPackageAdd(String packageName);

    void onInterstitialAdClose();
}
