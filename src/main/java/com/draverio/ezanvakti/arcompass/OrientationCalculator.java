package com.draverio.ezanvakti.arcompass;

/** Turns a rotation matrix into the device's orientation. */
public interface OrientationCalculator {

	/**
	 * Azimuth, pitch and roll in degrees into orientation. The matrix is already in the axes of
	 * the screen at displayRotation.
	 */
	void getOrientation(Matrix4 rotationMatrix, int displayRotation, float[] orientation);
}
