// Stand-in for the Bugly crash-report service, which can't be reached here: it keeps what init
// gives it and logs each exception posted to it under the tag "CrashReport".
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static Context context;
    private static String appId;
    private static boolean debug;

    public static void initCrashReport(Context context, String appId, boolean debug) {
        CrashReport.context = context;
        CrashReport.appId = appId;
        CrashReport.debug = debug;
        Log.i("CrashReport", "init " + appId);
    }

    public static void postCatchedException(Throwable thr) {
        if (context == null) {
            Log.w("CrashReport", "not inited, dropped " + thr);
            return;
        }
        Log.i("CrashReport", "posted to " + appId + (debug ? " (debug): " : ": ") + thr);
    }
}
