/*
 * Feeds a wheel with the names (getAdi) of a list of Sure objects, drawn as white text. The list
 * is kept by reference, so the count follows its current size; indices outside 0..size-1 give
 * null.
 */
package com.draverio.ezanvakti.kuran.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.draverio.ezanvakti.kuran.Sure;

import java.util.ArrayList;

public class SureWheelAdapter extends AbstractWheelTextAdapter {
	ArrayList<Sure> items;
    public SureWheelAdapter(Context context,ArrayList<Sure> s) {
		super(context);
		items=s;
	}

	@Override
	public CharSequence getItemText(int index) {
		  return index >= 0 && index < getItemsCount() ? items.get(index).getAdi() : null;
	}
	
	@Override	 
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		view.setTextColor(Color.WHITE);
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

}
