/*
 * Exercises the ad device collectors under Robolectric. An EventDataCollector records touches and
 * sensor data, and ViewEventCollector, DeviceInfoCollector and SettingsInfoCollector each wrap
 * another source of AdReportData, so collect() on the outermost one returns a single report filled
 * by every layer. setUp builds one 300×200 view inside a live activity, which the tests share. The
 * tests check which values are cached, which are read again on each collect, and which depend on
 * the collect mode passed to ViewEventCollector.
 */
package com.qq.e.comm.plugin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.SM;
import com.qq.e.comm.plugin.ad.AdItem;
import com.qq.e.comm.plugin.b.AdReportData;

import java.lang.reflect.Field;

import org.cocos2dx.javascript.GameLauncher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** B1–B4, with the collectors wrapped as the ad SDK wraps them. */
@RunWith(RobolectricTestRunner.class)
public class CollectorsTest {
    private Context context;
    private View view;
    /**
     * viewDataByCollectMode shifts baseTime on this item; JUnit makes a new test instance per
     * method, so that shift stays out of the other tests.
     */
    private AdItem item = new AdItem("https://example.com/click", "video");

    @Before
    public void setUp() throws Exception {
        GameLauncher.prepareDevice();
        context = RuntimeEnvironment.getApplication();
        // The ad manager singleton is initialized before any collector runs;
        // settingsSwitchTheStatesOn later swaps a private field on this same instance.
        GDTADManager.getInstance().init(context);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new View(activity);
        // The fixed 300×200 layout params give the viewWidth "300" and visibleHeight "200" that
        // the tests expect.
        activity.setContentView(view, new FrameLayout.LayoutParams(300, 200));
        // Idling the main looper lets the layout pass run before any test measures the view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are both 0, so every synthetic event carries the same
        // timestamp.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void wrappedCollectorsFillOneReport() {
        EventDataCollector events = new EventDataCollector(view, item);
        // The down at (120, 80) supplies downX "120" and the up at (124, 82) supplies upY "82";
        // events then becomes the inner source that ViewEventCollector wraps with mode 1.
        events.recordTouch(touch(MotionEvent.ACTION_DOWN, 120, 80), false);
        events.recordTouch(touch(MotionEvent.ACTION_UP, 124, 82), false);
        AdReportData report = new SettingsInfoCollector(new DeviceInfoCollector(context,
                new ViewEventCollector(view, item, events, 1))).collect();
        assertEquals("https://example.com/click", report.clickUrl);
        assertEquals("120", report.downX);
        assertEquals("82", report.upY);
        assertEquals("1.0", report.pressure);
        assertEquals("300", report.viewWidth);
        assertEquals("0", report.relativeTime);
        assertEquals("320", report.screenWidth);
        assertEquals("com.coohex.game0025", report.packageName);
        assertEquals("5f2b8c41d07e9a36", report.deviceId);
        assertEquals("5", report.smState);
        assertEquals("2", report.sensorListenerCount);
        // stop() ends the sensor updates to this collector, as eventDataSessionAndPlugin shows.
        events.stop();
    }

    @Test
    public void deviceDataCachesWhatCannotChange() {
        // AdReportData::new as the inner source hands the collector an empty report, so only its
        // own fields get filled.
        DeviceInfoCollector collector = new DeviceInfoCollector(context, AdReportData::new);
        AdReportData report = collector.collect();
        assertEquals("470", report.screenHeight);
        assertEquals("1.0", report.density);
        assertEquals("1", report.orientation);
        assertEquals("0", report.gpsFlag);
        assertEquals("0", report.rootFlag);
        assertEquals("0", report.backgroundFlag);
        // bootTime is an absolute time in milliseconds, checked only to lie within ten minutes
        // (600000 ms) of now.
        assertTrue(Math.abs(Long.parseLong(report.bootTime) - System.currentTimeMillis()) < 600000);
        // Changing ANDROID_ID and the GPS feature between two collects splits the fields: deviceId
        // keeps its first value, so it is cached, while gpsFlag goes from "0" to "1", so it is
        // read on every collect.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "changed");
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        report = collector.collect();
        assertEquals("5f2b8c41d07e9a36", report.deviceId);
        assertEquals("1", report.gpsFlag);
    }

