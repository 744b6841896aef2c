/*
 * The methods fall into groups: Firebase, Facebook and Google sign-in; app and device facts
 * returned as strings or ints; logs and analytics events; clipboard, toast, store page, web page
 * and feedback mail; video, interstitial and banner ads; proxy, VPN and root checks; a string
 * store read with a default; and loading, exit and lifecycle calls. The video ad methods take the
 * same placement keys that GameCallback's video callbacks carry back. Each ad type has a preload
 * call and a readiness check beside its show call. The boolean and string methods answer at once,
 * while sign-in and user-info calls return nothing.
 */
package app.bridge2;

/**
 * The calls the game's JavaScript makes into Java, as an instance (CocosCallAndroidImpl implements it).
 */
public interface NativeBridge {
    String getFirebaseToken();
    boolean firebaseIsLogin();
    void getFirebaseUserInfo();
    void facebookLogin();
    void googleLogin();
    void firebaseSignOut();
    String ver();
    int ver_code();
    int sdk_int();
    String channel();
    String lang();
    String network();
    String os_ver();
    String dev_model();
    String dev_fac();
    String hash();
    String aid();
    String umid();
    boolean debug();
    void logV(String tag);
    void logD(String msg);
    void onEvent(String key);
    void onEventParam(String key, String value);
    void onEventTime(String key, int value);
    void toFeedbackEmail(String emailMsg);
    void copy(String value);
    void openAppInGooglePlay(String pkgName);
    void toast(String value);
    void preLoadVideoAd(String placementKey);
    void showVideoAd(String placementKey);
    boolean isPreLoadVideoAdSuccess(String placementKey);
    void preLoadInterstitialAd(String placementKey);
    void showInterstitialAd(String placementKey);
    boolean isPreLoadInterstitialAdSuccess(String placementKey);
    void showBottomBannerAd();
    void hideBottomBannerAd();
    void openWebPage(String url);
    void sendUID(String uid);
    boolean isProxy();
    boolean isVPN();
    boolean isRoot();
    void showLoading();
    void hideLoading();
    void exit();
    boolean isResume();
    String getString(String key, String value);
    void putString(String key, String value);
    void openOffWall(String args);
    void directorInitSuccess();
    void oneKeyShare(String content);
    boolean isNetworkAvailable();
    void update(String data);
    boolean needReConnect();
    void accountKitTokenCheck(String token);
}
