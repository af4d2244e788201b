/*
 * List adapter over a list of Sure objects. Each row shows the name with a suffix string and an
 * Arabic name looked up by number. It inflates a new cell for every row.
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

public class SurelerAdapter extends BaseAdapter{
	private Context mContext;
	
	private ArrayList<Sure>mSureler;
	
	
	
	public SurelerAdapter(Context context,ArrayList<Sure> s) {
		mContext = context;
		mSureler=s;
	}

	public int getCount() {
		return mSureler.size();
	}

	
	public Object getItem(int position) {
		
		return mSureler.get(position);
	}

	
	public long getItemId(int position) {
		
		// The row position is also used as the item id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v=vi.inflate(R.layout.sure_list_cell_cep, null);
		TextView title=(TextView)v.findViewById(R.id.textView2);
		TextView detail=(TextView)v.findViewById(R.id.textView3);
		
		title.setText(mSureler.get(position).getAdi()+" "+mContext.getString(R.string.suresi));
		title.setVisibility(View.VISIBLE);
		detail.setVisibility(View.VISIBLE);
		// sureNo is treated as 1-based, so sureNo 1 reads index 0 of arapcasureler. A value of 0,
		// or one past the array length, throws ArrayIndexOutOfBoundsException.
		detail.setText(""+mContext.getResources().getStringArray(R.array.arapcasureler)[mSureler.get(position).getSureNo()-1]);
		return v;
	}

}
