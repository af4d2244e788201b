package com.draverio.ezanvakti.arcompass;

import android.hardware.SensorManager;

/**
 * The orientation as SensorManager derives it: azimuth (clockwise from magnetic north), pitch
 * and roll, in degrees from -180 to 180.
 */
public class OrientationCalculatorImpl implements OrientationCalculator {

	private final float[] radyan = new float[3];

	@Override
	public void getOrientation(Matrix4 rotationMatrix, int displayRotation, float[] orientation) {
		SensorManager.getOrientation(rotationMatrix.val, radyan);
		for (int i = 0; i < 3; i++)
			orientation[i] = (float) Math.toDegrees(radyan[i]);
	}
}
