/*
 * First wizard step, where the user picks the app language. itemClick maps the clicked view's id
 * to a stored language number and a locale, then applies that locale to this activity's resources.
 * It saves the choice, starts the next step and closes this one. Number 1 leads to
 * SehirSecActivity with the isceviri preference set to false. Any other number leads to
 * YontemSecActivity with it set to true.
 */
package com.draverio.ezanvakti.wizard;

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
	 * Starts at 1. If a clicked id matches no item, the field keeps its last value, and that value
	 * is what gets stored.
	 */
	private int seciliDil = 1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wdil);
	}

	/**
	 * Saves and applies the chosen language, then opens the next wizard step.
	 * 
	 * @param v
	 *            the clicked language item
	 */
	public void itemClick(View v) {
		if (v != null) {
			v.setBackgroundColor(Color.parseColor("#44FFFFFF"));
			SharedPreferences settings = getSharedPreferences("AYARLAR",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// If the id matches none of the branches below, the current default locale is applied
			// again. seciliDil stays unchanged, for example 1 on a first click, so the number-1
			// path follows.
			Locale local = Locale.getDefault();
			if (v.getId() == R.id.udil1) {
				seciliDil = 1;
				local = new Locale("tr");
			}

			else if (v.getId() == R.id.udil2) {
				seciliDil = 2;
				local = new Locale("en");
			} else if (v.getId() == R.id.udil3) {
				seciliDil = 3;
				local = new Locale("de");
			} else if (v.getId() == R.id.udil4) {
				seciliDil = 4;
				// "in" is the code Java's Locale uses for Indonesian.
				local = new Locale("in");
			} else if (v.getId() == R.id.udil5) {
				seciliDil = 5;
				local = new Locale("nl");
			} else if (v.getId() == R.id.udil6) {
				seciliDil = 6;
				local = new Locale("ml");
			} else if (v.getId() == R.id.udil7) {
				seciliDil = 7;
				local = new Locale("fr");
			} else if (v.getId() == R.id.udil8) {
				seciliDil = 8;
				local = new Locale("ar");
			} else if (v.getId() == R.id.udil9) {
				seciliDil = 9;
				local = new Locale("ur");
			} else if (v.getId() == R.id.udil10) {
				seciliDil = 10;
				local = new Locale("bn");
			} else if (v.getId() == R.id.udil11) {
				seciliDil = 11;
				local = new Locale("zh");
			} else if (v.getId() == R.id.udil12) {
				seciliDil = 12;
				local = new Locale("es");
			} else if (v.getId() == R.id.udil13) {
				seciliDil = 13;
				local = new Locale("ru");
			} else if (v.getId() == R.id.udil14) {
				seciliDil = 14;
				local = new Locale("fa");
			} else if (v.getId() == R.id.udil15) {
				seciliDil = 15;
				local = new Locale("az");
			} else if (v.getId() == R.id.udil16) {
				seciliDil = 16;
				local = new Locale("sq");
			} else if (v.getId() == R.id.udil17) {
				seciliDil = 17;
				local = new Locale("pt");
			} else if (v.getId() == R.id.udil18) {
				seciliDil = 18;
				local = new Locale("sw");
			}

			// Sets the JVM default locale and updates the base context's resources, so strings
			// loaded afterwards use the chosen language.
			Locale.setDefault(local);
			Configuration config = new Configuration();
			config.locale = local;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());
			editor.putInt("local", seciliDil);
			// Choosing a language also resets the isautoclosepopup setting to false.
			editor.putBoolean("isautoclosepopup", false);
			editor.apply();
			if (seciliDil == 1) {
				Intent intent = new Intent(this, SehirSecActivity.class);
				startActivity(intent);
				// apply updates the in-memory preferences at once. Readers of these preferences
				// therefore see the flag whether it is written before or after startActivity.
				settings.edit().putBoolean("isceviri", false).apply();
			} else {
				Intent intent = new Intent(this, YontemSecActivity.class);
				settings.edit().putBoolean("isceviri", true).apply();
				startActivity(intent);
			}

			// Removes the language step from the back stack, so pressing Back in the next step
			// does not return here.
			finish();
		}
	}
}
