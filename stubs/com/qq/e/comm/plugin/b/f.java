// Stand-in for the ad service's plugin, which can't be had here: EventDataCollector.loadPlugin
// creates it by this name, and it logs the layout and the session data it is given (the plugin
// report) under the tag "PluginLoader".
package com.qq.e.comm.plugin.b;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.qq.e.comm.plugin.b.loader.PluginLoader;

public class f implements PluginLoader {
    @Override
    public void load(String layout, AdReportData sessionData, PluginManager manager) {
        Log.i("PluginLoader", manager + " " + layout + " " + JSON.toJSONString(sessionData));
    }
}
