package com.draverio.ezanvakti.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;

/**
 * The "loading" list: shown while a list is fetched, one row (listview_wait_cell) for each entry
 * of items, which the screens fill with a single empty string.
 */
public class WaitAdapter extends ArrayAdapter<String> {

	public WaitAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
		super(context, textViewResourceId, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.listview_wait_cell, null);
		}
		return v;
	}
}
