/*
 * Ad adapter for three ad kinds: a rewarded video, an interstitial image ad and an interstitial
 * video. init only flags the adapter as an ad SDK. onCreate configures the SDK, builds each ad
 * object with its listener and starts loading it, so it must run before any show or couldShow
 * call, since those read fields that are null until then. The show methods post to the UI thread
 * and display on AppActivity.instance, not on the context passed in. After each close, the
 * listeners reload that ad. Rewarded outcomes reach JavaScript through the SdkBase callbacks, and
 * a video interstitial close runs refreshWaitTime().
 */
package org.cocos2dx.javascript.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import mobi.oneway.export.Ad.OWInterstitialAd;
import mobi.oneway.export.Ad.OWInterstitialImageAd;
import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.Ad.OnewaySdk;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Cocos2dxJavascriptJava;
import org.cocos2dx.javascript.SdkBase;
import org.cocos2dx.javascript.sdkParamsDesc.AdParamsDesc;

public class OneWay extends SdkBase {
    /**
     * These three fields are null until onCreate assigns them.
     */
    public OWRewardedAd rewardedAd = null;
    public OWInterstitialImageAd owInterstitialImageAd = null;
    public OWInterstitialAd owInterstitialAd = null;
    /**
     * Set to true when an image ad is shown and cleared in that ad's onAdClose, so
     * showInterstitialAd returns early while an image ad is open.
     */
    private boolean interstitialImageAdShowing = false;
    /**
     * Hides SdkBase.TAG, so log lines written in this class use "OneWay".
     */
    private  final String TAG = "OneWay";

    //广告加载失败
    private boolean loadFailed = false;

    @Override
    public void init(Activity app) {
        // The SDK and the ads are set up in onCreate, not here.
        isAdSdk = true;
    }

    @Override
    public boolean couldShowRewardAd(Activity context, AdParamsDesc adParamsDesc) {
        // loadFailed is set by onSdkError. The first check after a failure clears it, starts a new
        // load and answers false; later checks report isReady. For example: error, then this call
        // returns false and reloads, then onAdReady fires, then the next call returns true.
        if(loadFailed)
        {
            loadFailed = false;
            rewardedAd.loadAd();
            return false;
        }
        return rewardedAd.isReady();
    }

