package org.cocos2dx.javascript;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

//安卓系统功能相关的,如音频录制,震动,重力感应
public class AndroidTools {
    public static AndroidTools instance=new AndroidTools();

    private SensorManager sensorMgr = null;

    private JSONObject gyroscopeSensorObject = new JSONObject();

    private SensorEventListener gyroscopeListener = null;

    private Vibrator vibrator = null;

    private  ShakeSensor shakeSensor = null;

    private  GravitySensor gravitySensor = null;

    private AudioRecorder audioRecorder = null;

    /**
     * 录音开始
     */
    private void audioRecordStart() {
        audioRecorder.start();
    }

    /**
     * 录音结束
     *
     */
    private void audioRecordStop() {
        audioRecorder.stop();
    }

    /**
     * 获取加速度
     */
    public static float getAcceleration(){
        // Narrows shakeSensor's acceleration to a float. Callable only after onCreate has run,
        // since shakeSensor is null until initSensor.
        return (float) instance.shakeSensor.getAcceleration();
    }

    /**
     * 获取设备加速度传感器数据
     *
     */
    public static String getAccelerometerSensorData() {
        return  JSON.toJSONString(instance.shakeSensor.getSensorData());
    }

    /**
     * 获取角度
     */
    public static float getAngle(){
        // Needs initSensor to have created gravitySensor; before that this throws
        // NullPointerException.
        return (float) instance.gravitySensor.getAngle();
    }

    /**
     * 获取设备重力传感器数据
     */

    public static String getGravitySensorData() {
        return  JSON.toJSONString(instance.gravitySensor.getSensorData());
    }
    /**
     * 获取设备陀螺仪数据
     *
     */
    public static String getGyroscopeSensorData() {
        // Serializes the last gyroscope reading; the result is "{}" until the first sensor event
        // arrives, and it never clears afterwards. The lock keeps a reading from being half
        // written.
        synchronized (instance.gyroscopeSensorObject) {
            return  JSON.toJSONString( instance.gyroscopeSensorObject);
        }
    }

    /**
     * 获取当前录音音量
     */
    public static double getRecordVolume() {
        // Reads the recorder's volume field directly; initRecord must have run first or
        // audioRecorder is null.
        return instance.audioRecorder.volume;
    }

    /**
     * 重力传感器开启
     */
    private void gravitySensorStart() {
        gravitySensor.start( sensorMgr );
    }

    /**
     * 重力传感器结束
     */
    private void gravitySensorStop() {
        gravitySensor.stop( sensorMgr );
    }

    /**
     * 初始化录音
     */
    private void initRecord() {
        audioRecorder = new AudioRecorder();
    }

    /**
     * 初始化陀螺仪,重力传感器
     */
    private void initSensor(AppActivity context) {
        if (sensorMgr != null) {
            // A reset replaces the sensors, so the old ones and the gyroscope listener stop first.
            shakeSensor.stop(sensorMgr);
            gravitySensor.stop(sensorMgr);
            sensorMgr.unregisterListener(gyroscopeListener);
        }
        sensorMgr = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

        shakeSensor = new ShakeSensor(sensorMgr);

        gravitySensor = new  GravitySensor(sensorMgr);

        // getDefaultSensor returns null on devices without a gyroscope, so the listener below is
        // then registered against a null sensor.
        Sensor gyroscope = sensorMgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        // A new listener is made on every initSensor call; the previous one is unregistered above.
        gyroscopeListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Gyroscope events carry angular speed around x, y, z in values[0..2]; all three
                // keys are overwritten on each event.
                synchronized (gyroscopeSensorObject) {
                    gyroscopeSensorObject.put("x",event.values[0]);
                    gyroscopeSensorObject.put("y",event.values[1]);
                    gyroscopeSensorObject.put("z",event.values[2]);
                }
            }
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };

        // SENSOR_DELAY_GAME keeps updates frequent enough for in-game polling.
        sensorMgr.registerListener(gyroscopeListener, gyroscope,SensorManager.SENSOR_DELAY_GAME);

    }

    /**
     * 初始化震动
     */
    private void initVibrate(AppActivity context) {
        vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
    }

    /**
     * 是否充电
     */
    public static boolean isCharging() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver returns the sticky ACTION_BATTERY_CHANGED intent at once without
        // registering anything.
        Intent batteryStatus = AppActivity.getContext().registerReceiver(null, filter);
        // Are we charging / charged?
        int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // EXTRA_PLUGGED is 0 on battery and a plug type otherwise; a missing extra gives -1, which
        // also counts as charging here.
        return plugged != 0;

    }

    /**
     * 重置角度
     */
    public static void resetAngle(){
        instance.gravitySensor.resetAngle();
    }

    /**
     * 复位 震动/传感器
     */
    public static void resetDevice(){
        // Rebuilds the sensor manager, shake and gravity sensors, and vibrator from
        // AppActivity.instance; the recorder is left as it is.
        instance.initSensor(AppActivity.instance);

        instance.initVibrate(AppActivity.instance);
    }

    /**
     * 摇一摇开启
     * @param param :摇一摇参数 updateIntervalTime:表示检测的时间隔时间
     */
    private void shakeSensorStart( String param ) {
        // Missing updateIntervalTime makes getIntValue return 0, so the interval becomes 0.
        JSONObject paramJson = JSON.parseObject(param);
        shakeSensor.updateIntervalTime = paramJson.getIntValue("updateIntervalTime");
        shakeSensor.start( sensorMgr );
    }

    /**
     * 摇一摇关闭
     */
    private void shakeSensorStop() {
        shakeSensor.stop( sensorMgr );
    }

    /**
     * 录音开始
     */
    public static void startAudioRecord(){
        instance.audioRecordStart();
    }

    /**
     * 开启重力传感器
     */
    public static void startGravitySensor(){
        instance.gravitySensorStart();
    }

    /**
     * 摇一摇开启
     */
    public static void startShakeSensor( String param ){ instance.shakeSensorStart( param ); }

    /**
     * 录音结束
     */
    public static void stopAudioRecord(){
        instance.audioRecordStop();
    }

    /**
     * 重力传感器结束
     */
    public static void stopGravitySensor(){
        instance.gravitySensorStop();
    }

    /**
     * 摇一摇关闭
     */
    public static void stopShakeSensor(){ instance.shakeSensorStop(); }

    /**
     * 震动
     * @param params :milliseconds:震动时长, amplitude:震动强度
     */
    public static void vibrate(String params) {
        JSONObject paramsObj = JSON.parseObject(params);
        // Both fields fall back to 0 when absent.
        int milliseconds = paramsObj.getIntValue("milliseconds");
        int amplitude = paramsObj.getIntValue("amplitude");
        if (amplitude == 0) {
            amplitude = VibrationEffect.DEFAULT_AMPLITUDE;
        }
        // VibrationEffect exists only from API 26; older devices take the duration-only call,
        // which ignores amplitude.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // createOneShot rejects a duration of 0 or less, and an amplitude outside 1..255
            // unless it is DEFAULT_AMPLITUDE (-1), which an absent or zero amplitude became above.
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(milliseconds, amplitude);
            instance.vibrator.vibrate(vibrationEffect);
        } else {
            instance.vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Setup order matters: sensors, then vibrator, then recorder, each needed before its static
     * accessor is used.
     */
    void onCreate(AppActivity context){
        initSensor(context);

        initVibrate(context);

        initRecord();
    }
}
