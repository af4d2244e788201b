/*
 * Supplies a minute wheel with 60 items, labelled "00" to "59".
 */
package com.draverio.ezanvakti.ameldefteri;

import android.content.Context;

import com.draverio.ezanvakti.kuran.ui.AbstractWheelTextAdapter;

public class DakikaWheelAdapter extends AbstractWheelTextAdapter {

	public DakikaWheelAdapter(Context context) {
		super(context);
	}

	@Override
    public CharSequence getItemText(int index) {
		if(index >= 0 && index < 60){
			// Two-digit zero padding: index 7 gives "07". Indexes outside 0–59 fall through to
			// null.
			return String.format("%02d", index);
		}		
        
        return null;
    }

    @Override
    public int getItemsCount() {
        return 60;
    }
}
