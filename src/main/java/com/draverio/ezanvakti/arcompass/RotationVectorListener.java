package com.draverio.ezanvakti.arcompass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Builds the rotation matrix from the rotation vector sensor and hands it to the delegate. */
public class RotationVectorListener implements SensorEventListener {

	private final RotationUpdateDelegate delegate;

	public RotationVectorListener(RotationUpdateDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] r = new float[16];
		SensorManager.getRotationMatrixFromVector(r, event.values);
		delegate.onRotationUpdate(r);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		delegate.onAccurateUpdate(accuracy);
	}
}
