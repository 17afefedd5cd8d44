/*
 * Listens to the default gravity sensor and turns its latest x and y into a tilt angle counted
 * from a zero point the caller sets with resetAngle. Each event also overwrites x, y and z in a
 * single fastjson object, which getSensorData returns by reference.
 */
package org.cocos2dx.javascript;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.alibaba.fastjson.JSONObject;

//重力传感器
public class GravitySensor implements SensorEventListener {
    private Sensor sensor;

    private JSONObject sensorData = new JSONObject();

    private float x, y;

    /**
     * The tilt at the last resetAngle(), from which getAngle() counts.
     */
    private double baseAngle = 0;

    public GravitySensor(SensorManager sm) {
        sensor = sm.getDefaultSensor(Sensor.TYPE_GRAVITY);
    }

    public void start(SensorManager sm) {
        sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop(SensorManager sm) {
        sm.unregisterListener(this);
    }

    private double tilt() {
        // atan2(x, y) is 0° with gravity along +y and 90° with it along +x; x = y = 6.93 gives
        // 45°. Before the first event both are 0, and the result is 0.
        return Math.toDegrees(Math.atan2(x, y));
    }

    /**
     * 倾斜角度, in degrees from the tilt at the last resetAngle().
     */
    public double getAngle() {
        return tilt() - baseAngle;
    }

    public void resetAngle() {
        baseAngle = tilt();
    }

    public JSONObject getSensorData() {
        return sensorData;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        x = event.values[0];
        y = event.values[1];
        sensorData.put("x", event.values[0]);
        sensorData.put("y", event.values[1]);
        sensorData.put("z", event.values[2]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
