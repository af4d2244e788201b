package com.draverio.stub;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the device's text toast, part of the host that every run sets up (named in
 * src/test/resources/robolectric.properties). A device gives an app that targets API 23 a text
 * toast with a view, a LinearLayout holding the TextView of its text, which the app's screens
 * style; Robolectric's toast has none.
 */
@Implements(Toast.class)
public class MetinToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast t = ShadowToast.makeText(context, text, duration);
		LinearLayout v = new LinearLayout(context);
		TextView tv = new TextView(context);
		tv.setText(text);
		v.addView(tv);
		t.setView(v);
		return t;
	}
}
