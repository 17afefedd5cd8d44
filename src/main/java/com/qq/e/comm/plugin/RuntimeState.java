package com.qq.e.comm.plugin;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;

/**
 * 运行时状态
 */
public class RuntimeState {
    /**
     * Holds no state of its own; each call reads the manager's current context.
     */
    private static final RuntimeState instance = new RuntimeState();

    public static RuntimeState getInstance() {
        return instance;
    }

    /**
     * The current screen orientation (Configuration.ORIENTATION_*); null before the manager has a
     * context.
     */
    public Integer getOrientation() {
        Context context = GDTADManager.getInstance().getAppContext();
        // The configuration is read on every call, so a rotation shows on the next call.
        return context == null ? null : context.getResources().getConfiguration().orientation;
    }
}
