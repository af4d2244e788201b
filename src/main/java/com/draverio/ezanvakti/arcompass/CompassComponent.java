package com.draverio.ezanvakti.arcompass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The four directions (K, D, G, B) and the qibla (a green dot) on the horizon, drawn where
 * OverlayView projected them.
 */
public class CompassComponent implements DrawingComponent {

	private static final String[] YONLER = {"K", "D", "G", "B"};

	/** Bearing of the qibla in whole degrees from north. */
	public int kible_acisi = 0;

	private final float yogunluk;
	private List<Vector3> noktalar = new ArrayList<Vector3>();
	private List<Vector3> cizilecek = new ArrayList<Vector3>();

	public CompassComponent(Context context) {
		yogunluk = context.getResources().getDisplayMetrics().density;
		resetPoints();
	}

	/** New points on the horizon: the four directions, then the qibla. */
	public void resetPoints() {
		noktalar = new ArrayList<Vector3>();
		for (int i = 0; i <= 4; i++) {
			double a = Math.toRadians(i < 4 ? i * 90 : kible_acisi);
			noktalar.add(new Vector3((float) Math.sin(a), (float) Math.cos(a), 0));
		}
	}

	@Override
	public void addTo(Collection<Vector3> transformationCollection) {
		transformationCollection.addAll(noktalar);
	}

	@Override
	public void prepareDraw() {
		cizilecek = noktalar;
	}

	@Override
	public void draw(Canvas canvas, float drawRadius, float northAzimuth, int screenWidth, int screenHeight, Paint arrowPaint,
			Paint textPaint) {
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(18 * yogunluk);
		textPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < cizilecek.size(); i++) {
			Vector3 p = cizilecek.get(i);
			if (i < 4) {
				textPaint.setColor(Color.WHITE);
				canvas.drawText(YONLER[i], p.x, p.y, textPaint);
			} else {
				textPaint.setColor(Color.GREEN);
				canvas.drawCircle(p.x, p.y, 8 * yogunluk, textPaint);
			}
		}
	}
}
