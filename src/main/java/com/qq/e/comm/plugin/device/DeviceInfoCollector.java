/*
 * Decorates another DataSource: collect first takes the wrapped source's AdReportData, then writes
 * device fields onto that same object and returns it. The fields are screen size in dp, several
 * device flags, package name, device id, boot time, density and carrier extras. Values that stay
 * fixed while the process runs are held in static CachedInfo fields shared by every instance, so
 * they are looked up once. OrientationSensor is a separate helper that keeps the latest
 * accelerometer and magnetic readings between start and stop and turns them into tilt angles on
 * request.
 */
package com.qq.e.comm.plugin.device;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.qq.e.comm.plugin.RuntimeState;
import com.qq.e.comm.plugin.b.AdReportData;
import com.qq.e.comm.plugin.util.CarrierUtil;
import com.qq.e.comm.plugin.util.DeviceUtil;
import com.qq.e.comm.plugin.util.DpUtil;
import com.qq.e.comm.plugin.util.IdUtil;
import com.qq.e.comm.plugin.util.SystemUtil;

/**
 * 设备相关的数据采集器
 *
 */
public class DeviceInfoCollector implements DataSource {

    /**
     * Used for dp conversion and for system queries on every collect.
     */
    private Context context;
    /**
     * Wrapped source; collect calls it first and writes into its result at once, so it must not
     * return null.
     */
    DataSource dataSource;

    /**
     * 新建DeviceInfoCollector
     * @param context
     * @param ds
     */
    public DeviceInfoCollector(Context context, DataSource ds) {
        this.context = context;
        this.dataSource = ds;
    }

    @Override
    public AdReportData collect() {
        // Every field set below replaces whatever the inner sources put there.
        AdReportData reportData = dataSource.collect();
        // A width or height of 0 means nothing is cached yet; the cache is filled only when both
        // dimensions come back non-null.
        if (CachedInfo.cachedWidth != 0 && CachedInfo.cachedHeight != 0) {
            reportData.screenWidth = String.valueOf(DpUtil.pxToDp(context, CachedInfo.cachedWidth));
            reportData.screenHeight = String.valueOf(DpUtil.pxToDp(context, CachedInfo.cachedHeight));
        } else {
            // The pixel size is what gets cached, and dp is recomputed on each call with the
            // current context.
            Pair<Integer, Integer> size = DeviceUtil.getScreenSize();
            if (size.first != null && size.second != null) {
                reportData.screenWidth = String.valueOf(DpUtil.pxToDp(context, size.first));
                reportData.screenHeight = String.valueOf(DpUtil.pxToDp(context, size.second));
                //更新缓存
                CachedInfo.cachedWidth = size.first;
                CachedInfo.cachedHeight = size.second;
            }
        }

        // Flags are encoded as the strings "1" or "0"; these three are read fresh on every call.
        reportData.gpsFlag = DeviceUtil.hasGps(context) ? "1" : "0";
        reportData.googlePlayFlag = DeviceUtil.hasGooglePlay(context) ? "1" : "0";
        reportData.qqLoginFlag = DeviceUtil.isQQLogin(context) ? "1" : "0";
        // -1 marks not yet computed; a cached 0 or 1 becomes "0" or "1" through String.valueOf,
        // matching the first-call encoding.
        if (CachedInfo.cachedRooted != -1) {
            reportData.rootFlag = String.valueOf(CachedInfo.cachedRooted);
        } else {
            int rooted = DeviceUtil.isRooted() ? 1 : 0;
            reportData.rootFlag = rooted == 1 ? "1" : "0";
            //更新缓存
            CachedInfo.cachedRooted = rooted;
        }
        // One status intent feeds both the background and screen-off checks, so both read the same
        // snapshot.
        Intent intent = DeviceUtil.getStatusIntent(context);
        reportData.backgroundFlag = DeviceUtil.isBackground(intent) ? "1" : "0";
        reportData.screenOffFlag = DeviceUtil.isScreenOff(intent) ? "1" : "0";
        // Same -1 sentinel scheme as the root flag.
        if (CachedInfo.cachedDebuggable != -1) {
            reportData.debugFlag = String.valueOf(CachedInfo.cachedDebuggable);
        } else {
            int debuggable = SystemUtil.isDebuggable(context) ? 1 : 0;
            reportData.debugFlag = debuggable == 1 ? "1" : "0";
            //更新缓存
            CachedInfo.cachedDebuggable = debuggable;
        }

        if (CachedInfo.cachedSimulator != -1) {
            reportData.simulatorFlag = String.valueOf(CachedInfo.cachedSimulator);
        } else {
            int simulator = SystemUtil.isSimulator(context) ? 1 : 0;
            reportData.simulatorFlag = simulator == 1 ? "1" : "0";
            //更新缓存
            CachedInfo.cachedSimulator = simulator;
        }

        // A null or empty cached name counts as uncached; the chained assignment fills the report
        // and the cache together.
        if (!TextUtils.isEmpty(CachedInfo.cachedPackageName)) {
            reportData.packageName = CachedInfo.cachedPackageName;
        } else {
            CachedInfo.cachedPackageName = reportData.packageName = context.getApplicationInfo().packageName;
        }

        // If getDeviceId returns empty, nothing usable is cached and the lookup repeats on the
        // next call.
        if (!TextUtils.isEmpty(CachedInfo.cachedDeviceId)) {
            reportData.deviceId = CachedInfo.cachedDeviceId;
        } else {
            CachedInfo.cachedDeviceId = reportData.deviceId = IdUtil.getDeviceId(context);
        }

        // 0 means uncached, so a boot time of 0 is looked up again on each call.
        if (CachedInfo.cachedBootTime != 0) {
            reportData.bootTime = String.valueOf(CachedInfo.cachedBootTime);
        } else {
            long bootTime = SystemUtil.getBootTime(context);
            reportData.bootTime = String.valueOf(bootTime);
            //更新缓存
            CachedInfo.cachedBootTime = bootTime;
        }

        reportData.accessibilityState = DeviceUtil.getAccessibilityState();

        // Orientation comes from shared runtime state; when it is null, the field keeps whatever
        // the wrapped source set.
        Integer orientation = RuntimeState.getInstance().getOrientation();
        if (orientation != null) {
            reportData.orientation = orientation.toString();
        }
        // Density is the display scale factor, e.g. 3.0 gives "3.0"; 0 counts as uncached, and
        // nothing is written if resources or metrics are null.
        if (CachedInfo.cachedDensity != 0) {
            reportData.density = String.valueOf(CachedInfo.cachedDensity);
        } else {
            Resources res = context.getResources();
            if (res != null) {
                DisplayMetrics displayMetrics = res.getDisplayMetrics();
                if (displayMetrics != null) {
                    reportData.density = String.valueOf(displayMetrics.density); //像素密度
                    //更新缓存
                    CachedInfo.cachedDensity = displayMetrics.density;
                }
            }
        }
        // Carrier extras are optional; a null pair leaves both fields untouched.
        Pair<String, String > opExtra = CarrierUtil.getOperatorExtra();
        if (opExtra != null) {
            reportData.opExtra1 = opExtra.first;
            reportData.opExtra2 = opExtra.second;
        }
        return reportData;
    }

