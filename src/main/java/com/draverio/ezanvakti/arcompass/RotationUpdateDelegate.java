package com.draverio.ezanvakti.arcompass;

/**
 * Receives rotation, azimuth and accuracy updates from an orientation source.
 */
public interface RotationUpdateDelegate
{	
	// Called when a new rotation is received from a rotation/orientation provider.
	void onRotationUpdate(float[] rotationMatrixFromVector);
	
	// Called when the azimuth changes.
	void onAzimuthChange(float Azimuth);
	
	// Called when the accuracy changes.
	void onAccurateUpdate(int accuracy);
}
