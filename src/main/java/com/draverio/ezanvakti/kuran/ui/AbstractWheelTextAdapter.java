package com.draverio.ezanvakti.kuran.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are one-line text views. Subclasses give the count and each item's
 * text, and may restyle the views in configureTextView. Places past either end stay empty.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Text of the item at index, or null when there is none.
	 */
	public abstract CharSequence getItemText(int index);

	/**
	 * Light text, centred, on the wheel's dark face.
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(Color.rgb(221, 221, 221));
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		view.setLines(1);
		view.setEllipsize(TextUtils.TruncateAt.END);
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) return null;
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// a text view changing its text looks at its layout params
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		configureTextView(view);
		CharSequence text = getItemText(index);
		view.setText(text == null ? "" : text);
		return view;
	}

	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * The items of these adapters never change after they are made, so there is nothing to report.
	 */
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
