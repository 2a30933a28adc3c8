package com.cylalia.lib_core.tool;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The phone's compass heading (0 to 360 degrees from north) from the rotation vector sensor,
 * reported to one listener between start and stop.
 */
public class OrientationHelper implements SensorEventListener {

    public interface OnOrientationListener {
        void onOrientationChanged(float angle);
    }

    private final SensorManager sensorManager;
    private OnOrientationListener listener;
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];

    public OrientationHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        this.listener = listener;
    }

    public void start() {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        float angle = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
        if (listener != null) {
            listener.onOrientationChanged(angle);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
