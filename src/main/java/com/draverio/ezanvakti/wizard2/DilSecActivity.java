/*
 * First wizard step: tapping a language entry switches the app locale and stores a language
 * number. It then opens WizardGPSActivity and finishes. onCreate only sets the slide animation and
 * the layout.
 */
package com.draverio.ezanvakti.wizard2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.draverio.ezanvaktiproplus.R;

import java.util.Locale;

public class DilSecActivity extends Activity {
	/**
	 * Language number saved as "local". It is 1 until a recognised entry is tapped, and keeps the
	 * previous value when the view id matches no branch.
	 */
	private int seciliDil=1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
		setContentView(R.layout.wdil);
	}
	public void itemClick(View v) {
		if (v != null) {			
			v.setBackgroundColor(Color.parseColor("#44FFFFFF"));
			SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
			SharedPreferences.Editor editor = settings.edit();
			// Fallback when no id matches: the current default locale is applied again.
			Locale local = Locale.getDefault();

			if (v.getId() == R.id.udil1) {
				seciliDil = 1;
				local = new Locale("tr");
			}
			else if (v.getId() == R.id.udil2) {
				seciliDil = 2;
				local = new Locale("en");
			}
			else if (v.getId() == R.id.udil3) {
				seciliDil = 3;
				local = new Locale("de");
			}
			else if (v.getId() == R.id.udil4) {
				seciliDil = 4;
				local = new Locale("id");
			}
			else if (v.getId() == R.id.udil5) {
				seciliDil = 5;
				local = new Locale("nl");
			}		
			else if (v.getId() == R.id.udil6) {
				seciliDil = 6;
				local = new Locale("ms");
			}
			else if (v.getId() == R.id.udil7) {
				seciliDil = 7;
				local = new Locale("fr");
			}
			else if (v.getId() == R.id.udil8) {
				seciliDil = 8;
				local = new Locale("ar");
			}					
			else if (v.getId() == R.id.udil9) {
				seciliDil = 9;
				local = new Locale("ur");
			}
			else if (v.getId() == R.id.udil10) {
				seciliDil = 10;
				local = new Locale("bn");
			}
			else if (v.getId() == R.id.udil11) {
				seciliDil = 11;
				local = new Locale("zh");
			}
			else if (v.getId() == R.id.udil12) {
				seciliDil = 12;
				local = new Locale("es");
			}				
			else if (v.getId() == R.id.udil13) {
				seciliDil = 13;
				local = new Locale("ru");
			}
			else if (v.getId() == R.id.udil14) {
				seciliDil = 14;
				local = new Locale("fa");
			}
			else if (v.getId() == R.id.udil15) {
				seciliDil = 15;
				local = new Locale("az");
			}				
			else if (v.getId() == R.id.udil16) {
				seciliDil = 16;
				local = new Locale("sq");
			}
			else if (v.getId() == R.id.udil17) {
				seciliDil = 17;
				local = new Locale("pt");
			}	
			else if (v.getId() == R.id.udil18) {
				seciliDil = 18;
				local = new Locale("sw");
			}				
			
			// Sets both the JVM default and the base context's resources, so strings loaded
			// afterwards, including on later screens, use the chosen language.
			Locale.setDefault(local);
			Configuration config = new Configuration();
			config.locale = local;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
			
			// Numbers 1 to 18 follow the branch order, e.g. tapping udil7 stores 7 with the "fr"
			// locale; the method screen uses this key to pick regional defaults.
			editor.putInt("local", seciliDil);
			editor.putBoolean("isautoclosepopup", false);
			editor.apply();
			
			Intent intent = new Intent(this, WizardGPSActivity.class);
			// Written through a second editor, so this value is committed by its own apply call.
			settings.edit().putBoolean("isceviri", false).apply();
			startActivity(intent);
			finish();
		}
	}
}
