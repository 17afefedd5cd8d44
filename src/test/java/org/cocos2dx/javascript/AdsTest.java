/*
 * Drives SdkManager's ad calls against the SDK list that AppActivity builds at start, with the
 * activity set up by AppTestBase. Results are read back three ways: from the SDK objects taken out
 * of SdkManager's private list, from log lines, and from the scripts evaluated into JS, which
 * awaitJs waits for. The last test swaps the list for Mockito mocks to check which ad SDKs a call
 * reaches: only the first, every one, or the first that is ready.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.lang.reflect.Field;

import mobi.oneway.export.Ad.OWInterstitialAd;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

import org.cocos2dx.javascript.sdk.Bugly;
import org.cocos2dx.javascript.sdk.OneWay;
import org.cocos2dx.javascript.sdk.OnewaySplashActivity;
import org.cocos2dx.javascript.sdkParamsDesc.AdParamsDesc;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A1–A5: the start and the ad calls. */
public class AdsTest extends AppTestBase {
    /**
     * adID "r1" and adName "coins" are the values the banner check in the last test matches on.
     */
    private static final String AD = "{\"adParams\":{\"adID\":\"r1\",\"adName\":\"coins\"}}";

    private OneWay oneWay() throws Exception {
        // The second entry of the list built from sdk.json; the cast relies on that order.
        return (OneWay) sdks().get(1);
    }

    @Test
    public void startCreatesAndInitsTheSdksOfSdkJson() throws Exception {
        assertEquals(activity, AppActivity.instance);
        // Two SDKs are built in order, and only the second reports itself as an ad SDK.
        assertEquals(2, sdks().size());
        assertTrue(sdks().get(0) instanceof Bugly);
        assertEquals("org.cocos2dx.javascript.sdk.OneWay", sdks().get(1).TAG);
        assertTrue(oneWay().getIsAdSdk());
        assertFalse(sdks().get(0).getIsAdSdk());
        assertTrue(logs("CrashReport").contains("init YOUR_BUGLY_APP_ID"));
        // Start also loads both interstitials and a reward ad, whose load success is the last
        // script sent to JS.
        assertTrue(oneWay().owInterstitialImageAd.isReady() && oneWay().owInterstitialAd.isReady());
        awaitJs("cc.SdkManager.loadRewardAdSuccess()");
    }

    @Test
    public void activityForwardsItsLifecycleToEachSdk() throws Exception {
        // The mock is added after setup(), so setup's create, start and resume go uncounted; the
        // onStart and onResume verified below come from restart() and resume().
        SdkBase sdk = addSdk(false);
        controller.saveInstanceState(new android.os.Bundle()).pause().stop().restart().resume()
                .newIntent(new Intent("again")).configurationChange(new android.content.res.Configuration());
        // onActivityResult is called straight on the activity, since the controller chain above
        // does not issue it.
        activity.onActivityResult(5, 0, null);
        controller.pause().stop().destroy();
        verify(sdk).onSaveInstanceState(any());
        verify(sdk).onRestart();
        verify(sdk).onStart();
        verify(sdk).onResume();
        verify(sdk).onNewIntent(argThat(intent -> "again".equals(intent.getAction())));
        verify(sdk).onConfigurationChanged(any());
        verify(sdk).onActivityResult(5, 0, null);
        // pause() runs twice, once in the chain and once before destroy.
        verify(sdk, org.mockito.Mockito.times(2)).onPause();
        verify(sdk).onDestroy();
    }

    @Test
    public void rewardAdShowsAndReloads() throws Exception {
        assertTrue(SdkManager.couldShowRewardAd(AD));
        SdkManager.showRewardAd(AD);
        awaitJs("cc.SdkManager.showRewardAdSuccess()", "cc.SdkManager.loadRewardAdSuccess()");
        assertTrue(SdkManager.couldShowRewardAd(AD));
    }

