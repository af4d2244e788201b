package com.draverio.ezanvakti.kuran.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.draverio.ezanvakti.util.ui.EzanTextView;

public class NormalTextView extends EzanTextView {

	public NormalTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public NormalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NormalTextView(Context context) {
		super(context);
	}

}
