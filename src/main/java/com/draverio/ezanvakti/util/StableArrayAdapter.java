/*
 * Shows a list of MenuItem objects, one inflated text row per item showing its name, and gives
 * each item an id equal to its index in the list passed to the constructor. The id map is built
 * once in the constructor, so getItemId and hasStableIds report ids tied to items rather than to
 * their current positions.
 */
package com.draverio.ezanvakti.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StableArrayAdapter extends ArrayAdapter<MenuItem> {


	final int INVALID_ID = -1;
	Context context;
	/**
	 * Maps each item to its original index; items that compare equal share one entry holding the
	 * later index.
	 */
	HashMap<MenuItem, Integer> mIdMap = new HashMap<MenuItem, Integer>();
	ArrayList<MenuItem> mObjects = new ArrayList<MenuItem> ();
	
	
	private View.OnLongClickListener longClickListener = 	
	    new View.OnLongClickListener() {			
			//Called when a long click is detected
			@Override
			public boolean onLongClick(View v)
			{
				// Returning false leaves the long click unconsumed.
				return false;
			}
	    };
	
	
	
	public StableArrayAdapter(Context context, int textViewResourceId,
		ArrayList<MenuItem> objects) {
	    super(context,0,objects);
	    this.context=context;
	    mObjects=objects;
	    for (int i = 0; i < objects.size(); i++) {
	        mIdMap.put(objects.get(i), i);
	    }
	}
	


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	    View v = inflater
	            .inflate(R.layout.text_view, null);

	    TextView tv=(TextView)v;
	    // The text comes from mObjects, the same list handed to the superclass.
	    tv.setText(mObjects.get(position).name);
	    return v;
	}


	@Override
	public long getItemId(int position) {
	    // Positions outside zero to map size minus one yield -1.
	    if (position < 0 || position >= mIdMap.size()) {
	        return INVALID_ID;
	    }
	    MenuItem item = getItem(position);
	    return mIdMap.get(item);
	}

	@Override
	public boolean hasStableIds() {
	    return true;
	}
	
	public ArrayList getItems(){
		return mObjects;
		
	}
	

}