    @Test
    public void rewardAdCloseTypesAndLoadError() throws Exception {
        // The listener is a private field of the reward ad's superclass; reading it by reflection
        // lets the test fire close and error callbacks directly.
        Field field = oneWay().rewardedAd.getClass().getSuperclass().getDeclaredField("listener");
        field.setAccessible(true);
        OWRewardedAdListener listener = (OWRewardedAdListener) field.get(oneWay().rewardedAd);
        listener.onAdClose("u", OnewayAdCloseType.SKIPPED);
        // Each close reports its type to JS and then reloads, so a load success follows.
        awaitJs("cc.SdkManager.showRewardAdSkip()", "cc.SdkManager.loadRewardAdSuccess()");
        listener.onAdClose("u", OnewayAdCloseType.ERROR);
        awaitJs("cc.SdkManager.showRewardAdFailed()", "cc.SdkManager.loadRewardAdSuccess()");
        listener.onSdkError(OnewaySdkError.CAMPAIGN_NO_FILL, "none");
        // A no-fill error reports rewardAdNoFill, followed by a failed load.
        awaitJs("cc.SdkManager.rewardAdNoFill()", "cc.SdkManager.loadRewardAdFail()");
        // The first check after the error reloads and answers no; the next asks the ad.
        assertFalse(SdkManager.couldShowRewardAd(AD));
        assertTrue(SdkManager.couldShowRewardAd(AD));
    }

    @Test
    public void interstitialsShowWhenReady() throws Exception {
        SdkManager.showInterstitialAd(AD);
        // Each show logs the ad class, an empty id and the activity it was shown on.
        assertTrue(logs("OnewaySdk").contains("OWInterstitialImageAd '' shown on org.cocos2dx.javascript.AppActivity"));
        SdkManager.showInterstitialVideoAd(AD);
        assertTrue(logs("OnewaySdk").contains("OWInterstitialAd '' shown on org.cocos2dx.javascript.AppActivity"));
        // Showing the video interstitial ends with refreshWaitTime(); sent to JS.
        awaitJs("refreshWaitTime();");
        // A freshly built ad with a null listener replaces the loaded one, and the same call then
        // logs a message under the info tag instead of showing.
        oneWay().owInterstitialAd = new OWInterstitialAd(activity, "", null);
        SdkManager.showInterstitialVideoAd(AD);
        assertTrue(logs("info").contains("广告未准备好"));
    }

    @Test
    public void splashVideoAdRunsItsActivityThenReturns() {
        SdkManager.showSplashedVideoAd(AD);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OnewaySplashActivity.class.getName(), intent.getComponent().getClassName());
        // The splash video runs in its own activity; once set up, that activity starts AppActivity
        // again and finishes itself.
        OnewaySplashActivity splash = Robolectric.buildActivity(OnewaySplashActivity.class, intent).setup().get();
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adCallsReachTheFirstOrEveryAdSdk() throws Exception {
        sdks().clear();
        // The sdk.json entries are gone, leaving a plain SDK followed by two ad SDKs, in that
        // order.
        SdkBase plain = addSdk(false), first = addSdk(true), second = addSdk(true);
        SdkManager.showBannerAd(AD);
        SdkManager.closeBannerAd();
        SdkManager.showInterstitialAd(AD);
        SdkManager.showNativeAd(AD);
        // Banner and interstitial calls reach only the first ad SDK, carrying the parsed adID and
        // adName.
        verify(first).showBannerAd(eq(activity), argThat(p -> p.adID.equals("r1") && p.adName.equals("coins")));
        verify(first).closeBannerAd(activity);
        verify(first).showInterstitialAd(eq(activity), any());
        verify(second, never()).showBannerAd(any(), any());
        verify(second, never()).showInterstitialAd(any(), any());
        // Native ads go to every ad SDK, but not to the plain one.
        verify(plain, never()).showNativeAd(any(), any());
        verify(first).showNativeAd(eq(activity), any());
        verify(second).showNativeAd(eq(activity), any());

        // Native: every ad SDK must agree. Reward: the first ready one shows.
        when(first.couldShowNativeAd(any(), any())).thenReturn(true);
        assertFalse(SdkManager.couldShowNativeAd(AD));
        when(second.couldShowNativeAd(any(), any())).thenReturn(true);
        assertTrue(SdkManager.couldShowNativeAd(AD));
        // Mocks answer false by default, so no SDK is ready, and this showRewardAd reaches neither
        // SDK.
        assertFalse(SdkManager.couldShowRewardAd(AD));
        SdkManager.showRewardAd(AD);
        when(second.couldShowRewardAd(any(), any())).thenReturn(true);
        assertTrue(SdkManager.couldShowRewardAd(AD));
        SdkManager.showRewardAd(AD);
        verify(first, never()).showRewardAd(any(), any());
        // With the second SDK ready, the first is skipped and the second shows; the single call
        // verified here is the one made after the stub.
        verify(second).showRewardAd(eq(activity), any());
        // An empty string parses to null rather than to empty params.
        assertNull(AdParamsDesc.parse(""));
    }
}
