/*
 * Detects a shake from accelerometer readings and reports it through an OnShakeListener.
 * Construction registers the detector with the default accelerometer at normal delay, and
 * unregister stops delivery. A reading is accepted only if at least 70 ms have passed since the
 * last accepted one; it is compared with the previous x and y, and a scaled change rate of 1100 or
 * more calls onShake.
 */
package com.dordavia.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**摇一摇检测
 */
public final class ShakeDetector implements SensorEventListener {
	private String tag = "ShakeListener";

	private Context context = null;
	// 传感器管理器
	private SensorManager sensorManager = null;
	// 传感器
	private Sensor sensor = null;

	// 摇晃监听器
	public OnShakeListener listener = null;

	// 重力感应x、y、z轴的坐标
	private float x = 0;
	private float y = 0;
	private float z = 0;

	// 上次感应时间
	private long lastTime = 0;

	public ShakeDetector(Context context) {
        this.context = context;
		register();
	}

	/**
	 * 注册传感器监听器
	 */
	public void register() {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

		if (sensorManager != null) {
			sensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

			if (sensor != null) {
				sensorManager.registerListener(ShakeDetector.this, sensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
	}

	/**
	 * 取消监听器
	 */
	public void unregister() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(ShakeDetector.this);
		}
	}

	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		long timeInterval = currentTime - lastTime;

		if (timeInterval < 70) {
			return;
		}

		lastTime = currentTime;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		float deltaX = x - this.x;
		float deltaY = y - this.y;

		this.x = x;
		this.y = y;
		this.z = z;

		// Only x and y count, and the rate is per millisecond times 10000. A change of (6, 8) over
		// 80 ms gives 10 / 80 * 10000 = 1250, a shake; over 100 ms it gives 1000, no shake.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY)
				/ timeInterval * 10000;

		if (speed >= 1100) {
			// onShake is called without a null check, so listener has to be assigned before the
			// first qualifying reading.
			listener.onShake();
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
}
