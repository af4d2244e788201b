/*
 * List adapter that shows the kuran_sonuc_yok layout for every row, whatever the item. The items
 * list only sets how many rows appear.
 */
package com.draverio.ezanvakti.kuran;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;

public class SonucYokAdapter extends ArrayAdapter<String> {
	
	private ArrayList<String> item;  
	Context c;

	public SonucYokAdapter(Context context, int textViewResourceId,ArrayList<String> items) {
		
			super(context, textViewResourceId, items);
			this.item=items;
			c=context;
			
		} 
		
		@Override  
			public View getView(int position, View convertView, ViewGroup parent) {  
			LayoutInflater vi = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new view is inflated on every call, and convertView is never reused.
			return vi.inflate(R.layout.kuran_sonuc_yok, null);
					} 
		
	     
}
