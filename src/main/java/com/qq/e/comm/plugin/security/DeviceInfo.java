/*
 * Answers device and process checks as small ints, pairs or strings, and queries the system again
 * on every call with no caching. Methods that need a context take it from GDTADManager's singleton
 * through context(), so they throw a NullPointerException before init; the class-loader, proxy and
 * SELinux checks need no context. Package lists are probed one name at a time, and the installed
 * names are joined with commas.
 */
package com.qq.e.comm.plugin.security;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.util.DeviceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备安全状态，需GDTADManager已持有上下文
 */
public class DeviceInfo {
    /**
     * Probed by getSafeApps; if any one of these is installed, getSecurityAppState returns 1.
     */
    private static final String[] SAFE_APPS = {"com.qihoo360.mobilesafe", "com.tencent.qqpimsecure", "com.lbe.security"};
    /**
     * Probed by getDangerousApps, whose result lists the installed ones in this array's order.
     */
    private static final String[] DANGEROUS_APPS = {"de.robv.android.xposed.installer", "com.saurik.substrate",
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.kingroot.kinguser"};

    private static Context context() {
        return GDTADManager.getInstance().getAppContext();
    }

    /**
     * SIM卡状态，TelephonyManager.SIM_STATE_*
     */
    public static int getSmState() {
        return ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
    }

    /**
     * 1 when a hooking framework is loaded in this process.
     */
    public static int getInState() {
        try {
            // Passing false loads the class without running its static initializers, and only the
            // system class loader is searched.
            Class.forName("de.robv.android.xposed.XposedBridge", false, ClassLoader.getSystemClassLoader());
            return 1;
        } catch (ClassNotFoundException e) {
            return 0;
        }
    }

    /**
     * 1 when an HTTP proxy is set.
     */
    public static int getPcsState() {
        // A missing property and an empty one both read as 0.
        return TextUtils.isEmpty(System.getProperty("http.proxyHost")) ? 0 : 1;
    }

    /**
     * SELinux present, and enforcing, each 1 or 0.
     */
    public static Pair<Integer, Integer> getSeState() {
        int enforcing = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/fs/selinux/enforce"))) {
            // Only an exact first line of "1" counts; "0", a line with spaces around the digit or
            // an empty file all give 0.
            enforcing = "1".equals(reader.readLine()) ? 1 : 0;
        } catch (Exception e) {
            // Unreadable counts as not enforcing.
        }
        // The first element only checks that the directory exists, so a device can report (1, 0)
        // when the enforce file says something else or cannot be read.
        return new Pair<>(new File("/sys/fs/selinux").exists() ? 1 : 0, enforcing);
    }

    /**
     * 开发者选项
     */
    public static int getDoState() {
        return Settings.Global.getInt(resolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
    }

    /**
     * USB调试
     */
    public static int getAcState() {
        return Settings.Global.getInt(resolver(), Settings.Global.ADB_ENABLED, 0);
    }

    public static String getSafeApps() {
        return installed(SAFE_APPS);
    }

    public static String getDangerousApps() {
        return installed(DANGEROUS_APPS);
    }

    public static int getSecurityAppState() {
        // Calls getSafeApps again, which repeats every package probe; the result is 1 when at
        // least one listed package is installed.
        return TextUtils.isEmpty(getSafeApps()) ? 0 : 1;
    }

    private static ContentResolver resolver() {
        return context().getContentResolver();
    }

    /**
     * The installed ones among the packages, joined with commas.
     */
    private static String installed(String[] packages) {
        List<String> found = new ArrayList<>();
        for (String name : packages) {
            if (DeviceUtil.isInstalled(context(), name)) {
                found.add(name);
            }
        }
        // With nothing found the result is an empty string, and getSecurityAppState reads that as
        // 0; a single match comes back as one name with no comma.
        return TextUtils.join(",", found);
    }
}
