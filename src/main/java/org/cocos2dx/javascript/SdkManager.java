/*
 * Keeps a static list of SDK adapters, created by class name from the sdk.json asset, and passes
 * game calls and activity callbacks on to them. Most methods either forward to every adapter in
 * list order, stop at the first adapter whose getIsAdSdk is true, or combine boolean answers as
 * any-true or all-true, so the order of names in sdk.json decides which adapter serves ads. init
 * must run first: it fills the list and builds the exit dialog that nativeShowDialog shows. Other
 * helpers read device and package data, share an asset image, and check the device clock against
 * HTTP Date headers on a background thread whose result is sent back to the script side.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.coohex.game0025.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Locale;

import org.cocos2dx.javascript.sdkParamsDesc.AdParamsDesc;
import org.cocos2dx.javascript.sdkParamsDesc.AgentLoginParamsDesc;
import org.cocos2dx.javascript.sdkParamsDesc.PayParamsDesc;
import org.json.JSONArray;
import org.json.JSONObject;

public class SdkManager {
    /**
     * Filled only by putSdk during initSdk, in the order the names appear in sdk.json; it is empty
     * until init runs, so every forwarding method is then a no-op and the boolean helpers return
     * their defaults.
     */
    private static ArrayList<SdkBase> sdks = new ArrayList<>();

    private static String TAG = "SDKManager";

    /**
     * Set by showSplash and read by hideSplash; stays null until showSplash runs, which is why
     * hideSplash checks it.
     */
    private static ImageView sSplashBgImageView;

    /**
     * Non-null while a clock check is running; timeCheckout returns early in that case, so at most
     * one check thread is started at a time through it.
     */
    private static Thread timeCheckoutThread = null;

    /**
     * Probed in this order by timeCheckout; the first reachable one whose Date header is close
     * enough to local time ends the search.
     */
    private static String[] websites = new String[]{
        "http://www.bjtime.cn",
            "http://www.baidu.com",
            "http://www.taobao.com",
            "http://www.ntsc.ac.cn",
            "http://www.360.cn",
            "http://www.beijing-time.org"
    };

    /**
     * Largest accepted gap between web time and local time, in milliseconds (60,000 ms = 60 s).
     */
    private static long maxDifference = 60 * 1000;
    /**
     * Result of the last clock check; once true, getTimeVerify stops starting new checks.
     */
    private static boolean timeVerify = false;

    /**
     * Exit confirmation dialog built by initDialog; nativeShowDialog needs init to have run first
     * so this is not null.
     */
    private static AlertDialog.Builder builder;

    private SdkManager() {}

    public static void agentLogin(AgentLoginParamsDesc agentLoginParamsDesc){
        for(SdkBase sdk : sdks){
            sdk.agentLogin(agentLoginParamsDesc);
        }
    }

    public static void agentLogout(){
        for(SdkBase sdk : sdks){
            sdk.agentLogout();
        }
    }

    public static void agreePrivacyPolicy() {
        for(SdkBase sdk : sdks){
            sdk.agreePrivacyPolicy();
        }
    }

    /**
     * Turns bytes into upper-case hex pairs joined by colons, e.g. {10, -1} gives "0A:FF"; a
     * 20-byte SHA-1 digest gives 59 characters.
     */
    public static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // toHexString widens the byte to int with sign extension, so -1 becomes "ffffffff" and
            // 10 becomes "a"; the next two checks normalize both cases to two digits.
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1)
                h = "0" + h;
            // Keeps only the last two hex digits, dropping the sign-extension "ff" prefix of
            // negative bytes.
            if (l > 2)
                h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            // No colon after the last byte; an empty array gives an empty string.
            if (i < (arr.length - 1))
                str.append(':');
        }
        return str.toString();
    }

    /**
     * Only the first ad SDK in list order is asked to close its banner, matching showBannerAd,
     * which also uses only the first one.
     */
    public static void closeBannerAd() {
        AppActivity activity = AppActivity.instance;
        for(SdkBase sdk : sdks) {
            if (sdk.getIsAdSdk()) {
                sdk.closeBannerAd(activity);
                break;
            }
        }
    }

    /**
     * All-true check over ad SDKs: returns true if there are none, and stops at the first ad SDK
     * that answers false, e.g. answers true, false give false without asking any later ones.
     */
    public static boolean couldShowNativeAd(String json){
        AppActivity activity = AppActivity.instance;
        AdParamsDesc adParamsDesc = AdParamsDesc.parse(json);
        boolean flag = true;
        for(SdkBase sdk : sdks){
            if(sdk.getIsAdSdk()){
                flag = sdk.couldShowNativeAd(activity, adParamsDesc);
                if(!flag){
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Any-true check over ad SDKs: starts at false, so with no ad SDK the answer is false, and the
     * first ad SDK that answers true ends the loop.
     */
    public static boolean couldShowRewardAd(String json) {
        final AppActivity activity = AppActivity.instance;
        AdParamsDesc adParamsDesc = AdParamsDesc.parse(json);
        boolean flag = false;
        for(SdkBase sdk : sdks){
            if(sdk.getIsAdSdk()){
                flag = sdk.couldShowRewardAd(activity, adParamsDesc);
                if(flag){
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Passes the error text to every loaded SDK together with the current activity.
     */
    public static void errorReport(String s){
        AppActivity activity = AppActivity.instance;
        for(SdkBase sdk : sdks){
            sdk.reportError(activity, s);
        }
    }

    /**
     * Level failure, finish and start events go to every SDK, not just ad SDKs.
     */
    public static void failLevel(final String level) {
        AppActivity activity = AppActivity.instance;
        for(SdkBase sdk : sdks) {
            sdk.failLevel(activity, level);
        }
    }

    public static void finishLevel(final String level) {
        AppActivity activity = AppActivity.instance;
        for(SdkBase sdk : sdks) {
            sdk.finishLevel(activity, level);
        }
    }

    /**
     * Any-true: consent counts as given if at least one SDK reports it, false when no SDK is
     * loaded.
     */
    public static boolean getAgreePrivacyPolicy() {
        boolean flag = false;
        for(SdkBase sdk : sdks) {
            if(sdk.getAgreePrivacyPolicy()){
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static final class permissionType {
        /**
         * Request code passed to requestPermissions for the storage permission needed before
         * sharing.
         */
        public static final int SHARE = 1;
    }

    /**
     * Builds the package versionName plus a "(channel)" suffix taken from the first SDK whose
     * getApkVersion is non-null, e.g. "1.2.0" and "abc" give "1.2.0(abc)".
     */
    public static String getApkVersion() {
        Context context = AppActivity.instance.getApplicationContext();
        PackageManager manager = context.getPackageManager();

        // get apk version
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // get channel
        String channel = "";
        for (SdkBase sdk: sdks) {
            // getApkVersion is called a second time to read the value; the first non-null answer
            // wins even when it is an empty string.
            if (sdk.getApkVersion() != null) {
                channel = sdk.getApkVersion();
                break;
            }
        }

        // append channel suffix if channel not empty
        if (!channel.equals("")) {
            versionName = versionName.concat("(" + channel + ")");
        }

        return versionName;
    }

    /**
     * 判断app已用内存占最大可用内存的比例是否达到95%
     */
    public static boolean getAppMemoryStatus() {
        // Measures heap in use (totalMemory - freeMemory) against maxMemory.
        float max,total,free,used = 0;
        max = Runtime.getRuntime().maxMemory();
        total = Runtime.getRuntime().totalMemory();
        free = Runtime.getRuntime().freeMemory();
        // Ratio is rounded to two decimals before scaling, so e.g. 190 MB used of max 200 MB
        // gives 0.95 -> 95.0 and returns true; 0.946 rounds up to 0.95 as well.
        used = Float.parseFloat(String.format(Locale.US, "%.2f", ((total - free) / max))) * 100;

        Log.d(TAG, "getAppMemoryStatus: " + max + "    " + total + "  " + free + "  " + used + "%");

        if(used >= 95) return true;
        return false;
    }

    /**
     * Same first-non-null lookup as the channel part of getApkVersion, without the version;
     * returns "" when no SDK supplies one.
     */
    public static String getChannelName() {
        String channel = "";
        for (SdkBase sdk: sdks) {
            if (sdk.getApkVersion() != null) {
                channel = sdk.getApkVersion();
                break;
            }
        }
        return channel;
    }

    public static String getDevice(){
        return Build.MODEL;
    }

    /**
     * Reads the per-device ANDROID_ID value from secure settings.
     */
    public static String getDeviceUdid(){
        return Settings.Secure.getString(AppActivity.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The cast keeps only the low 32 bits, so after about 24.8 days of uptime (2^31 ms) the value
     * wraps to negative.
     */
    public static int getElapsedRealTime(){
        return (int)SystemClock.elapsedRealtime();
    }

    /**
     * Reads an asset as text, joining lines without line breaks, which is harmless for JSON.
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error the partial text is discarded so the method returns "" rather than a
            // truncated file.
            stringBuilder.delete(0, stringBuilder.length());
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The reader is closed in the finally block whether or not reading succeeded; the result
        // is trimmed of surrounding whitespace.
        return stringBuilder.toString().trim();
    }

    //获取当前的网络状态 true是连接
    //需要权限 android.permission.ACCESS_NETWORK_STATE
    public static boolean getNetworkState()
    {
        Context context = AppActivity.instance;
        //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (context != null)
        {
            // Before API 23 the active NetworkInfo type is used; from API 23 on, the transports of
            // the active network are checked instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                //获取网络连接管理的对象
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null)
                {
                    // Only Wi-Fi or mobile data counts as connected; any other network type falls
                    // through to false.
                    if (info.getType() == ConnectivityManager.TYPE_WIFI)
                    {
                        return true;
                    }
                    else if(info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return true;
                    }
                }
            } else {
                Network net = connectivityManager.getActiveNetwork();
                if (net != null) {
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(net);

                    if (capabilities != null) {
                        // Only Wi-Fi or cellular transports count; a network with other transports
                        // returns false.
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            return true;
                        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Fixed literal, independent of which SDKs are loaded.
     */
    public static String getPackageChannel() {
        return "TapTap";
    }

    /**
     * Colon-separated SHA-1 of the package signing certificate, as produced by getpkgSHA1.
     */
    public static String getSHA1() {
        return getpkgSHA1();
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static int getSafeInsetTop(){
        // Returns the top cutout inset in pixels on API 28 and above; older systems or screens
        // without a cutout give 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = AppActivity.instance.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                return displayCutout.getSafeInsetTop();
            }
        }

        return 0;
    }

    /**
     * Returns false at once when offline. If the clock is not yet verified it starts a background
     * check and returns the current value without waiting, so the first call usually returns false
     * and the real answer arrives through the script callback in timeCheckout.
     */
    public static boolean getTimeVerify() {
        if(!getNetworkState()) return false;
        if(!timeVerify) timeCheckout();
        Log.d(TAG, "getTimeVerify: " + timeVerify);
        return timeVerify;
    }

    /**
     * 网络时间获取：通过指定网站响应中的日期获取当前时间
     *
     * @return long: 当前时间的毫秒数，失败时为0
     */
    private static long getWebsiteDatetime(String address) {
        try {
            URL url = new URL(address);
            URLConnection uc = url.openConnection();//生成连接对象
            uc.connect(); //发出连接
            // getDate reads the response Date header as milliseconds since the epoch, and gives 0
            // when the header is missing; the 0 return below covers connection errors the same
            // way, so callers treat 0 as no answer.
            long webTime = uc.getDate(); //取得网站日期时间

            Log.d(TAG, "getWebsiteDatetime: " + address + " : " + webTime);
            return webTime;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * get package SHA1
     * @return package SHA1
     */
    public static String getpkgSHA1() {

        PackageManager pm = AppActivity.instance.getPackageManager();
        String pkgName = AppActivity.instance.getPackageName();

        // get package info
        PackageInfo pInfo = null;
        try {
            // GET_SIGNATURES makes the returned PackageInfo carry the signing certificates used
            // below.
            pInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // encode package Info to X509 Certificate
        byte[] sig = pInfo.signatures[0].toByteArray();
        ByteArrayInputStream bis = new ByteArrayInputStream(sig);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        X509Certificate cert = null;
        try {
            cert = (X509Certificate) cf.generateCertificate(bis);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        // compute hash SHA1
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // Hashes the full encoded certificate and formats the 20-byte digest with
            // byte2HexFormatted; null is returned if hashing or encoding throws.
            byte[] ctBytes = md.digest(cert.getEncoded());

            return byte2HexFormatted(ctBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void gotoMarket() {
        for(SdkBase sdk : sdks){
            sdk.gotoMarket();
        }
    }

    /**
     * Looks up a vendor notch helper by class name through reflection and calls its static
     * no-argument method; any missing class, method or failed call is logged and the result stays
     * false.
     */
    public static boolean hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> notchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = notchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the receiver passed to invoke is ignored.
            ret = (boolean) get.invoke(notchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "hasNotchInScreen Exception");
        } finally {
            // Returning from finally ensures the method yields ret even when an exception was
            // caught.
            return ret;
        }
    }

    /**
     * Runs on the UI thread because view visibility can only be changed there; GONE also removes
     * the view from layout.
     */
    public static void hideSplash(){
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(sSplashBgImageView != null) {
                    sSplashBgImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Order matters: initSdk must fill the SDK list before each SDK's init is called.
     */
    public static void init(Activity activity) {
        initSdk(activity);
        for(SdkBase sdk : sdks) {
            sdk.init(activity);
        }
    }

    /**
     * Confirming first forwards onBackPressed to every SDK, then finishes the activity; cancelling
     * only dismisses the dialog.
     */
    private static void initDialog(){
        builder = new AlertDialog.Builder(AppActivity.instance);
        builder.setTitle("退出游戏");
        builder.setMessage("确认退出游戏吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
                AppActivity.instance.finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * sdk.json is expected to hold a "sdkPath" array of fully qualified class names. A parse error
     * stops loading the remaining names, while a class that fails to load is skipped inside
     * putSdk; the exit dialog is built either way.
     */
    private static void initSdk(Activity activity) {
        try {
            String jsonStr     = getJson(activity, "sdk.json");
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray sdkArray = jsonObject.getJSONArray("sdkPath");
            int sdkCount = sdkArray.length();
            for (int i = 0; i < sdkCount; i++)
                putSdk(sdkArray.getString(i));
        } catch (Exception e) {
            e.printStackTrace();
        }

        initDialog();
    }

    /**
     * Returns true once the intent is started, false if startActivity throws, for example when no
     * installed app handles the URI.
     */
    public static boolean joinQQGroup() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
        try {
            AppActivity.instance.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    public static void leisureGameSubject() {
        for(SdkBase sdk : sdks) {
            sdk.leisureGameSubject();
        }
    }

    /**
     * Starts user login on every loaded SDK.
     */
    public static void login() {
        for(SdkBase sdk : sdks) {
            sdk.userLogin();
        }
    }

    /**
     * From API 23 on, storage permission is checked at runtime first; older systems grant it at
     * install, so sharing starts directly.
     */
    public static void nativeShare() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission();
        } else {
            share();
        }
    }

    /**
     * Requires init to have run, since builder is created in initDialog.
     */
    public static void nativeShowDialog(){
        builder.show();
    }

    /**
     * The activity callbacks below are forwarded to every loaded SDK in list order, with no
     * filtering and no return value.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        for(SdkBase sdk : sdks){
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onBackPressed() {
        for(SdkBase sdk : sdks){
            sdk.onBackPressed();
        }
    }

    public static void onConfigurationChanged(Configuration newConfig){
        for(SdkBase sdk : sdks){
            sdk.onConfigurationChanged(newConfig);
        }
    }

    public static void onCreate(Activity activity) {
        for(SdkBase sdk : sdks){
            sdk.onCreate(activity);
        }
    }

    public static void onDestroy(){
        for(SdkBase sdk : sdks){
            sdk.onDestroy();
        }
    }

    public static void onEvent(final String data) {
        AppActivity activity = AppActivity.instance;
        for(SdkBase sdk : sdks){
            sdk.onEvent(activity, data);
        }
    }

    public static void onNewIntent(Intent intent){
        for(SdkBase sdk : sdks){
            sdk.onNewIntent(intent);
        }
    }

    public static void onPageEnd(final String pageName) {
        AppActivity activity = AppActivity.instance;
        for(SdkBase sdk : sdks){
            sdk.onPageEnd(activity, pageName);
        }
    }

    public static void onPageStart(final String pageName) {
        AppActivity activity = AppActivity.instance;
        for(SdkBase sdk : sdks){
            sdk.onPageStart(activity, pageName);
        }
    }

    public static void onPause(){
        for(SdkBase sdk : sdks){
            sdk.onPause();
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        for(SdkBase sdk : sdks){
            sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void onRestart(){
        for(SdkBase sdk : sdks){
            sdk.onRestart();
        }
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState){
        for(SdkBase sdk : sdks){
            sdk.onRestoreInstanceState(savedInstanceState);
        }
    }

    public static void onResume(){
        for(SdkBase sdk : sdks){
            sdk.onResume();
        }
    }

    public static void onSaveInstanceState(Bundle outState){
        for(SdkBase sdk : sdks){
            sdk.onSaveInstanceState(outState);
        }
    }

    public static void onStart(){
        for(SdkBase sdk : sdks){
            sdk.onStart();
        }
    }

    public static void onStop(){
        for(SdkBase sdk : sdks){
            sdk.onStop();
        }
    }

    /**
     * Only copies a fixed text to the clipboard; no activity is started here.
     */
    public static void openWechat() {
        ClipboardManager cm = (ClipboardManager) AppActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Sample-Studio", "复制 Sample-Studio 成功，请前往微信搜索关注！超多游戏福利尽在官方公众号，等你来领哦~");
        cm.setPrimaryClip(clipData);
    }

    /**
     * The payment JSON is parsed once and the same parsed object goes to every SDK.
     */
    public static void pay(final String json) {
        AppActivity activity = AppActivity.instance;
        PayParamsDesc payParamsDesc = PayParamsDesc.parse(json);
        for(SdkBase sdk : sdks) {
            sdk.pay(activity, payParamsDesc);
        }
    }

    /**
     * Needs a public no-argument constructor and a class that extends SdkBase; any failure,
     * including a failed cast, is logged and the name is skipped. The SDK's TAG is set to its
     * class name, which the reward ad log shows.
     */
    private static void putSdk(String sdkName) {
        try {
            Class<?> cls = Class.forName(sdkName);
            SdkBase sdk = (SdkBase) cls.newInstance();
            sdk.TAG = sdkName;
            sdks.add(sdk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If permission is already granted, sharing starts now; otherwise the request is made with
     * code SHARE and its result comes back through onRequestPermissionsResult.
     */
    private static void requestPermission() {
        if (ContextCompat.checkSelfPermission(AppActivity.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(AppActivity.instance, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(AppActivity.instance,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionType.SHARE);
        } else {
            share();
        }
    }

    /**
     * The message/rfc822 type limits the chooser to mail apps; s is the single recipient address.
     */
    public static void sendEmail(String s) {
        Intent data = new Intent(Intent.ACTION_SEND);
        data.setType("message/rfc822");
        data.putExtra(Intent.EXTRA_EMAIL, new String[]{s});
        data.putExtra(Intent.EXTRA_SUBJECT, "您的建议");
        data.putExtra(Intent.EXTRA_TEXT, "填写上你的建议");
        AppActivity.instance.startActivity(Intent.createChooser(data, "Select email application."));
    }

    /**
     * Runs on the UI thread. The asset image is decoded and inserted into the media store to get a
     * content URI that other apps can read, then offered through a share chooser; an I/O error is
     * only logged.
     */
    public static void share() {
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    InputStream image = AppActivity.instance.getAssets().open("shareimage.jpg");

                    Bitmap bitmap = BitmapFactory.decodeStream(image);
                    image.close();

                    String url = MediaStore.Images.Media.insertImage(AppActivity.instance.getContentResolver(), bitmap, null,null);
                    Uri bmpUri = Uri.parse(url);
                    intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "title");

                    Intent chooser = Intent.createChooser(intent, "dialogTitle");
                    AppActivity.instance.startActivity(chooser);

                } catch (IOException e) {
                    Log.d("ShareException", "run: " + e.toString());
                }
            }
        });
    }

    /**
     * Only the first ad SDK in list order shows the banner.
     */
    public static void showBannerAd(String json) {
        AppActivity activity = AppActivity.instance;
        AdParamsDesc adParamsDesc = AdParamsDesc.parse(json);
        for(SdkBase sdk : sdks) {
            if (sdk.getIsAdSdk()) {
                sdk.showBannerAd(activity, adParamsDesc);
                break;
            }
        }
    }

    public static void showChildPrivacyPolicyDetail() {
        AppActivity activity = AppActivity.instance;
        for(SdkBase sdk : sdks) {
            sdk.showChildPrivacyPolicyDetail(activity);
        }
    }

    public static void showChildUserProtocolDetail() {
        AppActivity activity = AppActivity.instance;
        for(SdkBase sdk : sdks) {
            sdk.showChildUserProtocolDetail(activity);
        }
    }

    /**
     * Like the banner, interstitial and interstitial video ads go to the first ad SDK only, even
     * if that SDK cannot show one.
     */
    public static void showInterstitialAd(String json) {
        AppActivity activity = AppActivity.instance;
        AdParamsDesc adParamsDesc = AdParamsDesc.parse(json);
        for(SdkBase sdk : sdks) {
            if (sdk.getIsAdSdk()) {
                sdk.showInterstitialAd(activity, adParamsDesc);
                break;
            }
        }
    }

    public static void showInterstitialVideoAd(String json) {
        AppActivity activity = AppActivity.instance;
        AdParamsDesc adParamsDesc = AdParamsDesc.parse(json);
        for(SdkBase sdk : sdks) {
            if (sdk.getIsAdSdk()) {
                sdk.showInterstitialVideoAd(activity, adParamsDesc);
                break;
            }
        }
    }

    /**
     * Unlike the other show methods, every ad SDK is asked to show a native ad, with no early
     * stop.
     */
    public static void showNativeAd(String json){
        AppActivity activity = AppActivity.instance;
        AdParamsDesc adParamsDesc = AdParamsDesc.parse(json);
        for(SdkBase sdk : sdks){
            if(sdk.getIsAdSdk()){
                sdk.showNativeAd(activity, adParamsDesc);
            }
        }
    }

    public static void showPrivacyPolicy() {
        AppActivity activity = AppActivity.instance;
        for(SdkBase sdk : sdks) {
            sdk.showPrivacyPolicy(activity);
        }
    }

    public static void showPrivacyPolicyDetail() {
        AppActivity activity = AppActivity.instance;
        for(SdkBase sdk : sdks) {
            sdk.showPrivacyPolicyDetail(activity);
        }
    }

    /**
     * Picks the first ad SDK that reports it can show a reward ad. The log line also calls
     * couldShowRewardAd, so each SDK is asked twice per loop pass.
     */
    public static void showRewardAd(String json) {
        AppActivity activity = AppActivity.instance;
        AdParamsDesc adParamsDesc = AdParamsDesc.parse(json);
        for(SdkBase sdk : sdks) {
            Log.d("TTAdSdkBase", "showRewardAd1: " + sdk.getIsAdSdk() + ":" + sdk.couldShowRewardAd(activity, adParamsDesc) + ":" + sdk.TAG);
            if (sdk.getIsAdSdk() && sdk.couldShowRewardAd(activity, adParamsDesc)) {
                sdk.showRewardAd(activity, adParamsDesc);
                break;
            }
        }
    }

    /**
     * Adds a full-screen image on top of the current content; the reference is kept so hideSplash
     * can hide it later.
     */
    public static void showSplash(){
        sSplashBgImageView = new ImageView(AppActivity.instance);
        sSplashBgImageView.setImageResource(R.drawable.splashimage);
        AppActivity.instance.addContentView(sSplashBgImageView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
    }

    public static void showSplashedVideoAd(String json) {
        AppActivity activity = AppActivity.instance;
        AdParamsDesc adParamsDesc = AdParamsDesc.parse(json);
        for(SdkBase sdk : sdks) {
            if(sdk.getIsAdSdk()) {
                sdk.showSplashedVideoAd(activity, adParamsDesc);
                break;
            }
        }
    }

    /**
     * The toast is posted to the UI thread so this method can be called from any thread.
     */
    public static void showToast(final String text){
        Log.d(TAG, "showToast: " + text);
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(AppActivity.instance, text, Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    Looper.prepare();
                    Toast.makeText(AppActivity.instance, text, Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }
        });
    }

    public static void showUserProtocolDetail() {
        AppActivity activity = AppActivity.instance;
        for(SdkBase sdk : sdks) {
            sdk.showUserProtocolDetail(activity);
        }
    }

    public static void startLevel(final String level) {
        AppActivity activity = AppActivity.instance;
        for(SdkBase sdk : sdks) {
            sdk.startLevel(activity, level);
        }
    }

    /**
     * Any-true: the switch is on if at least one SDK reports it on for this key, false when no SDK
     * is loaded.
     */
    public static boolean swichState(final String key){
        boolean flag = false;
        for(SdkBase sdk : sdks){
            if(sdk.swichState(key)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Starts a background thread unless one is already running. Local time is read once before any
     * request, then each site is tried in order; e.g. local 1,000,000 ms and web 1,045,000 ms
     * differ by 45,000 ms, within 60,000, so the check passes, while a 70,000 ms gap moves on to
     * the next site.
     */
    public static void timeCheckout() {
        if(timeCheckoutThread != null) return;
        timeCheckoutThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reset at the start so a failed check leaves false even if an earlier check had
                // passed.
                timeVerify = false;
                long localTime = System.currentTimeMillis();
                for(int webI=0; webI<websites.length; webI++) {
                    long webTime = getWebsiteDatetime(websites[webI]);
                    long difference = Math.abs(webTime - localTime);
                    Log.d(TAG, "getTime: " + webTime + " : " + localTime + ":" + difference);
                    // webTime > 0 excludes unreachable sites and missing Date headers, whose 0
                    // would otherwise be compared with local time.
                    if(webTime>0 && difference<=maxDifference){
                        timeVerify = true;
                        timeCheckoutThread = null;
                        break;
                    }
                }
                // Reports the result to the script side as a call such as
                // timeVerifyRequestOver(true), then clears the thread field so a later check can
                // start.
                Cocos2dxJavascriptJava.staticExcute("cc.SdkManager.timeVerifyRequestOver(" + timeVerify + ")");
                timeCheckoutThread = null;
            }
        });
        timeCheckoutThread.start();
    }
}
