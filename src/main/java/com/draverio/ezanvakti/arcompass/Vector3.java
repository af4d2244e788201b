package com.draverio.ezanvakti.arcompass;

/** A point in space; OverlayView overwrites it with its place on the screen. */
public class Vector3 {

	public float x;
	public float y;
	public float z;

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
