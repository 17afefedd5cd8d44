/*
 * Answers device-state questions with platform calls: screen size, hardware-feature and
 * installed-package probes, su files on disk, background and screen state, and whether
 * accessibility is on. Most methods use the Context they are given; getScreenSize and
 * getAccessibilityState fetch GDTADManager's context themselves and return nulls or "0" before
 * init. getStatusIntent packs two booleans into an Intent, and isBackground and isScreenOff read
 * them back.
 */
package com.qq.e.comm.plugin.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.accessibility.AccessibilityManager;

import com.qq.e.comm.managers.GDTADManager;

import java.io.File;

/**
 * 设备状态
 */
public class DeviceUtil {
    /**
     * isRooted returns at the first of these paths that exists; what the file holds is never
     * checked.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    /**
     * The screen's width and height in px; nulls before the manager has a context.
     */
    public static Pair<Integer, Integer> getScreenSize() {
        Context context = GDTADManager.getInstance().getAppContext();
        if (context == null) {
            return new Pair<>(null, null);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean hasGps(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    public static boolean hasGooglePlay(Context context) {
        return isInstalled(context, "com.android.vending");
    }

    /**
     * QQ is installed, so a QQ login can be offered.
     */
    public static boolean isQQLogin(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags of 0 ask for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * One intent that carries whether this app is in the background and whether the screen is off.
     */
    public static Intent getStatusIntent(Context context) {
        // getMyMemoryState fills this record for the calling process; any importance other than
        // IMPORTANCE_FOREGROUND, a merely visible state included, counts as background.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return new Intent()
                .putExtra("background", info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                .putExtra("screenOff", !pm.isInteractive());
    }

    public static boolean isBackground(Intent intent) {
        // A missing extra reads as false, so an Intent not built by getStatusIntent reports
        // foreground and screen on.
        return intent.getBooleanExtra("background", false);
    }

    public static boolean isScreenOff(Intent intent) {
        return intent.getBooleanExtra("screenOff", false);
    }

    /**
     * "1" when an accessibility service is on, "0" when none is or before the manager has a context.
     */
    public static String getAccessibilityState() {
        Context context = GDTADManager.getInstance().getAppContext();
        if (context == null) {
            return "0";
        }
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am.isEnabled() ? "1" : "0";
    }
}
