/*
 * Eagerly created singleton holding the application context and the settings read through it; both
 * stay null until init runs, so anything that reads them earlier gets null.
 */
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.managers.setting.SM;

/**
 * 广告管理器：保存应用上下文和配置
 */
public class GDTADManager {
    private static final GDTADManager instance = new GDTADManager();

    private Context appContext;
    private SM sm;

    public static GDTADManager getInstance() {
        return instance;
    }

    /**
     * The library's caller gives the context once, before any collector runs.
     */
    public synchronized void init(Context context) {
        // Keeps the application-wide context, not the one passed in, so the singleton never holds
        // on to an activity.
        appContext = context.getApplicationContext();
        sm = new SM(appContext);
    }

    public Context getAppContext() {
        return appContext;
    }

    public SM getSM() {
        return sm;
    }
}
