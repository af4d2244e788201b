/*
 * Each call to getView inflates a fresh row, puts the juz string and the juz label in textView2
 * and hides textView3; the item id is just the position.
 */
package com.draverio.ezanvakti.kuran;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;

/**
 * The juz list of the quick menu: one row per juz number, in the sure list's row layout.
 */
public class CuzlerAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held as given, not copied, so later changes by the caller show up here.
	 */
	private ArrayList<String> mCuzler;

	public CuzlerAdapter(Context context, ArrayList<String> c) {
		mContext = context;
		mCuzler = c;
	}

	public int getCount() {
		return mCuzler.size();
	}

	public Object getItem(int position) {
		return mCuzler.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is never reused, so every row is inflated anew.
		View v = vi.inflate(R.layout.sure_list_cell_cep, null);
		TextView title = (TextView) v.findViewById(R.id.textView2);
		// For the string "3" the row reads "3. " followed by the R.string.cuz text.
		title.setText(mCuzler.get(position) + ". " + mContext.getString(R.string.cuz));
		title.setVisibility(View.VISIBLE);
		v.findViewById(R.id.textView3).setVisibility(View.GONE);
		return v;
	}
}
