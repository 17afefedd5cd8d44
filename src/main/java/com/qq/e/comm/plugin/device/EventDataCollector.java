/*
 * Collects per-ad event data: device tilt from an OrientationSensor started in the constructor,
 * touch coordinates recorded through a ViewEventCollector, and ad fields added in collect. It
 * keeps two separate AdReportData objects. reportData is the one collect returns and recordTouch
 * writes into. sessionData is filled by the setters and handed to the plugin loader by loadPlugin.
 * stop must be called to unregister the sensor listeners.
 */
package com.qq.e.comm.plugin.device;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.qq.e.comm.plugin.ad.AdItem;
import com.qq.e.comm.plugin.b.AdReportData;
import com.qq.e.comm.plugin.b.PluginManager;
import com.qq.e.comm.plugin.b.loader.PluginLoader;
import com.qq.e.comm.plugin.device.DeviceInfoCollector.OrientationSensor;

/**
 * 事件相关的数据采集器-设备方向、点击事件、插件上报
 */
public class EventDataCollector implements DataSource {

    private OrientationSensor orientationSensor;
    /**
     * Its data source is this collector, and recordTouch passes it reportData to write touches
     * into.
     */
    private ViewEventCollector touchCollector;
    private PluginLoader pluginLoader;
    /**
     * The same object is returned by every collect, so fields from earlier calls persist.
     */
    private AdReportData reportData = new AdReportData();
    /**
     * Page, source and plugin state for the session, kept apart from the per-event report.
     */
    private AdReportData sessionData = new AdReportData();
    private AdItem adItem;

    /**
     * 新建EventDataCollector
     * @param root
     */
    public EventDataCollector(View root, AdItem adItem) {
        this.adItem = adItem;
        orientationSensor = new OrientationSensor(root.getContext().getApplicationContext());
        // The sensors run from construction until stop is called.
        orientationSensor.start();
        touchCollector = new ViewEventCollector(root, adItem, this, 0);
    }

    public AdItem getAdItem() {
        return adItem;
    }

    public void setPageIndex(int index) {
        this.sessionData.pageIndex = String.valueOf(index);
    }

    /**
     * 记录触摸事件
     */
    public void recordTouch(MotionEvent motionEvent, boolean isParent) {
        touchCollector.recordTouch(motionEvent, isParent, reportData);
    }

    /**
     * 加载插件容器
     *
     */
    public void loadPlugin(String layout) {
        try {
            // Loaded by class name through reflection; on failure the stack trace is printed and
            // any loader from an earlier call is kept.
            pluginLoader = (PluginLoader)Class.forName("com.qq.e.comm.plugin.b.f").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pluginLoader != null) {
            pluginLoader.load(layout, sessionData, PluginManager.DEFAULT);
        }
    }

    public void setSourceFlag(boolean isFeatured) {
        this.sessionData.sourceFlag = isFeatured ? "1" : "0";
    }

    public AdReportData getSessionData() {
        return sessionData;
    }

    public void setPageCount(int size) {
        this.sessionData.pageCount = String.valueOf(size);
    }

    public void setStateFlag(boolean hasPlugin) {
        // "2" with a plugin, "1" without.
        this.sessionData.pluginState = hasPlugin ? "2" : "1";
    }

    @Override
    public AdReportData collect() {
        String clickUrl = this.adItem.getClickUrl();
        if (!TextUtils.isEmpty(clickUrl)) {
            reportData.clickUrl = clickUrl;
        }
        // 1 when the ad has type extra data, 2 when that is null or empty.
        reportData.extAdParam = String.valueOf(TextUtils.isEmpty(this.adItem.getAdTypeExtra()) ? 2 : 1);
        // Index 0 is pitch and index 1 roll; the azimuth at index 2 is not reported.
        int[] orientations = orientationSensor.getOrientation();
        if (orientations != null) {
            reportData.pitch = String.valueOf(orientations[0]);
            reportData.roll = String.valueOf(orientations[1]);
        }
        // "1" unless setStateFlag has set the state.
        if (sessionData.pluginState == null) {
            sessionData.pluginState = "1";
        }
        return reportData;
    }

    public void setAdCount(int size) {
        // Writes sessionData.extAdParam, separate from the reportData.extAdParam that collect
        // sets.
        this.sessionData.extAdParam = String.valueOf(size);
    }

    public void stop() {
        if (orientationSensor != null) {
            orientationSensor.stop();
        }
    }

}
