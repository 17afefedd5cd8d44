/*
 * Base class for the SDK adapters. Each adapter must implement init and the Activity lifecycle
 * hooks. The optional features (pay, login, ads, privacy screens, level and page analytics) do
 * nothing unless overridden, and the ones that return a value answer false or null. Subclasses set
 * the isPaySdk and isAdSdk flags, and callers read them back through getIsPaySdk and getIsAdSdk.
 * The reward-ad methods at the end are called from an adapter's SDK listeners. Each one logs and
 * then hands a fixed JavaScript call to Cocos2dxJavascriptJava.staticExcute, which posts it to the
 * GL thread through AppActivity.instance.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.javascript.sdkParamsDesc.AdParamsDesc;
import org.cocos2dx.javascript.sdkParamsDesc.AgentLoginParamsDesc;
import org.cocos2dx.javascript.sdkParamsDesc.PayParamsDesc;

public abstract class SdkBase {

    /**
     * Both flags start false and stay false unless a subclass sets them. OneWay sets isAdSdk in
     * init, and Bugly sets neither.
     */
    protected boolean isPaySdk = false;
    protected boolean isAdSdk = false;
    /**
     * Public and non-final. A subclass field with the same name, such as OneWay's private TAG,
     * hides this one, so the log lines in this class still print "SDKBASE" even when OneWay calls
     * them.
     */
    public String TAG = "SDKBASE";

    /**
     * The only abstract feature method; every other feature below has a do-nothing default.
     */
    public abstract void init(Activity app);

    public void userLogin(){

    }
    public boolean pay(Activity app, PayParamsDesc orderParams) {
        return false;
    }
    public void agentLogin(AgentLoginParamsDesc params) {
    }

    public void splashAdShow() {
    }

    public void showInterstitialAd(Activity app, AdParamsDesc adParamsDesc) {
    }

    public void showInterstitialVideoAd(Activity app, AdParamsDesc adParamsDesc) {
    }

    public void showBannerAd(Activity app, AdParamsDesc adParamsDesc) {
    }

    public void closeBannerAd(Activity app) {
    }

    public void showRewardAd(Activity app, AdParamsDesc adParamsDesc) {
    }

    /**
     * Answers false unless overridden, so a subclass without reward ads always reports that none
     * is ready.
     */
    public boolean couldShowRewardAd(Activity app, AdParamsDesc adParamsDesc) {
        return false;
    }

    public void showSplashedVideoAd(Activity app, AdParamsDesc adParamsDesc) {
    }

    public void showNativeAd(Activity app, AdParamsDesc adParamsDesc) {
    }

    public boolean couldShowNativeAd(Activity app, AdParamsDesc adParamsDesc) {
        return false;
    }

    /**
     * Returns null rather than an empty string unless overridden, so callers must handle null.
     */
    public String getApkVersion() {
        return null;
    }

    public String getChannelName() {
        return null;
    }

    public boolean swichState(String key) {
        return false;
    }

    public void gotoMarket() {
    }

    public boolean joinQQGroup(String key) {
        return false;
    }

    public void leisureGameSubject() {
    }

    public void agentLogout() {
    }

    /**
     * The lifecycle hooks are abstract, so every subclass must declare them even when it has
     * nothing to do, as Bugly and OneWay do with empty bodies.
     */
    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onBackPressed();

    public abstract void onCreate(Activity activity);

    public abstract void onNewIntent(Intent intent);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);

    public void showPrivacyPolicy(final Activity app) {
    }

    public void showPrivacyPolicyDetail(final Activity app) {
    }

    public void showUserProtocolDetail(final Activity app) {
    }

    public void showChildPrivacyPolicyDetail(final Activity app) {
    }

    public void showChildUserProtocolDetail(final Activity app) {
    }

    public void agreePrivacyPolicy() {
    }

    public boolean getAgreePrivacyPolicy() {
        return false;
    }

    public boolean getIsPaySdk() {
        return this.isPaySdk;
    }

    public boolean getIsAdSdk() {
        return this.isAdSdk;
    }

    public void reportError(Activity app, final String msg) {}

    public void startLevel(Activity app, final String msg) {}

    public void finishLevel(Activity app, final String msg) {}

    public void failLevel(Activity app, final String msg) {}

    public void onPageStart(Activity app, String page) {}

    public void onPageEnd(Activity app, String page) {}

    public void onEvent(Activity app, String event) {}

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Each reward-ad callback builds a new Cocos2dxJavascriptJava for its script and posts it to
     * the GL thread. This means the JavaScript handler runs later on that thread, not inside the
     * calling SDK listener.
     */
    public void showRewardAdSuccess(){
        Log.d(TAG, "showRewardAdSuccess: ");
        Cocos2dxJavascriptJava.staticExcute("cc.SdkManager.showRewardAdSuccess()");
    }
    public void showRewardAdSkip(){
        Log.d(TAG, "showRewardAdSkip: ");
        Cocos2dxJavascriptJava.staticExcute("cc.SdkManager.showRewardAdSkip()");
    }
    public void showRewardAdClose(){
        Log.d(TAG, "showRewardAdClose: ");
        Cocos2dxJavascriptJava.staticExcute("cc.SdkManager.showRewardAdClose()");
    }
    public void showRewardAdFailed() {
        Log.d(TAG, "showRewardAdFailed: ");
        Cocos2dxJavascriptJava.staticExcute("cc.SdkManager.showRewardAdFailed()");
    }

    /**
     * The script name here is loadRewardAdFail, which is not the same as this method's name; the
     * JavaScript side must define that exact function.
     */
    public void loadRewardAdFailed() {
        Log.d(TAG, "loadRewardAdFailed: ");
        Cocos2dxJavascriptJava.staticExcute("cc.SdkManager.loadRewardAdFail()");
    }

    public void loadRewardAdSuccess()
    {
        Log.d(TAG, "loadRewardAdSuccess: ");
        Cocos2dxJavascriptJava.staticExcute("cc.SdkManager.loadRewardAdSuccess()");
    }

    /**
     * Called on a no-fill error in addition to loadRewardAdFailed, so JavaScript receives both
     * calls for the same error.
     */
    public void rewardAdNoFill(){
        Log.d(TAG, "rewardAdNoFill: ");
        Cocos2dxJavascriptJava.staticExcute("cc.SdkManager.rewardAdNoFill()");
    }
}
