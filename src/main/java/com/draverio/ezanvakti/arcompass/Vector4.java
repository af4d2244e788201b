package com.draverio.ezanvakti.arcompass;

/** A point in homogeneous coordinates, for the projections of OverlayView. */
public class Vector4 {

	public float x;
	public float y;
	public float z;
	public float w;

	public Vector4 set(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
		return this;
	}

	/** This vector becomes m times it (the vector as a column). */
	public Vector4 mul(Matrix4 m) {
		float[] v = m.val;
		return set(v[0] * x + v[1] * y + v[2] * z + v[3] * w,
				v[4] * x + v[5] * y + v[6] * z + v[7] * w,
				v[8] * x + v[9] * y + v[10] * z + v[11] * w,
				v[12] * x + v[13] * y + v[14] * z + v[15] * w);
	}
}
