/*
 * Adds no behaviour to EzanTextView; its three constructors pass their arguments straight to the
 * matching parent constructors, for use from layout XML or code.
 */
package com.draverio.ezanvakti.kuran.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.draverio.ezanvakti.util.ui.EzanTextView;

public class UltraLightTextView extends EzanTextView {

	public UltraLightTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public UltraLightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UltraLightTextView(Context context) {
		super(context);
	}

}
