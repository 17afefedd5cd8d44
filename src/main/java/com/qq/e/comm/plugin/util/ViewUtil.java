package com.qq.e.comm.plugin.util;

import android.graphics.Rect;
import android.view.View;

/**
 * view可见性
 */
public class ViewUtil {
    /**
     * The share of the view's area that shows on screen, from 0 to 1; 0 when nothing shows.
     */
    public static float getVisibleRatio(View view) {
        Rect visible = new Rect();
        // long keeps width times height from overflowing int.
        long area = (long) view.getWidth() * view.getHeight();
        if (area == 0 || !view.isShown() || !view.getGlobalVisibleRect(visible)) {
            return 0;
        }
        // Example: a 300x200 view with 300x100 on screen gives 0.5.
        return (float) visible.width() * visible.height() / area;
    }

    public static boolean isVisible(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
