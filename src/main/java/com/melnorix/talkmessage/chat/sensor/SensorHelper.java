/*
 * Looks up the default proximity sensor and accelerometer once, then attaches or detaches one
 * listener for both at the fastest rate.
 */
package com.melnorix.talkmessage.chat.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorHelper {
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private Sensor accelerometer;

    public SensorHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public Sensor getProximitySensor() {
        return proximitySensor;
    }

    public void register(SensorEventListener listener) {
        // Without a proximity sensor nothing is registered, even on a device that has an
        // accelerometer.
        if (proximitySensor == null || listener == null) {
            return;
        }
        sensorManager.registerListener(listener, proximitySensor, SensorManager.SENSOR_DELAY_FASTEST);
        sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
    }

    public void unregister(SensorEventListener listener) {
        if (proximitySensor == null || listener == null) {
            return;
        }
        // Unregistering without naming a sensor detaches the listener from both sensors at once.
        sensorManager.unregisterListener(listener);
    }
}
