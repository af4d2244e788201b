/*
 * Shows a tips screen whose close button, when the checkbox is ticked, stores "tipsgosterme" as
 * true in the private "AYARLAR" preferences and then finishes in every case.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.draverio.ezanvaktiproplus.R;

public class TipsActivity extends Activity {
	CheckBox cb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
		setContentView(R.layout.epubtips);
		cb = (CheckBox)findViewById(R.id.checkBox1);
		Button kapatB = (Button)findViewById(R.id.button1);
	    
		kapatB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			// Leaving the box unticked writes nothing, so an earlier true value stays; commit
			// writes synchronously before finish.
			if (cb.isChecked()) {
				SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
	    	    SharedPreferences.Editor edit = settings.edit();
	    	    edit.putBoolean("tipsgosterme", true);
	    	    edit.commit();
				}
			finish();
			
			}
			});
	}
}
