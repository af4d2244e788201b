/*
 * Supplies an hour wheel with 24 items, labelled "00" to "23".
 */
package com.draverio.ezanvakti.ameldefteri;

import android.content.Context;

import com.draverio.ezanvakti.kuran.ui.AbstractWheelTextAdapter;

public class SaatWheelAdapter extends AbstractWheelTextAdapter {

	public SaatWheelAdapter(Context context) {
		super(context);
	}

	@Override
    public CharSequence getItemText(int index) {
		if(index >= 0 && index < 24){
			// Two-digit zero padding: index 9 gives "09". Indexes outside 0–23 return null.
			return String.format("%02d", index);
		}		
        
        return null;
    }

    @Override
    public int getItemsCount() {
        return 24;
    }
}
