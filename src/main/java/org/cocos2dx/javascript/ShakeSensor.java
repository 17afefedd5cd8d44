/*
 * Listens to the default accelerometer and stores, as the shake strength, how fast the reading
 * changed between the last two accepted samples. A sample is dropped when it comes less than
 * updateIntervalTime after the last accepted one. Each accepted sample updates the stored values
 * and the fastjson object that getSensorData returns.
 */
package org.cocos2dx.javascript;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.alibaba.fastjson.JSONObject;

//摇一摇,加速度传感器
public class ShakeSensor implements SensorEventListener {
    /**
     * Samples closer than this many ms to the last one are skipped.
     */
    public int updateIntervalTime = 0;

    private Sensor sensor;

    private JSONObject sensorData = new JSONObject();

    private float lastX, lastY, lastZ;

    /**
     * -1 means no sample has been accepted yet, so the first sample only seeds the last values.
     */
    private long lastTime = -1;

    private double acceleration = 0;

    public ShakeSensor(SensorManager sm) {
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void start(SensorManager sm) {
        sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop(SensorManager sm) {
        sm.unregisterListener(this);
    }

    /**
     * 摇晃强度: the change between the last two samples over their interval, per second.
     */
    public double getAcceleration() {
        return acceleration;
    }

    public JSONObject getSensorData() {
        return sensorData;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Event timestamps are in ns; dividing by 1,000,000 gives ms, which is compared with
        // updateIntervalTime.
        long time = event.timestamp / 1000000;
        if (lastTime >= 0 && time - lastTime < updateIntervalTime) {
            return;
        }
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // A sample in the same ms as the last one leaves acceleration unchanged but still becomes
        // the new reference.
        if (lastTime >= 0 && time > lastTime) {
            double change = Math.sqrt((x - lastX) * (x - lastX) + (y - lastY) * (y - lastY) + (z - lastZ) * (z - lastZ));
            // Euclidean change per ms, times 1000: a jump of 3 in x and 4 in y over 20 ms gives 5
            // / 20 × 1000 = 250 per second.
            acceleration = change / (time - lastTime) * 1000;
        }
        lastTime = time;
        lastX = x;
        lastY = y;
        lastZ = z;
        sensorData.put("x", x);
        sensorData.put("y", y);
        sensorData.put("z", z);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
