/*
 * Full-screen activity that shows a splash ad inside a FrameLayout filling the window. Once the ad
 * finishes or fails, it starts AppActivity and closes itself. A failure also shows a short toast
 * with the error message. The back key is ignored while the splash is up.
 */
package org.cocos2dx.javascript.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import mobi.oneway.export.Ad.OWSplashAd;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;

import org.cocos2dx.javascript.AppActivity;

public class OnewaySplashActivity extends Activity {
    private FrameLayout flSplashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化view
        flSplashAd = new FrameLayout(this);
        // MATCH_PARENT in both directions makes the ad container fill the window.
        setContentView(flSplashAd, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
        );
        fetchSplashAd();
    }

    private void fetchSplashAd() {
        String splashAdPlacementId = ""; // 配置在OW平台的开屏广告托管位id
        OWSplashAd owSplashAd = new OWSplashAd(splashAdPlacementId);
        // Both onAdFinish and onAdError lead to gotoMain, so the player reaches the game whether
        // or not the ad shows.
        owSplashAd.show(this, flSplashAd, new OWSplashAdListener() {
            @Override
            public void onAdShow() {
                Log.e("SplashAd", "onAdShow");
            }

            @Override
            public void onAdFinish() {
                Log.e("SplashAd", "onAdFinish");
                gotoMain();
            }

            @Override
            public void onAdError(OnewaySdkError onewaySdkError, String msg) {
                Log.e("SplashAd", "展示开屏广告失败, " + onewaySdkError + ": " + msg);
                Toast.makeText(OnewaySplashActivity.this, "开屏展示失败: " + msg, Toast.LENGTH_SHORT).show();
                gotoMain();
            }

            @Override
            public void onAdClick() {
                Log.e("SplashAd", "onAdClick");
            }
        });
    }

    /**
     * Not calling super means the back key does nothing, so the user cannot leave before the
     * splash ends.
     */
    @Override
    public void onBackPressed() {
        // 开屏时候点击返回键无效
    }

    private void gotoMain() {
        // The isFinishing check means a second call, for example an error after finish, does not
        // start AppActivity again.
        if (!isFinishing()) {
            Intent intent = new Intent(OnewaySplashActivity.this, AppActivity.class);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so back from the game does not
            // return here.
            finish();
        }
    }
}
