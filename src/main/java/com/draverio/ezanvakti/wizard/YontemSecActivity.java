/*
 * Lets the user pick a prayer-time calculation method and a school from two spinners, saves both
 * in the "AYARLAR" preferences, then opens a city-selection screen. onCreate fills the two backing
 * lists and attaches an adapter to each spinner. It reads the stored "local" number, writes
 * matching integer defaults under keys "a" to "g", and preselects a method. Either button runs
 * devam, which saves the spinner positions and chooses the next activity from the method position.
 */
package com.draverio.ezanvakti.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;

public class YontemSecActivity extends Activity {
	/**
	 * Method labels, in the order of the "yontemler" string array; a spinner position is saved as
	 * the method number, so that order fixes what each stored number means.
	 */
	private ArrayList<String> yontemler = new ArrayList<String>();
	/**
	 * Two school labels; MySpinAdapter2 reports a fixed count of 2, so the two must stay in step.
	 */
	private ArrayList<String> mezhepler = new ArrayList<String>();
	
	/**
	 * Method position read in devam: 0 leads to SehirSecActivity, any other value to
	 * GPSSehirSecActivity.
	 */
	int yontemSirasi=0;
	/**
	 * Position preselected at the end of onCreate; stays 0 unless the stored region matches a
	 * branch below.
	 */
	private int defMethod=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wyontem);
		
		// The array is looked up by name at run time; if it does not exist, resId is 0 and
		// getStringArray throws Resources.NotFoundException.
		int resId = getResources().getIdentifier("yontemler",
			    "array", getPackageName());
		String[] liste = getResources().getStringArray(resId);
		for (int i=0;i<liste.length;i++) {
			yontemler.add(liste[i]);
		}
		
		mezhepler.add(getString(R.string.mezhep0));
		mezhepler.add(getString(R.string.mezhep1));
		
		Button b = (Button) findViewById(R.id.button1);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				devam();
			}
		});
		
		Button b1 = (Button) findViewById(R.id.button2);
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				devam();
			}
		});
		
		Spinner sp = (Spinner) findViewById(R.id.spinner1);
		// The layout id given here only goes to ArrayAdapter; getView and getDropDownView inflate
		// their own layouts.
		sp.setAdapter(new MySpinAdapter(getApplicationContext(), R.layout.simple_list_item1));
		
		Spinner sp1 = (Spinner) findViewById(R.id.spinner2);
		sp1.setAdapter(new MySpinAdapter2(getApplicationContext(), R.layout.simple_list_item1));
		
		// Region-specific defaults for the calculation method and time offsets
		SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
		SharedPreferences.Editor edit = settings.edit();
		// "local" holds the language number that DilSecActivity stores. For example, 7 comes from
		// its "fr" entry and gives defMethod 2 here. Numbers without a branch, including the
		// default 0, write nothing and keep method 0. Because this runs on every onCreate, keys
		// "a" to "g" are rewritten each time the screen is created.
		int bolge = settings.getInt("local", 0);		
		if (bolge == 6) {
			//Malezya
			defMethod = 3;
			edit.putInt("a", -1);
			edit.putInt("b", 1);
			edit.putInt("c", 2);
			edit.putInt("d", 3);
			edit.putInt("e", 3);
			edit.putInt("f", 4);
			edit.putInt("g", 6);
			edit.apply();
		}
		else if (bolge == 7) {
			//Fransa
			defMethod = 2;
			edit.putInt("a", -5);
			edit.putInt("b", 0);
			edit.putInt("c", 5);
			edit.putInt("d", 2);
			edit.putInt("e", 2);
			edit.putInt("f", 5);
			edit.putInt("g", 6);
			edit.apply();
		}
		else if (bolge == 4) {
			// Region 4 keeps method 0 but still writes its own offsets.
			defMethod = 0;
			edit.putInt("a", -7);
			edit.putInt("b", 0);
			edit.putInt("c", 3);
			edit.putInt("d", 2);
			edit.putInt("e", 2);
			edit.putInt("f", 2);
			edit.putInt("g", 6);
			edit.apply();
		}
		else if (bolge == 8) {
			//Arapca
			defMethod = 5;
			edit.putInt("a", 0);
			edit.putInt("b", 0);
			edit.putInt("c", 0);
			edit.putInt("d", 2);
			edit.putInt("e", 0);
			edit.putInt("f", 0);
			edit.putInt("g", 0);
			edit.apply();
		}
		else if (bolge == 14) {
			defMethod = 6;
			edit.putInt("a", 0);
			edit.putInt("b", 0);
			edit.putInt("c", 0);
			edit.putInt("d", 2);
			edit.putInt("e", 0);
			edit.putInt("f", 0);
			edit.putInt("g", 0);
			edit.apply();
		}
		
		// Must run after setAdapter, and defMethod must be below the number of methods; region 8
		// selects position 5, so the array needs at least six entries.
		sp.setSelection(defMethod);
	}
	private void devam() {
		Spinner sp = (Spinner) findViewById(R.id.spinner1);
		yontemSirasi = sp.getSelectedItemPosition();
		SharedPreferences pref = getSharedPreferences("AYARLAR", 0);
		pref.edit().putInt("calculationmethod", yontemSirasi).apply();
		
		Spinner sp1 = (Spinner) findViewById(R.id.spinner2);
		// Position 0 (the mezhep0 label) stores isshafi as true; position 1 stores false.
		if (sp1.getSelectedItemPosition()==0) {
			pref.edit().putBoolean("isshafi", true).apply();
		}
		else {
			pref.edit().putBoolean("isshafi", false).apply();
		}
		if (yontemSirasi == 0) {
			Intent intent = new Intent(this, SehirSecActivity.class);
			startActivity(intent);
		}
		else {
			Intent intent = new Intent(this, GPSSehirSecActivity.class);
			startActivity(intent);			
		}
		// Finishing removes this screen from the back stack, so going back from the next screen
		// does not return here.
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, starts DilSecActivity again and finishes this screen; other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, DilSecActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Method spinner adapter that reads from yontemler, not from ArrayAdapter's own list, which
	 * stays empty.
	 */
	public class MySpinAdapter extends ArrayAdapter<String> {
		private Context context;
		public MySpinAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			this.context = context;
		}

		@Override
		public int getCount() {
			return yontemler.size();
		}

		@Override
		public String getItem(int position) {
			return yontemler.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = new View(context);
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.simple_list_item2, null);
			TextView tv1 = (TextView) v.findViewById(android.R.id.text1);
			tv1.setText(yontemler.get(position));
			return v;
		}
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			convertView = new View(context);
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.simple_list_item1, null);
			TextView tv1 = (TextView) v.findViewById(android.R.id.text1);
			tv1.setBackgroundColor(Color.parseColor("#FF194239"));
			tv1.setText(yontemler.get(position));
			return v;
		}
	}
	
	/**
	 * Same row building as MySpinAdapter, backed by mezhepler.
	 */
	public class MySpinAdapter2 extends ArrayAdapter<String> {
		private Context context;
		public MySpinAdapter2(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			this.context = context;
		}
		
		@Override
		public int getCount() {
			// Fixed to match the two labels added in onCreate; a larger value would make getItem
			// read past the end of mezhepler.
			return 2;
		}

		@Override
		public String getItem(int position) {
			return mezhepler.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = new View(context);
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.simple_list_item2, null);
			TextView tv1 = (TextView) v.findViewById(android.R.id.text1);
			tv1.setText(mezhepler.get(position));
			return v;
		}
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			convertView = new View(context);
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.simple_list_item1, null);
			TextView tv1 = (TextView) v.findViewById(android.R.id.text1);
			tv1.setBackgroundColor(Color.parseColor("#FF194239"));
			tv1.setText(mezhepler.get(position));
			return v;
		}		
	}
}
