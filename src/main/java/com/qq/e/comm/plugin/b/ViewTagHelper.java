package com.qq.e.comm.plugin.b;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 为view分配固定的id
 */
public class ViewTagHelper {
    /**
     * Weak keys, so a view with no other references drops out and is not kept alive here.
     */
    private static final Map<View, Integer> ids = new WeakHashMap<>();
    private static int lastId = 0;

    /**
     * The same id for one view on every call; each new view gets the next id.
     */
    public static synchronized int getViewId(View view) {
        Integer id = ids.get(view);
        if (id == null) {
            // Ids start at 1 and are never reused, even after a view is collected.
            id = ++lastId;
            ids.put(view, id);
        }
        return id;
    }
}