    @Override
    public void showRewardAd(Activity context, AdParamsDesc adParamsDesc) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses AppActivity.instance rather than the context parameter to show the ad.
                rewardedAd.show(AppActivity.instance);
            }
        });
    }

    @Override
    public void showInterstitialAd(Activity context, AdParamsDesc params) {
        // Read on the calling thread, before the show is posted to the UI thread.
        if(interstitialImageAdShowing){
            return ;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (owInterstitialImageAd.isReady()) {
                    //调用show()方法，展示应用内图文广告
                    owInterstitialImageAd.show(AppActivity.instance);
                    // Set only when show was actually called; the image listener's onAdClose
                    // clears it.
                    interstitialImageAdShowing = true;
                }else {
                    Log.d("info", "广告未准备好");
                }
            }});
    }
    @Override
    public void showInterstitialVideoAd(Activity context, AdParamsDesc adParamsDesc) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the image ad, this has no showing flag; when the ad is not ready, the
                // call only logs.
                if (owInterstitialAd.isReady()) {
                    //调用show()方法，展示应用内视频广告
                    owInterstitialAd.show(AppActivity.instance);
                }else {
                    Log.d("info", "广告未准备好");
                }
            }});
    }

    @Override
    public void showBannerAd(Activity context,final AdParamsDesc adParamsDesc){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void showSplashedVideoAd(Activity context,final AdParamsDesc adParamsDesc){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens OnewaySplashActivity, which shows the splash ad and then starts
                // AppActivity.
                Intent intent = new Intent(AppActivity.instance, OnewaySplashActivity.class);
                AppActivity.instance.startActivity(intent);
            }
        });
    }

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
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Activity activity) {
        // The SDK is configured here, before the ad objects below are created and loaded.
        OnewaySdk.configure(activity, "YOUR_ONEWAY_PUBLISH_ID"); // 调用SDK初始化方法
        String homeVideoPlacementId = "YOUR_REWARDED_PLACEMENT_ID";
        rewardedAd = new OWRewardedAd(activity, homeVideoPlacementId, new OWRewardedAdListener() {
            @Override
            public void onAdReady() {
                Log.d("Info", "onewayonAdReady: ");
                // The ready event is forwarded to JavaScript as loadRewardAdSuccess.
                loadRewardAdSuccess();

            }

            @Override
            public void onAdShow(String uuid) {
                Log.d("Info", "onewayonAdShow: ");
            }

            @Override
            public void onAdFinish(String uuid, OnewayAdCloseType onewayAdCloseType, String errorMsg) {
                Log.d("Info", "onewayonAdFinish: ");
            }

            @Override
            public void onAdClick(String uuid) {
                Log.d("Info", "onewayonAdClick: ");
            }

            @Override
            public void onAdClose(String uuid, OnewayAdCloseType type) {
                Log.d("Info", "onewayonAdClose: ");
                // COMPLETED maps to success, SKIPPED to skip and ERROR to failed. Any other close
                // type sends no JavaScript callback, but the ad is still reloaded below.
                switch (type){
                    case COMPLETED:
                        showRewardAdSuccess();
                        break;
                    case SKIPPED:
                        showRewardAdSkip();
                        break;
                    case ERROR:
                        showRewardAdFailed();
                        break;
                }
                // Reloading after every close gives the next couldShowRewardAd a fresh ad to
                // report as ready.
                rewardedAd.loadAd();
            }

            @Override
            public void onSdkError(OnewaySdkError error, String extra) {
                Log.d(TAG,"onSdkError" + error + ":" + extra);
                // A no-fill error sends rewardAdNoFill and then loadRewardAdFailed; any other
                // error sends only the latter. Setting loadFailed makes the next couldShowRewardAd
                // retry the load.
                if( error == OnewaySdkError.CAMPAIGN_NO_FILL ){
                    rewardAdNoFill();
                }
                loadFailed = true;
                loadRewardAdFailed();
            }
        });
        // 加载广告
        rewardedAd.loadAd();

        OWInterstitialImageAdListener interstitialImageAdListener = new OWInterstitialImageAdListener() {
            @Override
            public void onAdReady() {
                Log.d("info","广告准备好");
            }
            @Override
            public void onAdShow(String uuid) {
            }
            @Override
            public void onAdFinish(String uuid, OnewayAdCloseType onewayAdCloseType, String extra) {
            }
            @Override
            public void onAdClick(String uuid) {
            }
            @Override
            public void onAdClose(String uuid, OnewayAdCloseType type) {
                Log.d("Info", "onewayonAdClose: ");
                // Every case is empty, so the close type has no effect; only the flag reset and
                // the reload below matter.
                switch (type){
                    case COMPLETED:
                        break;
                    case SKIPPED:
                        break;
                    case ERROR:
                        break;
                }
                interstitialImageAdShowing = false;
                // Reloads so that a later showInterstitialAd finds an ad ready.
                owInterstitialImageAd.loadAd();
            }

            @Override
            public void onSdkError(OnewaySdkError code, String message) {
                //应用内图文广告的错误处理
                Log.d("info","广告错误"+message);
            }
        };

        //创建应用内图文广告对象
        owInterstitialImageAd = new OWInterstitialImageAd(activity, "", interstitialImageAdListener);
        //加载应用内图文广告
        owInterstitialImageAd.loadAd();

        // 设置加载监听
        OWInterstitialAdListener interstitialAdListener = new OWInterstitialAdListener() {
            @Override
            public void onAdReady() {
                Log.d(TAG, " onAdReady");
            }

            @Override
            public void onAdShow(String uuid) {
                Log.d(TAG, " onAdShow");
            }

            @Override
            public void onAdFinish(String uuid, OnewayAdCloseType type, String extra) {
                Log.d(TAG, " onAdFinish: " + uuid + ", type: " + type);
            }

            @Override
            public void onAdClick(String uuid) {
                Log.d(TAG, " onAdClick");
            }

            @Override
            public void onAdClose(String uuid, OnewayAdCloseType type) {
                Log.d(TAG, " OnAdClose: " + uuid + ", type: " + type);
                owInterstitialAd.loadAd();
                // Runs refreshWaitTime() in JavaScript after every video interstitial close,
                // whatever the close type.
                Cocos2dxJavascriptJava.staticExcute("refreshWaitTime();");
            }

            @Override
            public void onSdkError(OnewaySdkError code, String message) {
                Log.d(TAG,"onSdkError" + code + ":" + message);

            }
        };

        // 创建应用内视频广告
        owInterstitialAd =
                new OWInterstitialAd(activity, "", null);
        // The ad is built with a null listener, and the listener is attached here, before loadAd,
        // so the load's events reach it.
        owInterstitialAd.setListener(interstitialAdListener);
        owInterstitialAd.loadAd();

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
}
