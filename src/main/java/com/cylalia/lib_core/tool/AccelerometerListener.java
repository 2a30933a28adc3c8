package com.cylalia.lib_core.tool;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Counts steps from the accelerometer where the phone has no step sensor: a step is a peak of
 * the acceleration's magnitude above THRESHOLD, at least MIN_INTERVAL_MS after the last one.
 */
public class AccelerometerListener implements SensorEventListener {

    public interface OnSensorChangeListener {
        void onStepCounted();
    }

    static final float THRESHOLD = 11.5f;
    static final long MIN_INTERVAL_MS = 250;

    private OnSensorChangeListener listener;
    private boolean above;
    private long lastStepMillis;

    public AccelerometerListener(Context context) {
    }

    public void setOnSensorChangeListener(OnSensorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
        long now = event.timestamp / 1_000_000L;
        if (magnitude > THRESHOLD && !above) {
            above = true;
            if (now - lastStepMillis >= MIN_INTERVAL_MS) {
                lastStepMillis = now;
                if (listener != null) {
                    listener.onStepCounted();
                }
            }
        } else if (magnitude <= THRESHOLD) {
            above = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
