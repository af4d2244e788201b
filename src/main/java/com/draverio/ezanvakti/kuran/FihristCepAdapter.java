/*
 * Feeds FihristItem entries to a list view, each row showing the item's name and, where the first
 * letter differs from the previous item's, a letter header. getView inflates a new row every call,
 * applies the default typeface and font sizes, and tags the row with its item.
 */
package com.draverio.ezanvakti.kuran;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;

public class FihristCepAdapter extends BaseAdapter
{
	private final Context mContext;
	private final ArrayList<FihristItem> mFihrist;
	/**
	 * Size in sp for the name; the letter header uses five quarters of it with integer division,
	 * so 14 gives 17.
	 */
	private final int fontSize;

	
	Typeface typeface;

	public FihristCepAdapter(Context context, ArrayList<FihristItem> fihrist, int _fontSize)
	{
		mContext = context;
		mFihrist = fihrist;
		fontSize=_fontSize;
		typeface=Typeface.DEFAULT;

	}

	@Override 
	public int getCount() {
		return mFihrist.size();
	}

	@Override
	public Object getItem(int position) {
		return mFihrist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not used, so headers made visible
        // on one row never leak into another.
        View v = inflater.inflate(R.layout.kuran_sure_list_cell, null);

        TextView tv = (TextView)v.findViewById(R.id.textView2);
        tv.setTypeface(typeface);
        TextView tv2 = (TextView)v.findViewById(R.id.textView3);
        tv2.setTypeface(typeface);
        TextView tv3 = (TextView)v.findViewById(R.id.textView4);
        tv3.setTypeface(typeface);
        
        // The first row always gets a header, later rows only when their first character differs
        // from the previous item's; headers group correctly only if the list is ordered by first
        // letter, and an empty name throws at charAt(0).
        if(position==0){
        	tv.setText(""+mFihrist.get(position).getAdi().charAt(0));
        	tv.setVisibility(View.VISIBLE);
        	tv2.setVisibility(View.VISIBLE);
        }
        else{
	        if(mFihrist.get(position).getAdi().charAt(0)!=mFihrist.get(position-1).getAdi().charAt(0)){
	        		
	        	
	        	tv.setText(""+mFihrist.get(position).getAdi().charAt(0));
	        	tv.setVisibility(View.VISIBLE);
	        	tv2.setVisibility(View.VISIBLE);
	        }
        }
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize * 5 / 4);
        tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        tv3.setText(mFihrist.get(position).getAdi());
        	
        // The tag carries the item so code handling the row can read it back.
        v.setTag(mFihrist.get(position));
        return v;
    }

}
