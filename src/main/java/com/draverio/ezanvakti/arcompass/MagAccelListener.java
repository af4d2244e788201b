package com.draverio.ezanvakti.arcompass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Builds the rotation matrix from the accelerometer and the magnetometer, once it has a reading
 * of each, and hands every new one to the delegate.
 */
public class MagAccelListener implements SensorEventListener {

	private final RotationUpdateDelegate delegate;
	private float[] gravity;
	private float[] geomagnetic;

	public MagAccelListener(RotationUpdateDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			gravity = event.values.clone();
		else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			geomagnetic = event.values.clone();
		float[] r = new float[16];
		if (gravity != null && geomagnetic != null && SensorManager.getRotationMatrix(r, null, gravity, geomagnetic))
			delegate.onRotationUpdate(r);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			delegate.onAccurateUpdate(accuracy);
	}
}
