/*
 * One method that receives the layout text, the session's report and a manager.
 */
package com.qq.e.comm.plugin.b.loader;

import com.qq.e.comm.plugin.b.AdReportData;
import com.qq.e.comm.plugin.b.PluginManager;

/**
 * 插件容器加载器
 */
public interface PluginLoader {
    void load(String layout, AdReportData sessionData, PluginManager manager);
}
