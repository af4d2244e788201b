/*
 * Runs the configuration screen for a moon-time home-screen widget. It shows three MoonTimeView
 * previews, each drawn with a different style index, and the user picks one by tapping its row.
 * onCreate wires the views and click handlers. onResume fills all three previews with the same day
 * data: today, tomorrow, the next prayer time, a city label, and Gregorian and Hijri date strings.
 * tamam() stores the chosen style under a key tied to the widget id, pushes a layout to the
 * widget, and returns RESULT_OK with that id.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.draverio.ezanvakti.util.ContextHelper;
import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.HicriHesap.HicriHesaplayici;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.Vakit;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.ui.MoonTimeView;
import com.draverio.ezanvaktiproplus.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WidgetMTConfigActivity extends Activity {
	
	/**
	 * If the launching intent carries no extras, this stays at the field default of 0 rather than
	 * INVALID_APPWIDGET_ID.
	 */
	int mAppWidgetId;
	SharedPreferences settings;
	/**
	 * Index of the selected preview, from 0 to 2, matching the setStyle values given to mt1..mt3
	 * in onResume.
	 */
	int style=0;
	ImageView cb1,cb2,cb3;
	LinearLayout ll1,ll2,ll3;
	MoonTimeView mt1,mt2,mt3;
	Gun bugun,yarin;
	VakitHelper vh;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("AYARLAR", 0);
		ContextHelper.setLocale(this, settings);
		setContentView(R.layout.wmtayar);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
		
		Button tamam = (Button) findViewById(R.id.button1);
		tamam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tamam();
				
			}
		});
		
		
		cb1=(ImageView)findViewById(R.id.checkBox1);
		cb2=(ImageView)findViewById(R.id.checkBox2);
		cb3=(ImageView)findViewById(R.id.checkBox3);
		
		ll1=(LinearLayout)findViewById(R.id.linearLayout1);
		ll2=(LinearLayout)findViewById(R.id.linearLayout2);
		ll3=(LinearLayout)findViewById(R.id.linearLayout3);
		

		// Pre-checks the first row so the icons agree with the initial style value of 0.
		cb1.setImageResource(R.drawable.hatimcheck);
		
		mt1=(MoonTimeView)findViewById(R.id.mt1);
		mt2=(MoonTimeView)findViewById(R.id.mt2);
		mt3=(MoonTimeView)findViewById(R.id.mt3);
		
		
		// Gives each preview a square of 140dp converted to pixels through the screen density; for
		// example, a density of 2.0 gives 280x280.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mt1.onLayout(true, 0, 0, (int)(140*dm.density), (int)(140*dm.density));
		mt2.onLayout(true, 0, 0, (int)(140*dm.density), (int)(140*dm.density));
		mt3.onLayout(true, 0, 0, (int)(140*dm.density), (int)(140*dm.density));
		
		// Each row handler checks its own icon, unchecks the other two and sets style to its
		// index. These indexes must stay in step with the setStyle calls in onResume.
		ll1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cb1.setImageResource(R.drawable.hatimcheck);
				cb2.setImageResource(R.drawable.hatimunchecked);
				cb3.setImageResource(R.drawable.hatimunchecked);
				
				style=0;
				
			}
		});
		
		ll2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cb1.setImageResource(R.drawable.hatimunchecked);
				cb2.setImageResource(R.drawable.hatimcheck);
				cb3.setImageResource(R.drawable.hatimunchecked);
				
				style=1;
				
			}
		});
		ll3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cb1.setImageResource(R.drawable.hatimunchecked);
				cb2.setImageResource(R.drawable.hatimunchecked);
				cb3.setImageResource(R.drawable.hatimcheck);
				
				style=2;
				
			}
		});
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Preview data is reloaded on every resume, so it reflects the current time whenever the
		// screen returns.
		vh = new VakitHelper(getApplicationContext());
		bugun = vh.getBugun();
		// Tomorrow is looked up as today's date plus 86,400,000 ms.
		yarin = vh.getTarihtekiVakit(new Date(bugun.getTarih().getTime() + 24 * 60 * 60 * 1000));
		
		Vakit sonrakiVakit = vh.getSonrakiVakit();
		String sehir = vh.getSehir();
		// Active city 0 is treated as a GPS location. The label is the navigation city name or,
		// when that is empty, lat,lon to two decimals in the default locale; for example, 41.0082
		// and 28.9784 give "41.01,28.98(GPS)".
		if (vh.getActiveCity() == 0) {
			if (vh.getNavSehir().equals(""))
				sehir = String.format("%.2f", vh.getLat())+ "," + String.format("%.2f", vh.getLon());
			else
				sehir = vh.getNavSehir();
			sehir+= "(GPS)";
		}
		Calendar calendar = Calendar.getInstance();
		
		ParseUtil pu = new ParseUtil();
		String miladi = pu.parseDtoAyinGunu(calendar.getTime()) + " "+ 
				new SimpleDateFormat("MMMM").format(calendar.getTime())	+ " "+
				new SimpleDateFormat("yyyy").format(calendar.getTime());

		String[] hicriAylar = getResources().getStringArray(R.array.hicriaylar);
		
		// The correction is stored as a string, so a non-numeric value makes parseInt throw
		// NumberFormatException.
		int hicriDuzeltme = Integer.parseInt(settings.getString("hicriduzeltme", "0"));
		HicriHesaplayici hc = new HicriHesaplayici(calendar,hicriDuzeltme,getApplicationContext());
		// The Hijri month is 1-based while the resource array is 0-based, hence the -1.
		String hicri = hc.getHijriDay()+ " "+ hicriAylar[hc.getHijriMonth()-1]+ " "+ hc.getHijriYear();
		
		mt1.setStyle(0);
		mt2.setStyle(1);
		mt3.setStyle(2);
		
		mt1.setGun(bugun, yarin, sonrakiVakit, sehir, miladi, hicri);
		mt2.setGun(bugun, yarin, sonrakiVakit, sehir, miladi, hicri);
		mt3.setGun(bugun, yarin, sonrakiVakit, sehir, miladi, hicri);
		
		

	}

	
	// Gerekli kaydetme modunu çağır

	// Widget i güncelle
	// Result Ok çağır

	private void tamam() {
		
		
		// The key is per widget, so widget id 42 stores its style under "mtstyle42".
		SharedPreferences.Editor wEdit = getSharedPreferences("AYARLAR", MODE_PRIVATE).edit();
		wEdit.putInt("mtstyle" + mAppWidgetId, style);
		wEdit.apply();
	
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
		// Pushes the bare widget layout with no values bound to it.
		RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_moontime);
		appWidgetManager.updateAppWidget(mAppWidgetId, views);
		
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}

	
	
	
}
