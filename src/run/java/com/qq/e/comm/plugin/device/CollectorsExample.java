/*
 * Drives the collector chain inside Robolectric. prepareDevice comes first because sendSensor
 * looks up the sensors it registers, and GDTADManager gets the application before any collector is
 * built. The events collector is made before the readings and touches are sent. The report comes
 * from the outermost wrapper and is printed through fastjson. The page, count and flag setters
 * then run before loadPlugin, and the PluginLoader log entries are printed after it.
 */
package com.qq.e.comm.plugin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.ad.AdItem;
import com.qq.e.comm.plugin.b.AdReportData;

import org.cocos2dx.javascript.GameLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Does what the ad SDK does with the collectors: an ad view on screen, a tap on it, one report
 * collected through the wrapped collectors and printed as JSON, then the plugin loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectorsExample {
    @Test
    public void run() throws Exception {
        GameLauncher.prepareDevice();
        Context context = RuntimeEnvironment.getApplication();
        GDTADManager.getInstance().init(context);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(300, 200));
        // Runs pending main-looper work so the view is attached and laid out at 300 × 200 before
        // anything measures it.
        shadowOf(Looper.getMainLooper()).idle();
        AdItem item = new AdItem("https://example.com/click", "video");

        EventDataCollector events = new EventDataCollector(view, item);
        // An x and y of 6.93 each add up to about 9.8, one g, split evenly between the two axes.
        GameLauncher.sendSensor(Sensor.TYPE_ACCELEROMETER, 0L, 0, 6.93f, 6.93f);
        GameLauncher.sendSensor(Sensor.TYPE_MAGNETIC_FIELD, 0L, 0, 20, -40);
        long now = SystemClock.uptimeMillis();
        // Down at (120, 80), then up at (124, 82) 90 ms later; both events share the same down
        // time.
        events.recordTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 80, 0), false);
        events.recordTouch(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 124, 82, 0), false);
        AdReportData report = new SettingsInfoCollector(new DeviceInfoCollector(context,
                new ViewEventCollector(view, item, events, 1))).collect();
        System.out.println("report: " + JSON.toJSONString(report, true));

        events.setPageIndex(1);
        events.setPageCount(3);
        events.setAdCount(5);
        events.setSourceFlag(true);
        events.setStateFlag(true);
        events.loadPlugin("{\"type\":\"card\"}");
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("PluginLoader")) {
            System.out.println("plugin report: " + log.msg);
        }
        events.stop();
    }
}
