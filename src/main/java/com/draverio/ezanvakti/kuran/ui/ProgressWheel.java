package com.draverio.ezanvakti.kuran.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress view: a grey rim with an arc of progress degrees (0 to 360) drawn from the
 * top, clockwise. While spinning (a download of unknown length) a short arc turns round instead.
 */
public class ProgressWheel extends View {

	private static final int SPIN_ARC = 60;
	private static final int SPIN_STEP = 10;
	private static final int SPIN_DELAY = 30;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	int progress = 0;
	boolean isSpinning = false;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float w = 6 * getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(w);
		rimPaint.setColor(Color.LTGRAY);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(w);
		barPaint.setColor(Color.parseColor("#1ba399"));
	}

	/** Shows progress degrees of the circle (0 to 360) and stops the spinning. */
	public void setProgress(int i) {
		isSpinning = false;
		progress = i;
		invalidate();
	}

	/** Turns a short arc round until stopSpinning or setProgress. */
	public void spin() {
		isSpinning = true;
		progress = 0;
		invalidate();
	}

	public void stopSpinning() {
		isSpinning = false;
		progress = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = rimPaint.getStrokeWidth() / 2;
		bounds.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		if (isSpinning) {
			canvas.drawArc(bounds, progress - 90, SPIN_ARC, false, barPaint);
			progress = (progress + SPIN_STEP) % 360;
			postInvalidateDelayed(SPIN_DELAY);
		} else {
			canvas.drawArc(bounds, -90, progress, false, barPaint);
		}
	}
}
