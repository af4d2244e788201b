package com.draverio.ezanvakti.arcompass;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Collection;

/** One part of OverlayView's picture. */
public interface DrawingComponent {

	/** Publishes the points projected since addTo, for the next draw. */
	void prepareDraw();

	/** Adds the component's points in space, which OverlayView projects onto the screen. */
	void addTo(Collection<Vector3> transformationCollection);

	void draw(Canvas canvas, float drawRadius, float northAzimuth, int screenWidth, int screenHeight, Paint arrowPaint,
			Paint textPaint);
}
