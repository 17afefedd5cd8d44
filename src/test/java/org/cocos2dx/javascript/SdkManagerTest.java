/*
 * Covers the SdkManager calls that are not ads, on an AppActivity started by AppTestBase. These
 * include the splash image, the exit dialog, sharing with its storage permission, mail, clipboard
 * and app links, a toast, device and app info, a time check against a local server, and calls
 * fanned out to each SDK. Effects are read from Robolectric shadows (started intents, dialogs,
 * toasts, permission requests), from logs and JS scripts, and from Mockito checks on SDK mocks
 * appended to the list.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.coohex.game0025.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import time.TimeServer;

/** A6–A15: the SdkManager calls that are not ads. */
public class SdkManagerTest extends AppTestBase {
    private Intent started() {
        // Takes the next intent from the application's started queue; each call uses one up, and
        // null means the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void splashImageShowsOverTheContentThenGoes() {
        SdkManager.showSplash();
        View content = activity.findViewById(android.R.id.content);
        // The splash is the first child of the content view, built from the splashimage drawable.
        ImageView splash = (ImageView) ((android.view.ViewGroup) content).getChildAt(0);
        assertEquals(R.drawable.splashimage, shadowOf(splash.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, splash.getVisibility());
        // Hiding is posted to the main thread, so the looper is idled before GONE is checked.
        SdkManager.hideSplash();
        idle();
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void exitDialogCancelsOrFinishes() throws Exception {
        SdkBase sdk = addSdk(false);
        SdkManager.nativeShowDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle());
        // The negative button only dismisses: the activity keeps running and no SDK hears
        // onBackPressed.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        verify(sdk, never()).onBackPressed();
        SdkManager.nativeShowDialog();
        // The positive button forwards onBackPressed to each SDK and finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        verify(sdk).onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareAsksPermissionThenSharesTheImage() {
        SdkManager.nativeShare();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The share asks for write access to storage under the SHARE request code.
        assertEquals(SdkManager.permissionType.SHARE, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // A denial ends with one started intent carrying the permission-request action; the second
        // read finds the queue empty.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
        assertEquals(null, started());
        // The grant is made on the application first, so the permission check in the share path
        // sees it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // The started chooser wraps an ACTION_SEND whose stream is an image URI under the external
        // media store.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        // With the permission held, sharing needs no request.
        SdkManager.nativeShare();
        idle();
        // This time the next started intent is the chooser itself.
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
    }

    @Test
    public void feedbackMailGoesToTheAddress() {
        SdkManager.sendEmail("player@example.com");
        // Like sharing, the mail goes through a chooser; the address is the only entry of
        // EXTRA_EMAIL.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"player@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void wechatCopiesTextAndQqGroupOpensOnlyWhereQqIs() {
        SdkManager.openWechat();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // openWechat puts text on the primary clip; only a fragment of it is checked.
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains("Sample-Studio"));
        // joinQQGroup answers true when it can start its intent, which uses the mqqopensdkapi
        // scheme.
        assertTrue(SdkManager.joinQQGroup());
        assertEquals("mqqopensdkapi", started().getData().getScheme());
        // checkActivities(true) makes starting an intent that no installed activity handles fail,
        // and joinQQGroup then answers false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(SdkManager.joinQQGroup());
    }

    @Test
    public void toastShowsTheText() {
        SdkManager.showToast("hello");
        // The toast is shown through posted work, so the looper is idled first.
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        assertEquals("1.0", SdkManager.getApkVersion());
        assertEquals("", SdkManager.getChannelName());
        assertEquals("TapTap", SdkManager.getPackageChannel());
        assertEquals(Build.MODEL, SdkManager.getDevice());
        assertEquals("5f2b8c41d07e9a36", SdkManager.getDeviceUdid());
        assertTrue(SdkManager.getElapsedRealTime() >= 0);
        assertEquals(0, SdkManager.getSafeInsetTop());
        assertFalse(SdkManager.hasNotchInScreen(activity));
        assertTrue(SdkManager.getNetworkState());
        assertFalse(SdkManager.getAppMemoryStatus());
        // keytool -printcert -file src/run/java/org/cocos2dx/javascript/debug.cer
        assertEquals("30:E1:D5:31:CF:68:0A:7D:23:BE:12:30:04:56:FE:EB:92:A8:69:6C", SdkManager.getSHA1());
        // Bytes become upper-case two-digit hex joined by colons: 0x0A gives 0A, -1 gives FF and 0
        // gives 00; no bytes give an empty string.
        assertEquals("0A:FF:00", SdkManager.byte2HexFormatted(new byte[]{0x0A, -1, 0}));
        assertEquals("", SdkManager.byte2HexFormatted(new byte[0]));
        SdkBase sdk = addSdk(false);
        when(sdk.getApkVersion()).thenReturn("abc");
        // An SDK's own version string is appended in parentheses, so "1.0" and "abc" give
        // "1.0(abc)"; the SDKs from sdk.json add nothing.
        assertEquals("1.0(abc)", SdkManager.getApkVersion());
    }

    @Test
    public void timeCheckAgainstTheWebsites() throws Exception {
        TimeServer websites = new TimeServer();
        websites.useAsProxy();
        SdkManager.timeCheckout();
        // With the local TimeServer as proxy the check passes, reports true to JS, and
        // getTimeVerify keeps that answer.
        awaitJs("cc.SdkManager.timeVerifyRequestOver(true)");
        assertTrue(SdkManager.getTimeVerify());
        websites.stop();
        SdkManager.timeCheckout();
        // Once the server stops, the same check reports false and getTimeVerify follows it.
        awaitJs("cc.SdkManager.timeVerifyRequestOver(false)");
        assertFalse(SdkManager.getTimeVerify());
    }

    @Test
    public void analyticsReachEachSdkAndBuglyReportsErrors() throws Exception {
        SdkBase sdk = addSdk(false);
        SdkManager.startLevel("1");
        SdkManager.finishLevel("2");
        SdkManager.failLevel("3");
        SdkManager.onEvent("buy");
        SdkManager.onPageStart("shop");
        SdkManager.onPageEnd("shop");
        SdkManager.errorReport("boom");
        // Each analytics call reaches the mock with the current activity as its first argument.
        verify(sdk).startLevel(activity, "1");
        verify(sdk).finishLevel(activity, "2");
        verify(sdk).failLevel(activity, "3");
        verify(sdk).onEvent(activity, "buy");
        verify(sdk).onPageStart(activity, "shop");
        verify(sdk).onPageEnd(activity, "shop");
        verify(sdk).reportError(activity, "boom");
        // errorReport also goes to the crash reporter, whose log line carries the app id, a debug
        // marker and the wrapped exception.
        assertTrue(logs("CrashReport").contains("posted to YOUR_BUGLY_APP_ID (debug): java.lang.Exception: boom"));
    }

    @Test
    public void accountPayAndPrivacyFanOut() throws Exception {
        // Unlike the ad calls, these calls reach plain and ad SDKs alike.
        SdkBase plain = addSdk(false), ads = addSdk(true);
        SdkManager.login();
        SdkManager.agentLogin(null);
        SdkManager.agentLogout();
        // The pay JSON has no coinNum, so that field stays null after parsing while the other
        // fields are mapped.
        SdkManager.pay("{\"payParams\":{\"productId\":\"p1\",\"productName\":\"gems\",\"buyNum\":2,\"price\":600,\"orderID\":\"o9\"}}");
        SdkManager.agreePrivacyPolicy();
        SdkManager.showPrivacyPolicy();
        SdkManager.showPrivacyPolicyDetail();
        SdkManager.showUserProtocolDetail();
        SdkManager.showChildPrivacyPolicyDetail();
        SdkManager.showChildUserProtocolDetail();
        SdkManager.gotoMarket();
        SdkManager.leisureGameSubject();
        for (SdkBase sdk : new SdkBase[]{plain, ads}) {
            verify(sdk).userLogin();
            verify(sdk).agentLogin(null);
            verify(sdk).agentLogout();
            verify(sdk).pay(eq(activity), argThat(p -> p.productId.equals("p1") && p.productName.equals("gems")
                    && p.buyNum == 2 && p.price == 600 && p.orderID.equals("o9") && p.coinNum == null));
            verify(sdk).agreePrivacyPolicy();
            verify(sdk).showPrivacyPolicy(activity);
            verify(sdk).showPrivacyPolicyDetail(activity);
            verify(sdk).showUserProtocolDetail(activity);
            verify(sdk).showChildPrivacyPolicyDetail(activity);
            verify(sdk).showChildUserProtocolDetail(activity);
            verify(sdk).gotoMarket();
            verify(sdk).leisureGameSubject();
        }
        // The shipped SDKs keep SdkBase's answers; one SDK that says yes is enough.
        assertFalse(SdkManager.getAgreePrivacyPolicy());
        assertFalse(SdkManager.swichState("music"));
        when(ads.getAgreePrivacyPolicy()).thenReturn(true);
        when(ads.swichState("music")).thenReturn(true);
        assertTrue(SdkManager.getAgreePrivacyPolicy());
        assertTrue(SdkManager.swichState("music"));
    }
}
