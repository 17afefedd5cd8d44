/*
 * Crash-reporting adapter. init starts CrashReport with the application context, and reportError
 * wraps a message in an Exception and posts it as a caught exception. Every other hook, including
 * the level, page and event analytics, is an empty override, and neither SDK-type flag is set, so
 * getIsPaySdk and getIsAdSdk both return false.
 */
package org.cocos2dx.javascript.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.javascript.SdkBase;

public class Bugly extends SdkBase {
    /**
     * Passing the application context rather than the activity keeps the reporter from being tied
     * to a single activity's lifetime.
     */
    @Override
    public void init(Activity activity) {
        // 初始化Bugly
        CrashReport.initCrashReport(activity.getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    @Override
    public void reportError(Activity context, String msg) {
        // The new Exception's stack trace is captured here, inside reportError, not where the
        // error happened; only msg carries the details.
        CrashReport.postCatchedException(new Exception(msg));
    }

    /**
     * The level, page and event overrides have empty bodies, just like the base defaults, so those
     * analytics calls have no effect for this SDK.
     */
    @Override
    public void startLevel(Activity context, String msg) {
    }

    @Override
    public void finishLevel(Activity context, String msg) {
    }

    @Override
    public void failLevel(Activity context, String msg) {
    }

    /**
     * The empty lifecycle bodies exist only because SdkBase declares these hooks abstract.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
    @Override
    public void onPageStart(Activity app, String page) {
    }

    @Override
    public void onPageEnd(Activity app, String page) {
    }

    @Override
    public void onEvent(Activity app, String event) {
    }
}