    /**
     * App内设备参数缓存
     */
    private static final class CachedInfo {
        public static  int cachedWidth;
        public static  int cachedHeight;
        public static String cachedPackageName;
        public static String cachedDeviceId;
        public static int cachedRooted = -1;
        public static int cachedDebuggable = -1;
        public static int cachedSimulator = -1;
        public static long cachedBootTime;
        public static float cachedDensity;
    }


    /**
     * 加速度传感器与地磁传感器，用于数据收集中的偏离角度计算
     */
    public static class OrientationSensor {
        /**
         * Latest readings, all zeros until each sensor's first event arrives; the listener
         * replaces these arrays rather than mutating them.
         */
        private float[] gravity = new float[3];
        private float[] geomagnetic = new float[3];
        private SensorManager sensorManager;
        private Sensor accelerometer; //加速度传感器
        private Sensor magnetometer; //地磁传感器
        /**
         * Non-null exactly while registered; start and stop use it as the started flag.
         */
        private SensorListener listener;

        /**
         * Package-private; EventDataCollector creates it with the application context.
         */
        OrientationSensor(Context context){
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }

        /**
         * 计算角度
         * @return [x, y, z]，分别表示倾斜角度；方向角度
         */
        private int[] computeOrientation() {
            // Builds a 3x3 rotation matrix from both readings, then derives azimuth, pitch and
            // roll in radians; the result reorders them as pitch, roll, azimuth.
            float[] R = new float[9]; // 旋转矩阵
            float[] values = new float[3]; // 方向角
            //计算旋转矩阵
            SensorManager.getRotationMatrix(R, null, gravity, geomagnetic);
            //计算方向角
            SensorManager.getOrientation(R, values);

            int[] degrees = new int[3];
            // The cast truncates toward zero: -0.5236 rad is -30.0 degrees and gives -30, while
            // 29.9 degrees gives 29.
            degrees[0] = (int) Math.toDegrees(values[1]); //绕X轴倾斜
            degrees[1] = (int) Math.toDegrees(values[2]); //绕Y轴倾斜
            // Azimuth, the rotation around the vertical axis.
            degrees[2] = (int) Math.toDegrees(values[0]);
            return degrees;
        }

        /**
         * 内部传感器事件监听器
         */
        private class SensorListener implements SensorEventListener {
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            /**
             * Values are cloned because the framework may reuse the event's array for later
             * events.
             */
            public void onSensorChanged(SensorEvent event) {
                switch (event.sensor.getType()) {
                    case Sensor.TYPE_ACCELEROMETER:
                        gravity = event.values.clone();
                        break;
                    case Sensor.TYPE_MAGNETIC_FIELD:
                        geomagnetic = event.values.clone();
                        break;
                }

            }

        }

        /**
         * 注销传感器事件
         */
        public void stop() {
            // Unregistering with only the listener removes it from both sensors; clearing the
            // field lets start register again.
            if (listener != null) {
                sensorManager.unregisterListener(listener);
                listener = null;
            }
        }

        /**
         * 注册传感器事件
         */
        public void start() {
            // Calling start twice registers only once; the accelerometer uses the faster game rate
            // and the magnetometer the UI rate.
            if (listener == null) {
                listener = new SensorListener();
                sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
                sensorManager.registerListener(listener, magnetometer, SensorManager.SENSOR_DELAY_UI);
            }
        }

        /**
         * 平台事件接口
         * @return 当前方向
         */
        public int[] getOrientation() {
            // Computed on each call from the latest readings, returning a new three-element array.
            return computeOrientation();
        }
    }
}
