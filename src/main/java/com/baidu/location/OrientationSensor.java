/*
 * Derives a compass heading from the accelerometer (type 1) and magnetic field (type 2) sensors.
 * register fetches the SensorManager lazily and listens to both sensors. Each event keeps the
 * latest readings of its kind, and once both exist the heading is computed in whole degrees from 0
 * to 359. The heading is stored in a static field that getAzimuth returns.
 */
package com.baidu.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/***
 *启停方向传感器
 *
 */
final class OrientationSensor implements SensorEventListener, LocationComponent {

    private static OrientationSensor instance = null;
    /**
     * Static, so it keeps the last heading after unregister and reads 0 before any reading
     * arrives.
     */
    private static float azimuth = 0.0f;
    float[] accelValues = null;
    float[] magValues = null;
    float[] rotationMatrix = new float[9];
    SensorManager sensorManager = null;
    boolean registered = false;

    public static OrientationSensor getInstance() {
        if (instance == null) {
            instance = new OrientationSensor();
        }
        return instance;
    }

    public static float getAzimuth() {
        return azimuth;
    }

    public final synchronized void register() {
        if (this.sensorManager == null) {
            this.sensorManager = (SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE);
        }
        this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(1), 3);
        this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(2), 3);
    }

    public final synchronized void unregister() {
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
            // Dropping the manager makes the next register fetch it again.
            this.sensorManager = null;
        }
    }

    public final void onSensorChanged(SensorEvent sensorEvent) {
        switch (sensorEvent.sensor.getType()) {
            case 1:
                accelValues = sensorEvent.values;
                break;
            case 2:
                magValues = sensorEvent.values;
                break;
        }
        if (accelValues != null && magValues != null) {
            float[] rotationMatrix = new float[9];
            // If the rotation matrix cannot be computed, the call returns false and the previous
            // azimuth is kept.
            if (SensorManager.getRotationMatrix(rotationMatrix, null, accelValues, magValues)) {
                float[] fArr = new float[3];
                SensorManager.getOrientation(rotationMatrix, fArr);
                // The radian azimuth is converted to degrees, shifted into 0..360 and floored:
                // −30.4 becomes 329.6 and then 329, while 45.7 becomes 45.
                azimuth = (float) Math.toDegrees((double) fArr[0]);
                if (azimuth < 0.0f) {
                    azimuth += 360.0f;
                }
                azimuth = (float) Math.floor((double) azimuth);
            }
        }
    }

    public final void onAccuracyChanged(Sensor sensor, int i) {
    }
}
