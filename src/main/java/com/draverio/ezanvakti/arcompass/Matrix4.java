package com.draverio.ezanvakti.arcompass;

/**
 * A 4x4 matrix, row after row, as SensorManager gives a rotation matrix of 16 values.
 */
public class Matrix4 {

	public final float[] val = new float[16];

	public Matrix4() {
		idt();
	}

	/** Copies a 4x4 matrix, or a 3x3 one into the upper left of the identity. */
	public Matrix4 set(float[] values) {
		if (values.length == 9) {
			idt();
			for (int r = 0; r < 3; r++)
				System.arraycopy(values, r * 3, val, r * 4, 3);
		} else {
			System.arraycopy(values, 0, val, 0, 16);
		}
		return this;
	}

	public Matrix4 idt() {
		for (int i = 0; i < 16; i++)
			val[i] = i % 5 == 0 ? 1 : 0;
		return this;
	}

	/** This matrix becomes this times m. */
	public Matrix4 mul(Matrix4 m) {
		float[] r = new float[16];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				for (int k = 0; k < 4; k++)
					r[i * 4 + j] += val[i * 4 + k] * m.val[k * 4 + j];
		System.arraycopy(r, 0, val, 0, 16);
		return this;
	}

	/** Orthographic projection of the rectangle x..x+width, y..y+height onto -1..1, depth 0..1. */
	public Matrix4 setToOrtho2D(float x, float y, float width, float height) {
		idt();
		val[0] = 2 / width;
		val[3] = -(2 * x + width) / width;
		val[5] = 2 / height;
		val[7] = -(2 * y + height) / height;
		val[10] = -2;
		val[11] = -1;
		return this;
	}

	/** Perspective projection: vertical field of view fovy in degrees, aspect width / height. */
	public Matrix4 setToProjection(float near, float far, float fovy, float aspect) {
		idt();
		float f = (float) (1 / Math.tan(Math.toRadians(fovy) / 2));
		val[0] = f / aspect;
		val[5] = f;
		val[10] = (far + near) / (near - far);
		val[11] = 2 * far * near / (near - far);
		val[14] = -1;
		val[15] = 0;
		return this;
	}
}