    @Test
    public void viewDataByCollectMode() {
        AdReportData touches = new AdReportData();
        // The same touches report is both the target of recordTouch and the inner source, so
        // collect() in mode 1 sees the recorded down and up.
        ViewEventCollector first = new ViewEventCollector(view, item, () -> touches, 1);
        first.recordTouch(touch(MotionEvent.ACTION_DOWN, 10, 20), false, touches);
        first.recordTouch(touch(MotionEvent.ACTION_UP, 30, 40), false, touches);
        AdReportData report = first.collect();
        assertEquals("10", report.downX);
        assertEquals("40", report.upY);
        assertEquals("1.0", report.touchSize);
        // With the view laid out and visible, the ratio is "1.00" and the visible height is the
        // full 200.
        assertEquals("1.00", report.visibleRatio);
        assertEquals("1", report.shownFlag);
        assertEquals("200", report.visibleHeight);
        assertEquals("0", report.relativeTime);
        assertTrue(System.currentTimeMillis() - item.baseTime < 1000);

        // A touch record serves one report only.
        item.baseTime -= 2000;
        report = new ViewEventCollector(view, item, AdReportData::new, 2).collect();
        assertNull(report.pressure);
        assertTrue(Long.parseLong(report.relativeTime) >= 2000);
        // Hiding the view and using mode 0 leaves relativeTime null and drops visibleRatio to
        // "0.00" and shownFlag to "0".
        view.setVisibility(View.GONE);
        report = new ViewEventCollector(view, item, AdReportData::new, 0).collect();
        assertNull(report.relativeTime);
        assertEquals("0.00", report.visibleRatio);
        assertEquals("0", report.shownFlag);
    }

    @Test
    public void eventDataSessionAndPlugin() {
        EventDataCollector events = new EventDataCollector(view, item);
        // The 0 after the timestamp is the x value; y and z carry 6.93 each.
        GameLauncher.sendSensor(Sensor.TYPE_ACCELEROMETER, 0L, 0, 6.93f, 6.93f);
        GameLauncher.sendSensor(Sensor.TYPE_MAGNETIC_FIELD, 0L, 0, 20, -40);
        events.setPageIndex(1);
        events.setPageCount(3);
        events.setAdCount(5);
        events.setSourceFlag(true);
        events.setStateFlag(true);
        // pluginState is already "2" from the two flags set above, before any collect.
        assertEquals("2", events.getSessionData().pluginState);
        AdReportData report = events.collect();
        assertEquals("-44", report.pitch);
        assertEquals("0", report.roll);
        // The report's extAdParam "1" differs from the ad count of 5 set above, which shows up
        // only in the session JSON.
        assertEquals("1", report.extAdParam);
        assertEquals("2", events.getSessionData().pluginState);
        events.loadPlugin("{\"type\":\"card\"}");
        // The PluginLoader log holds DEFAULT, the plugin JSON as given, and the session fields as
        // JSON with keys in alphabetical order; adCount's 5 appears there as extAdParam.
        assertEquals("DEFAULT {\"type\":\"card\"} {\"extAdParam\":\"5\",\"pageCount\":\"3\",\"pageIndex\":\"1\",\"pluginState\":\"2\",\"sourceFlag\":\"1\"}",
                ShadowLog.getLogsForTag("PluginLoader").get(0).msg);

        events.stop();
        // After stop(), a new accelerometer sample leaves pitch at "-44", so the collector no
        // longer takes sensor events.
        GameLauncher.sendSensor(Sensor.TYPE_ACCELEROMETER, 0L, 0, 0, 9.8f);
        assertEquals("-44", events.collect().pitch);
        // An item with a null click URL and an empty type yields extAdParam "2" rather than "1".
        assertEquals("2", new EventDataCollector(view, new AdItem(null, "")).collect().extAdParam);
    }

    @Test
    public void settingsSwitchTheStatesOn() throws Exception {
        // Three device conditions are set before collecting: an installed package, developer
        // settings on, and a JVM-wide proxy host property.
        PackageInfo security = new PackageInfo();
        security.packageName = "com.tencent.qqpimsecure";
        shadowOf(context.getPackageManager()).installPackage(security);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        System.setProperty("http.proxyHost", "127.0.0.1");
        AdReportData report = new SettingsInfoCollector(AdReportData::new).collect();
        // doState and pcsState turn on while acState and inState stay "0", and the installed
        // package is listed in safeApps with securityAppFlag "1".
        assertEquals("1", report.doState);
        assertEquals("0", report.acState);
        assertEquals("1", report.pcsState);
        assertEquals("0", report.inState);
        assertEquals("com.tencent.qqpimsecure", report.safeApps);
        assertEquals("1", report.securityAppFlag);

        Field sm = GDTADManager.class.getDeclaredField("sm");
        sm.setAccessible(true);
        // The singleton's private sm field is replaced by a bare Mockito mock, whose methods
        // return null, zero or false.
        sm.set(GDTADManager.getInstance(), Mockito.mock(SM.class));
        report = new SettingsInfoCollector(AdReportData::new).collect();
        // With that mock in place doState and seState stay null, yet safeApps is still filled.
        assertNull(report.doState);
        assertNull(report.seState);
        assertEquals("com.tencent.qqpimsecure", report.safeApps);
        // The proxy property is process-wide, so it is cleared to keep it out of later tests.
        System.clearProperty("http.proxyHost");
    }
}
