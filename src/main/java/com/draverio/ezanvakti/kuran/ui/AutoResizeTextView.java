package com.draverio.ezanvakti.kuran.ui;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view that makes its text smaller, down to 8 sp, until its longest line fits its width. It
 * never grows the text past the size last set.
 */
public class AutoResizeTextView extends TextView {

	private float maxTextSize;

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		maxTextSize = getTextSize();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	public AutoResizeTextView(Context context) {
		super(context);
		maxTextSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		maxTextSize = getTextSize();
		fit(getWidth());
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fit(getWidth());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fit(right - left);
	}

	private void fit(int width) {
		width -= getCompoundPaddingLeft() + getCompoundPaddingRight();
		if (width <= 0 || maxTextSize <= 0) return;
		float minTextSize = 8 * getResources().getDisplayMetrics().scaledDensity;
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		for (String line : getText().toString().split("\n")) {
			while (size > minTextSize && paint.measureText(line) > width) {
				size--;
				paint.setTextSize(size);
			}
		}
		if (size != getTextSize()) super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
