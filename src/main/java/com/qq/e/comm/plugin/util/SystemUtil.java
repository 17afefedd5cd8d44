/*
 * Static checks on the running app and system: whether the app is debuggable, whether build fields
 * look like an emulator's, and when the device booted. Of the three, only isDebuggable uses its
 * Context parameter.
 */
package com.qq.e.comm.plugin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.SystemClock;

/**
 * 系统状态
 */
public class SystemUtil {
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Emulator builds name themselves in Build's fields.
     */
    public static boolean isSimulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }

    /**
     * Wall-clock time of the boot, in ms.
     */
    public static long getBootTime(Context context) {
        // Current time minus time since boot, sleep included: with the clock at 1,000,000 ms and
        // elapsedRealtime at 400,000 ms, boot was at 600,000. Changing the wall clock moves the
        // result.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }
}
