package com.draverio.ezanvakti.arcompass;

/** The camera picture behind the compass overlay. */
public class CameraPreviewLayer {

	/** Told the camera's fields of view, as taken and as adjusted to the preview's size. */
	public interface FOVUpdateDelegate {
		void onFOVUpdate(int width, int height, float fov_H, float fov_V, float adjustedFOV_H, float adjustedFOV_V);
	}
}
