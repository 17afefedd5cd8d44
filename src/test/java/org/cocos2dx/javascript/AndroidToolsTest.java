/*
 * Checks the sensor, vibration, audio, battery and script tools of AndroidTools and the JS bridge,
 * on an AppActivity started by AppTestBase. Sensor samples are injected through
 * GameLauncher.sendSensor, with times written in milliseconds. Each start/stop pair is checked by
 * showing that samples sent after stop leave the last value unchanged.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.BatteryManager;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;

/** A16–A20: the device tools and the calls into JS. */
public class AndroidToolsTest extends AppTestBase {
    private static void send(int type, long millis, float... values) {
        // Multiplying by 1000000 turns the test's milliseconds into nanosecond event timestamps,
        // so 1500 becomes 1500000000.
        GameLauncher.sendSensor(type, millis * 1000000, values);
    }

    @Test
    public void shakeSensorMeasuresTheChangeOverItsInterval() {
        // updateIntervalTime is 100, so a sample closer than 100 ms to the last accepted one is
        // dropped.
        AndroidTools.startShakeSensor("{\"updateIntervalTime\":100}");
        send(Sensor.TYPE_ACCELEROMETER, 1000, 0, 0, 9);
        send(Sensor.TYPE_ACCELEROMETER, 1500, 3, 4, 9);
        // 50 ms after the last sample: closer than the interval, skipped.
        send(Sensor.TYPE_ACCELEROMETER, 1550, 30, 40, 9);
        // Only the samples at 1000 and 1500 ms count, and the stored accelerometer data is the
        // 1500 ms sample, (3, 4, 9).
        assertEquals(10f, AndroidTools.getAcceleration(), 1e-4);
        assertEquals("{\"x\":3.0,\"y\":4.0,\"z\":9.0}", AndroidTools.getAccelerometerSensorData());
        AndroidTools.stopShakeSensor();
        // After stop, the sample at 2000 ms changes nothing; resetDevice then clears the stored
        // acceleration to 0.
        send(Sensor.TYPE_ACCELEROMETER, 2000, 0, 0, 9);
        assertEquals(10f, AndroidTools.getAcceleration(), 1e-4);
        AndroidTools.resetDevice();
        assertEquals(0f, AndroidTools.getAcceleration(), 0);
    }

    @Test
    public void gravitySensorGivesTheTiltSinceReset() {
        AndroidTools.startGravitySensor();
        send(Sensor.TYPE_GRAVITY, 1000, 0, 9.8f, 0);
        // resetAngle takes the sample just received, (0, 9.8, 0), as the reference for later
        // angles.
        AndroidTools.resetAngle();
        send(Sensor.TYPE_GRAVITY, 1100, 9.8f, 9.8f, 0.5f);
        // 45 within 1e-4 matches the turn in the x–y plane from (0, 9.8) to (9.8, 9.8); a full 3D
        // angle that counted z's 0.5 would come to about 45.03.
        assertEquals(45f, AndroidTools.getAngle(), 1e-4);
        assertEquals("{\"x\":9.8,\"y\":9.8,\"z\":0.5}", AndroidTools.getGravitySensorData());
        AndroidTools.stopGravitySensor();
        send(Sensor.TYPE_GRAVITY, 1200, -9.8f, 0, 0);
        assertEquals(45f, AndroidTools.getAngle(), 1e-4);
        // Gyroscope samples are read back exactly as sent, even after the gravity sensor has
        // stopped.
        send(Sensor.TYPE_GYROSCOPE, 1300, 0.5f, 1, 2);
        assertEquals("{\"x\":0.5,\"y\":1.0,\"z\":2.0}", AndroidTools.getGyroscopeSensorData());
    }

    @Test
    public void vibrateRunsTheVibrator() {
        AndroidTools.vibrate("{\"milliseconds\":200,\"amplitude\":128}");
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Only the duration is asserted; the amplitude of 128 is not checked.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        // No amplitude: the default one.
        AndroidTools.vibrate("{\"milliseconds\":300}");
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void recordingComputesTheVolumeFromTheSamples() throws Exception {
        // The fake source fills every requested sample with 100 and reports the full size as read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                java.util.Arrays.fill(buffer, offset, offset + size, (short) 100);
                return size;
            }
        });
        AndroidTools.startAudioRecord();
        // Recording runs off the test thread, so this polls every 10 ms, for about 2 seconds at
        // most, until a nonzero volume appears.
        for (int i = 0; i < 200 && AndroidTools.getRecordVolume() == 0; i++) {
            Thread.sleep(10);
        }
        AndroidTools.stopAudioRecord();
        // Mean square 100 * 100 is 40 dB.
        assertEquals(40, AndroidTools.getRecordVolume(), 1e-9);
    }

    @Test
    public void chargingFollowsTheBatteryStatus() {
        assertTrue(AndroidTools.isCharging());
        // A sticky battery broadcast with EXTRA_PLUGGED 0, meaning on battery, turns isCharging to
        // false.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        assertFalse(AndroidTools.isCharging());
    }

    @Test
    public void scriptsReachEvalString() throws Exception {
        Cocos2dxJavascriptJava.staticExcute("a()");
        awaitJs("a()");
        Cocos2dxJavascriptJava bridge = new Cocos2dxJavascriptJava();
        bridge.excute("b()");
        awaitJs("b()");
        // excute() with no argument evaluates the last script again, so b() appears twice at the
        // end.
        bridge.excute();
        awaitJs("b()", "b()");
    }
}
