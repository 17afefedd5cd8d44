/*
 * Divides by the display density and rounds: 300 px at density 2.0 gives 150 dp, and 301 px at 3.0
 * gives 100.
 */
package com.qq.e.comm.plugin.util;

import android.content.Context;

/**
 * px与dp换算
 */
public class DpUtil {
    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
