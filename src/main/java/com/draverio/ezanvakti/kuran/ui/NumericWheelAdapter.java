package com.draverio.ezanvakti.kuran.ui;

import android.content.Context;

/**
 * The numbers minValue to maxValue, each written with format (e.g. "%d", "%02d").
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		return index >= 0 && index < getItemsCount() ? String.format(format, minValue + index) : null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
