/*
 * Draws a white ring centred on the canvas with a radius of 0.35 of the draw radius, ignoring
 * orientation; it adds no points and needs no preparation.
 */
package com.draverio.ezanvakti.arcompass;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Collection;

public class ReticleComponent implements DrawingComponent
{
	public ReticleComponent()
	{
	}
	
	@Override
	public void prepareDraw()
	{	
	}
	
	@Override
	public void addTo(Collection<Vector3> transformationCollection)
	{
	}
	
	@Override
	public void draw(
			Canvas canvas,
			final float drawRadius,
			final float northAzimuth,
			final int screenWidth,
			final int screenHeight,
			Paint arrowPaint,
			Paint textPaint)
	{
		// These settings stay on the shared paint for whatever draws next.
		arrowPaint.setStrokeWidth(4f);
		arrowPaint.setStyle(Paint.Style.STROKE);
		arrowPaint.setColor(Color.WHITE);
		canvas.drawCircle(screenWidth*0.5f, screenHeight*0.5f, 0.35f*drawRadius, arrowPaint);
	}
}
