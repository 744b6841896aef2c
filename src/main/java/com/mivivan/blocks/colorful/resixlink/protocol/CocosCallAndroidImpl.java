/*
 * Answers every NativeBridge call with a fixed default and performs no action. Each void method
 * has an empty body. String methods return null, boolean methods return false and int methods
 * return 0. A caller querying state therefore always sees logged out, not ready, no network and
 * not resumed. Any code that dereferences a returned String must handle null.
 */
package com.mivivan.blocks.colorful.resixlink.protocol;

import app.bridge2.NativeBridge;

public class CocosCallAndroidImpl implements NativeBridge {
    @Override
    public String getFirebaseToken() {
        // Always null, so callers must not assume a token string exists.
        return null;
    }

    @Override
    public boolean firebaseIsLogin() {
        // Always false, so the game side always treats the user as signed out.
        return false;
    }

    @Override
    public void getFirebaseUserInfo() {

    }

    @Override
    public void facebookLogin() {

    }

    @Override
    public void googleLogin() {

    }

    @Override
    public void firebaseSignOut() {

    }

    @Override
    public String ver() {
        return null;
    }

    @Override
    public int ver_code() {
        // Version and SDK queries yield 0 rather than real device values.
        return 0;
    }

    @Override
    public int sdk_int() {
        return 0;
    }

    @Override
    public String channel() {
        return null;
    }

    @Override
    public String lang() {
        return null;
    }

    @Override
    public String network() {
        return null;
    }

    @Override
    public String os_ver() {
        return null;
    }

    @Override
    public String dev_model() {
        return null;
    }

    @Override
    public String dev_fac() {
        return null;
    }

    @Override
    public String hash() {
        return null;
    }

    @Override
    public String aid() {
        return null;
    }

    @Override
    public String umid() {
        return null;
    }

    @Override
    public boolean debug() {
        // Always false, so any debug-only path that depends on this flag stays off.
        return false;
    }

    @Override
    public void logV(String tag) {

    }

    @Override
    public void logD(String msg) {


    }

    @Override
    public void onEvent(String key) {

    }

    @Override
    public void onEventParam(String key, String value) {

    }

    @Override
    public void onEventTime(String key, int value) {

    }

    @Override
    public void toFeedbackEmail(String emailMsg) {

    }

    @Override
    public void copy(String value) {

    }

    @Override
    public void openAppInGooglePlay(String pkgName) {

    }


    @Override
    public void toast(String value) {

    }

    @Override
    public void preLoadVideoAd(String placementKey) {

    }

    @Override
    public void showVideoAd(String placementKey) {

    }

    @Override
    public boolean isPreLoadVideoAdSuccess(String placementKey) {
        // Always false, so a caller that waits for a video to preload before calling showVideoAd
        // never sees it ready.
        return false;
    }

    @Override
    public void preLoadInterstitialAd(String placementKey) {

    }

    @Override
    public void showInterstitialAd(String placementKey) {

    }

    @Override
    public boolean isPreLoadInterstitialAdSuccess(String placementKey) {
        // Always false for interstitials as well, whatever placementKey is passed.
        return false;
    }

    @Override
    public void showBottomBannerAd() {

    }

    @Override
    public void hideBottomBannerAd() {

    }

    @Override
    public void openWebPage(String url) {

    }

    @Override
    public void sendUID(String uid) {

    }

    @Override
    public boolean isProxy() {
        // The proxy, VPN and root checks each report false.
        return false;
    }

    @Override
    public boolean isVPN() {
        return false;
    }

    @Override
    public boolean isRoot() {
        return false;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void exit() {

    }

    @Override
    public boolean isResume() {
        // Always false, even while the activity is in the foreground.
        return false;
    }

    @Override
    public String getString(String key, String value) {
        // Returns null regardless of both arguments, so the caller never receives the value
        // argument back. Because putString stores nothing, no prior write affects this result.
        return null;
    }

    @Override
    public void putString(String key, String value) {

    }

    @Override
    public void openOffWall(String args) {

    }

    @Override
    public void directorInitSuccess() {

    }

    @Override
    public void oneKeyShare(String content) {

    }

    @Override
    public boolean isNetworkAvailable() {
        // Reports no network, even when the device is online.
        return false;
    }

    @Override
    public void update(String data) {

    }

    @Override
    public boolean needReConnect() {
        // Always false, so no reconnect is requested.
        return false;
    }

    @Override
    public void accountKitTokenCheck(String token) {

    }
}
