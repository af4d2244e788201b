/*
 * Confirms the city picked in the setup wizard and, for GPS cities, lets the user review and edit
 * the prayer-time calculation settings. Location and names arrive as intent extras. When there is
 * no city name, they are filled by reverse geocoding. For a fixed list of country codes, or when a
 * sehirid above 0 arrives, the nearest Diyanet place is looked up on a worker thread, which
 * reports back through handler messages 1 (found) and 2 (failed). Every dialog edits the shared
 * CalculationSetting cs and then calls setScreen to redraw. The forward buttons either hand the
 * Diyanet place to VakitleriYukleActivity or write the city's settings under "sehir"+aktifSehir
 * keys in the SEHIRLER preferences.
 */
package com.draverio.ezanvakti.wizard2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.util.ContextHelper;
import com.draverio.ezanvakti.util.DiyanetHelper;
import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.NetworkHelper;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.WeatherHelper2;
import com.draverio.ezanvakti.util.Yer;
import com.draverio.ezanvakti.util.calculation.AutomaticCalculationHelper;
import com.draverio.ezanvakti.util.calculation.CalculationSetting;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvakti.wizard.VakitlerWizardActivity;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class SehirOnayActivity extends Activity {

	double lat=0;
	double lon=0;
	String sehirAdi;
	String ulkeAdi;
	String diyanetSehirAdi;
	String diyanetUlkeAdi;
	/**
	 * Row index selected in the open choice dialog. It is set to the current value when a dialog
	 * opens and moved by item clicks, and it reaches cs only when that dialog's OK button is
	 * pressed.
	 */
	int tempDefValue;
	Dialog dialog;
	String countryCode;
	String eyaletAdi;
	String diyanetEyaletAdi;
	AutomaticCalculationHelper ach;
	/**
	 * Calculation settings shared by the preview, the edit dialogs and the save in ileriListener.
	 * They start as the country defaults, or as empty settings when the country has none.
	 */
	CalculationSetting cs;
	/**
	 * True when the Diyanet layout is in use. It picks the setScreen branch, the target of the
	 * change button and the save path.
	 */
	boolean isTurkiye=false;
	/**
	 * Reflects which of the two Diyanet-layout toggles is on; it starts as true when that layout
	 * is chosen.
	 */
	boolean isDiyanet=false;
	boolean isAutomatic=false;
	/**
	 * Whether the country has localized defaults. When it is false, setScreen hides the automatic
	 * toggle row.
	 */
	boolean isCanAuto=false;
	ProgressDialog pd;
	String[] yontemler;
	AyarAdapter dialogAdapter;
	/**
	 * Slot number used in every SEHIRLER key, for example "sehir1lat" when it is 1.
	 */
	int aktifSehir=1;
	int sender;
	boolean isEdit=false;
	int diyanetId;
	boolean ishata=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Slide-in animation for this screen.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		// Created before any branch, because the Diyanet lookup below shows it and the handler and
		// onPause dismiss it.
		pd=new ProgressDialog(this,ProgressDialog.THEME_TRADITIONAL);
		ContextHelper.setLocale(this);
		Intent gelenIntent=getIntent();
		countryCode=gelenIntent.getStringExtra("countryCode");
		lat=gelenIntent.getDoubleExtra("lat", 0);
		lon=gelenIntent.getDoubleExtra("lon", 0);
		sender=gelenIntent.getIntExtra("sender", 0);
		isEdit=gelenIntent.getBooleanExtra("isedit", false);
		try {
			sehirAdi=gelenIntent.getStringExtra("sehir");
			ulkeAdi=gelenIntent.getStringExtra("ulke");
			diyanetId=gelenIntent.getIntExtra("sehirid", 0);
			eyaletAdi=gelenIntent.getStringExtra("eyalet");
		} catch (Exception e) {}
		
		try {
			aktifSehir=gelenIntent.getIntExtra("aktifsehir", 1);	
		}catch (Exception e) {}
		
		
		// A missing connection only produces a notice; the screen still goes on, and a failed
		// lookup later ends in message 2.
		if(!NetworkHelper.HaveConnection(SehirOnayActivity.this))
		{
			Toast.makeText(this, R.string.internetyok, Toast.LENGTH_SHORT).show();
		}

		// With no city name passed in, the names and country code come from reverse geocoding the
		// coordinates. Any failure is printed and leaves those fields as they were.
		if(TextUtils.isEmpty(sehirAdi))
		{
			try {
				WeatherHelper2 wh = new WeatherHelper2();
				Address adres=wh.getCityFromLatLon(this, (float)lat, (float)lon);

				ulkeAdi=adres.getCountryName();
				countryCode=adres.getCountryCode();
				eyaletAdi=adres.getAdminArea();
				sehirAdi=WeatherHelper2.getCityName(adres);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Guards the equalsIgnoreCase checks below, which would throw on null.
		if(countryCode==null) countryCode="";
		
		// A positive id means a Diyanet place was already chosen, so its names are used directly
		// and no lookup runs.
		if(diyanetId>0)
		{
			diyanetUlkeAdi=ulkeAdi;
			diyanetSehirAdi=sehirAdi;
			diyanetEyaletAdi=eyaletAdi;
		} else  if (countryCode.equalsIgnoreCase("tr") 
				|| countryCode.equalsIgnoreCase("nl")
				|| countryCode.equalsIgnoreCase("be")
				|| countryCode.equalsIgnoreCase("de")
				|| countryCode.equalsIgnoreCase("dk")
				|| countryCode.equalsIgnoreCase("pl")
				|| countryCode.equalsIgnoreCase("no")
				|| countryCode.equalsIgnoreCase("se"))
		{
			// The progress dialog cannot be cancelled, so the user waits until the handler
			// dismisses it.
			pd.setCancelable(false);
			pd.show();
			// asenkron olarak yakin yer bulunuyor
			Thread t1=new Thread()
			{
				@Override
				public void run()
				{
					// Runs off the main thread; it fills the diyanet fields and then posts a
					// message so the UI work happens on the handler's thread.
					Yer yer= DiyanetHelper.yakinSehriBul(lat, lon);
					
					if(yer!=null)
					{
						// A place with an empty name is handled like no place at all: message 2
						// sends the user to manual selection.
						if(TextUtils.isEmpty(yer.getAdi()))
						{						
							handler.sendEmptyMessageDelayed(2, 20);
						}
						else
						{
							diyanetId=yer.getId();
							diyanetSehirAdi=yer.getAdi();
							diyanetUlkeAdi=yer.getUlkeAdi();
							
							if(!TextUtils.isEmpty(yer.getEyaletAdi()))
							{
								diyanetEyaletAdi=yer.getEyaletAdi();
							}
							handler.sendEmptyMessageDelayed(1, 20);
						}
					}
					else
					{
						ishata=true;
						handler.sendEmptyMessageDelayed(2, 20);
					}
				}
			};
			t1.start();
		}


		// Same country list as above, plus an already known Diyanet id. This runs while the lookup
		// may still be going, so the first setScreen shows " - " for the Diyanet place until
		// message 1 redraws it.
		if (countryCode.equalsIgnoreCase("tr") 
				|| countryCode.equalsIgnoreCase("nl")
				|| countryCode.equalsIgnoreCase("be")
				|| countryCode.equalsIgnoreCase("de")
				|| countryCode.equalsIgnoreCase("dk")
				|| countryCode.equalsIgnoreCase("pl")
				|| countryCode.equalsIgnoreCase("no")
				|| countryCode.equalsIgnoreCase("se")
				|| diyanetId>0
				)
		{
			isTurkiye=true;
			isDiyanet=true;
			setContentView(R.layout.wizard_sehir_onay);

			ToggleButton tb1=(ToggleButton)findViewById(R.id.toggleButton1);
			ToggleButton tb2=(ToggleButton)findViewById(R.id.toggleButton2);
			// Starts with the Diyanet toggle on and the other one off.
			tb1.setChecked(true);
			tb2.setChecked(false);
			// Keeps the two toggles mutually exclusive. Setting the other toggle fires its
			// listener, which sets this toggle to the value it already has. CompoundButton reports
			// only real changes, so the chain stops there. For example, unchecking tb1 makes
			// isDiyanet false and checks tb2, and tb2's listener then sets isDiyanet false again.
			tb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked==true){isDiyanet=true;
					ToggleButton tb2=(ToggleButton)findViewById(R.id.toggleButton2);
					tb2.setChecked(false);}
					else
					{
						isDiyanet=false;
						ToggleButton tb2=(ToggleButton)findViewById(R.id.toggleButton2);
						tb2.setChecked(true);
					}

				}
			});				
			
			tb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked==true){isDiyanet=false;
					ToggleButton tb1=(ToggleButton)findViewById(R.id.toggleButton1);
					tb1.setChecked(false);}
					else
					{
						isDiyanet=true;
						ToggleButton tb1=(ToggleButton)findViewById(R.id.toggleButton1);
						tb1.setChecked(true);
					}
				}
			});				
		}
		else
		{
			setContentView(R.layout.wizard_sehir_onay_gps);
		}
		
		
		
		
		// Method names indexed by display id; setScreen and methodPopupAc read them.
		yontemler=this.getResources().getStringArray(R.array.yontemler);
		ach=new AutomaticCalculationHelper();
		// Returns null when the country has no localized defaults. In that case automatic mode is
		// unavailable and empty settings are used instead.
		cs=ach.getLocalizedSettings(countryCode);

		// Automatic Setting
		if(cs==null)
		{
			isCanAuto=false;
			isAutomatic=false;
			cs=ach.getEmptySettings();
		}
		else
		{
			isCanAuto=true;
			isAutomatic=true;
		}

		setScreen();

		// Both forward buttons share one listener; button1 opens the city change screen.
		Button b=(Button)findViewById(R.id.button11);
		b.setOnClickListener(ileriListener);
		
		Button b2=(Button)findViewById(R.id.button12);
		b2.setOnClickListener(ileriListener);
		
		
		Button b1=(Button)findViewById(R.id.button1);
		b1.setOnClickListener(degistirListener);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// pd is set to null so a handler message that arrives after pausing skips the dismiss.
		if(pd!=null)
		{
			pd.dismiss();
		}
		pd=null;
	}
	
	/**
	 * Redraws everything from the current fields and cs. It runs at start, after the lookup, and
	 * after each dialog closes. Because each call re-registers the listeners, repeated calls
	 * replace them rather than adding more.
	 */
	private void setScreen() 
	{
		TextView tv=(TextView)findViewById(R.id.textView2);
		tv.setText(ulkeAdi);
		tv=(TextView)findViewById(R.id.textView3);
		// The city line reads "eyalet-sehir" when a state is known, otherwise just the city.
		if(TextUtils.isEmpty(eyaletAdi))
		{
			tv.setText(sehirAdi);
		}
		else
		{
			tv.setText(eyaletAdi+"-"+sehirAdi);
		}
			
		if(isTurkiye)
		{
			tv=(TextView)findViewById(R.id.textView5);
			
			// Shows " - " while the lookup is still running or when no Diyanet place name is
			// available.
			if(TextUtils.isEmpty(diyanetUlkeAdi))
			{
				tv.setText(" - ");
			}
			else
			{
				if(TextUtils.isEmpty(diyanetEyaletAdi))
				{
					tv.setText(diyanetUlkeAdi+"-"+diyanetSehirAdi);
				}
				else
				{
					// For example "ulke-eyalet-sehir" from the Diyanet lookup; textView6 below
					// shows the same pattern built from the geocoded names, so the user can
					// compare the two.
					tv.setText(diyanetUlkeAdi+"-"+diyanetEyaletAdi+"-"+diyanetSehirAdi);
				}
				
			}
				
			
			tv=(TextView)findViewById(R.id.textView6);		
			
			if(TextUtils.isEmpty(eyaletAdi))
			{
				tv.setText(ulkeAdi+"-"+sehirAdi);
			}
			else
			{
				tv.setText(ulkeAdi+"-"+eyaletAdi+"-"+sehirAdi);
			}
				
		}
		
		else
		{

			ToggleButton tb=(ToggleButton)findViewById(R.id.toggleButton1);
			// When automatic settings exist, the toggle shows the current mode and the manual
			// settings panel is hidden in automatic mode. Without them, the whole automatic row is
			// hidden.
			if(isCanAuto)
			{
				tb.setChecked(isAutomatic);
				if(isAutomatic)
				{
					RelativeLayout rela=(RelativeLayout)findViewById(R.id.relativeLayout1);
					rela.setVisibility(View.GONE);
				}
			}
			else
			{
				LinearLayout lila=(LinearLayout)findViewById(R.id.linearLayout1);
				lila.setVisibility(View.GONE);
			}
			TextView tv2=(TextView)findViewById(R.id.textView30);
			if(isAutomatic)
			{
				tv2.setVisibility(View.VISIBLE);
			}
			else
			{
				tv2.setVisibility(View.GONE);
			}


			// Turning automatic on replaces cs with fresh country defaults, which discards manual
			// edits, and then redraws. Turning it off only reveals the manual panel and keeps cs
			// as it is.
			tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					isAutomatic=isChecked;
					TextView tv2=(TextView)findViewById(R.id.textView30);
					if(isAutomatic)
					{
						cs=null;
						ach=new AutomaticCalculationHelper();
						cs=ach.getLocalizedSettings(countryCode);
						tv2.setVisibility(View.VISIBLE);
						setScreen();
					}
					else
					{
						RelativeLayout rela=(RelativeLayout)findViewById(R.id.relativeLayout1);
						rela.setVisibility(View.VISIBLE);
						tv2.setVisibility(View.GONE);
					}	
					// Written to whichever cs is current after the branch above; ileriListener
					// saves it as isauto.
					cs.isAutomatic=isChecked;
				}
			});

			// The labels are looked up in string arrays by setting values. An index outside an
			// array throws, which is printed and leaves the remaining labels in this block unset.
			try {
				tv2=(TextView)findViewById(R.id.textView11);
				tv2.setText(yontemler[cs.getDisplayId()]);

				tv2=(TextView)findViewById(R.id.textView13);

				// Six corrections joined with commas. For example, fajr -10, sunrise -8 and the
				// rest 10 gives "-10,-8,10,10,10,10".
				tv2.setText(String.format("%d", cs.getCorrectionFajr())+","+String.format("%d", cs.getCorrectionSunrise())+","+String.format("%d", cs.getCorrectionDhuhr())+","+String.format("%d", cs.getCorrectionAsr())+","+String.format("%d", cs.getCorrectionMaghrib())+","+String.format("%d", cs.getCorrectionIsha()));

				tv2=(TextView)findViewById(R.id.textView15);

				// Only juristic values 0 and 1 have labels; any other value leaves the text as it
				// was.
				if(cs.getJuristic()==0)
				{
					tv2.setText(this.getString(R.string.mezhep0));
				}
				else if(cs.getJuristic()==1)
				{
					tv2.setText(this.getString(R.string.mezhep1));
				}

				tv2=(TextView)findViewById(R.id.textView17);
				String[] yuksekler = this.getResources().getStringArray(R.array.hilatyontemleri);
				tv2.setText(yuksekler[cs.getHighLatMethod()]);	
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			tv2=(TextView)findViewById(R.id.textView30);
			if(isAutomatic)
			{
				tv2.setVisibility(View.VISIBLE);
			}
			else
			{
				tv2.setVisibility(View.GONE);
			}
			tv2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			
			// Recomputes the preview times each redraw, so they follow every change to cs.
			setVakits();

			LinearLayout methodLayout=(LinearLayout)findViewById(R.id.linearLayout13);
			LinearLayout temkinLayout=(LinearLayout)findViewById(R.id.linearLayout14);
			LinearLayout mezhepLayout=(LinearLayout)findViewById(R.id.linearLayout15);
			LinearLayout hilatLayout=(LinearLayout)findViewById(R.id.linearLayout16);

			methodLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					methodPopupAc();	
				}
			});			

			temkinLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					temkinDialogAc();
				}
			});			

			mezhepLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mezhepPopupAc();	
				}
			});	
			
			hilatLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hilatPopupAc();	
				}
			});	
			
			
		}
	}

	private void methodPopupAc()
	{
		ArrayList liste=new ArrayList();
		Collections.addAll(liste, yontemler);
		// The last method name is left out of the choices; the remaining positions equal display
		// ids.
		liste.remove(liste.size()-1);
		// Preselects the current method so its row shows the checkmark.
		tempDefValue=cs.getDisplayId();
		dialogAc(getString(R.string.yontem), "methoddisplayid", liste ,1);		
	}
	
	private void mezhepPopupAc()
	{
		ArrayList liste=new ArrayList();
		liste.add(this.getString(R.string.mezhep0));
		liste.add(this.getString(R.string.mezhep1));
		tempDefValue=cs.getJuristic();
		dialogAc(getString(R.string.ikindihesabi), "juristic", liste ,1);		
	}
	
	private void hilatPopupAc()
	{
		ArrayList liste=new ArrayList();
		String[] yuksekler = this.getResources().getStringArray(R.array.hilatyontemleri);
		Collections.addAll(liste, yuksekler);
		// List positions match high-latitude method indexes, so the current value marks its own
		// row.
		tempDefValue=cs.getHighLatMethod();
		dialogAc(getString(R.string.yuksekacihesabi), "hilatmethod", liste ,1);		
	}
	
	
	private void dialogAc(String baslik, final String keyadi, ArrayList array, int sehirIndex) {
				// Stored in the field so that the OK and cancel handlers can dismiss the same
				// dialog.
				dialog=new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations=R.style.dialog_animation;
				dialog.setContentView(R.layout.sessec);
				
				EzanTextView bildiri=(EzanTextView)dialog.findViewById(R.id.textView1);
				ListView lv=(ListView)dialog.findViewById(R.id.listView1);
				
				bildiri.setText(baslik);
				
				EzanTextView aeksi=(EzanTextView)dialog.findViewById(R.id.aeksi);
				aeksi.setVisibility(View.GONE);
				
				dialogAdapter=new AyarAdapter(SehirOnayActivity.this, R.layout.ses_sec_cell, array);
				lv.setAdapter(dialogAdapter);
				// Item clicks only move tempDefValue; nothing reaches cs until OK is pressed.
				lv.setOnItemClickListener(mlistener);			
				
				Button vazgec=(Button)dialog.findViewById(R.id.btndialogCancel);
				vazgec.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Cancel redraws and closes without copying tempDefValue into cs.
						setScreen();
						dialog.dismiss();	
					}
				});
				
				Button tmm=(Button)dialog.findViewById(R.id.btnDialogTamam);
				tmm.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							// keyadi selects which setting receives the chosen index. For the
							// method, both the display id and the method id are set, the latter
							// mapped through ach.
							if(keyadi.equals("methoddisplayid"))
							{
								cs.setDisplayId(tempDefValue);
								cs.setMethodId(ach.getMethodFromdisplayId(tempDefValue)); 
							}else if(keyadi.equals("juristic"))
							{
								cs.setJuristic(tempDefValue);
							}
							else if(keyadi.equals("hilatmethod"))
							{
								cs.setHighLatMethod(tempDefValue);
							}
						} catch (Exception e) 
						{
							e.printStackTrace();
						}
						// The screen is redrawn even when a setter threw, so it always shows the
						// values that cs actually holds.
						setScreen();
						dialog.dismiss();
					}
				});
					
				dialog.show();
	}

	private AdapterView.OnItemClickListener mlistener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			try {

				// Redrawing the list moves the checkmark to the tapped row through
				// AyarAdapter.getView.
				tempDefValue=position;
				dialogAdapter.notifyDataSetChanged();
			} catch (Exception e) {}
		}
	};
	
	private android.view.View.OnClickListener degistirListener=new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {


			Intent sehirsec;
			// The Diyanet layout goes to the Diyanet list, the GPS layout to GPS city search. Both
			// receive the geocoded names, not the Diyanet ones.
			if(isTurkiye)
			{
				sehirsec = new Intent(SehirOnayActivity.this,DiyanetSecActivity.class);
			}
			else
			{
				sehirsec = new Intent(SehirOnayActivity.this,GPSSehirBulActivity.class);	
			}
			sehirsec.putExtra("sender", 1);
			sehirsec.putExtra("lat", lat);
			sehirsec.putExtra("lon", lon);
			sehirsec.putExtra("sehir", sehirAdi);
			sehirsec.putExtra("ulke", ulkeAdi);
			sehirsec.putExtra("countryCode", countryCode);
			sehirsec.putExtra("isedit", isEdit);
			sehirsec.putExtra("aktifsehir", aktifSehir);
			
			if(!TextUtils.isEmpty(eyaletAdi))
			{
				sehirsec.putExtra("eyalet", eyaletAdi);
			}

			startActivity(sehirsec);
			// Finishing removes this screen, so returning from the chosen screen does not land
			// here.
			finish();
		}
	};

	private android.view.View.OnClickListener ileriListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SharedPreferences ayarlar = getSharedPreferences("AYARLAR", MODE_PRIVATE);			
			// Set on both paths before the city is handed on or saved.
			ayarlar.edit().putBoolean("localizedinit", true).apply();

			
			// The Diyanet choice saves nothing here; the place id and names go to
			// VakitleriYukleActivity, which takes over.
			if(isTurkiye && isDiyanet)
			{
				Intent i = new Intent(SehirOnayActivity.this, VakitleriYukleActivity.class);
				i.putExtra("aktifsehir", aktifSehir);
				i.putExtra("lat", lat);
				i.putExtra("lon", lon);
				i.putExtra("sehir", diyanetSehirAdi);
				i.putExtra("ulke", diyanetUlkeAdi);
				i.putExtra("sehirid", diyanetId);
				i.putExtra("countryCode", countryCode);
				i.putExtra("isedit", isEdit);
				
				if(!TextUtils.isEmpty(diyanetEyaletAdi))
				{
					i.putExtra("eyalet", diyanetEyaletAdi);
				}
				
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				
				try {
					finish();
				} catch (Exception e) {
				}
			}
			else
			{
				SharedPreferences sharedPrefs;
				SharedPreferences.Editor prefsEditor;
				
				// Diyanet layout with the other toggle chosen: the saved settings are a fixed
				// Fazilet setup with fixed corrections and isauto false. Whatever cs holds is
				// ignored.
				if(isTurkiye)
				{
					sharedPrefs = getSharedPreferences("SEHIRLER",MODE_PRIVATE);
					prefsEditor = sharedPrefs.edit();

					prefsEditor.putString("sehir"+aktifSehir+"ulkeadi", ulkeAdi);
					prefsEditor.putString("sehir"+aktifSehir+"sehiradi", sehirAdi);
					prefsEditor.putFloat("sehir"+aktifSehir+"lat", (float) lat);
					prefsEditor.putFloat("sehir"+aktifSehir+"lon", (float) lon);
					prefsEditor.putString("sehir"+aktifSehir+"countrycode", countryCode);
					
					prefsEditor.putBoolean("sehir"+aktifSehir+"isauto", false);
					prefsEditor.putInt("sehir"+aktifSehir+"methoddisplayid", CalculationSetting.METHOD_FAZILET);
					prefsEditor.putInt("sehir"+aktifSehir+"methodid", CalculationSetting.METHOD_FAZILET);
					prefsEditor.putInt("sehir"+aktifSehir+"juristic", 0);
					prefsEditor.putInt("sehir"+aktifSehir+"hilatmethod", 0);

					prefsEditor.putInt("sehir"+aktifSehir+"cfajr", -10);
					prefsEditor.putInt("sehir"+aktifSehir+"csunrise",-8);
					prefsEditor.putInt("sehir"+aktifSehir+"cdhuhr", 10);
					prefsEditor.putInt("sehir"+aktifSehir+"casr", 10);
					prefsEditor.putInt("sehir"+aktifSehir+"cmagrib", 10);
					prefsEditor.putInt("sehir"+aktifSehir+"cisha", 10);

					prefsEditor.putInt("sehir"+aktifSehir+"sehirid", 0);

					prefsEditor.apply();	
				}
				else
				{
					sharedPrefs = getSharedPreferences("SEHIRLER",MODE_PRIVATE);
					prefsEditor = sharedPrefs.edit();

					prefsEditor.putString("sehir"+aktifSehir+"ulkeadi", ulkeAdi);
					prefsEditor.putString("sehir"+aktifSehir+"sehiradi", sehirAdi);
					prefsEditor.putFloat("sehir"+aktifSehir+"lat", (float) lat);
					prefsEditor.putFloat("sehir"+aktifSehir+"lon", (float) lon);
					prefsEditor.putString("sehir"+aktifSehir+"countrycode", countryCode);
					
					prefsEditor.putBoolean("sehir"+aktifSehir+"isauto", cs.isAutomatic);
					prefsEditor.putInt("sehir"+aktifSehir+"methoddisplayid", cs.getDisplayId());
					prefsEditor.putInt("sehir"+aktifSehir+"methodid", cs.getMethodId());
					prefsEditor.putInt("sehir"+aktifSehir+"juristic", cs.getJuristic());
					prefsEditor.putInt("sehir"+aktifSehir+"hilatmethod", cs.getHighLatMethod());

					prefsEditor.putInt("sehir"+aktifSehir+"cfajr", cs.getCorrectionFajr());
					prefsEditor.putInt("sehir"+aktifSehir+"csunrise", cs.getCorrectionSunrise());
					prefsEditor.putInt("sehir"+aktifSehir+"cdhuhr", cs.getCorrectionDhuhr());
					prefsEditor.putInt("sehir"+aktifSehir+"casr", cs.getCorrectionAsr());
					prefsEditor.putInt("sehir"+aktifSehir+"cmagrib", cs.getCorrectionMaghrib());
					prefsEditor.putInt("sehir"+aktifSehir+"cisha", cs.getCorrectionIsha());

					// Id 0 marks a city that is not a Diyanet place.
					prefsEditor.putInt("sehir"+aktifSehir+"sehirid", 0);

					prefsEditor.apply();
				}				
				
				
				// In both save branches isDiyanet is false here, so the choice depends on sender
				// and isEdit. A wizard run with sender below 4 continues to
				// VakitlerWizardActivity, edit mode returns to HolderActivity, and any other case
				// only finishes.
				if(sender<4 && !isDiyanet && !isEdit)
				{
					Intent intent = new Intent(getApplicationContext(), VakitlerWizardActivity.class);
					startActivity(intent);
				}
				else
				{
					if(isEdit)
					{
						Intent intent = new Intent(getApplicationContext(), HolderActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivity(intent);
					}
				}
				
				try {
					finish();
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * List rows for the choice dialogs. The row whose position equals tempDefValue shows the
	 * checkmark.
	 */
	private class AyarAdapter extends ArrayAdapter<String> {

		private ArrayList<String> items;

		public AyarAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row when one is given and inflates a new row only otherwise.
			if (v == null) {           
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.ses_sec_cell, null);
			}
			String o = items.get(position);
			if (o != null) {

				TextView isim = (TextView) v.findViewById(R.id.textView1);
				isim.setTextColor(Color.BLACK);
				ImageView iv = (ImageView)v.findViewById(R.id.htmimageview);

				if(position==tempDefValue)
				{
					iv.setImageResource(R.drawable.okey);
					iv.setVisibility(View.VISIBLE);
				}
				else
				{
					iv.setVisibility(View.GONE);
				}
				isim.setText(o);

			}
			return v;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		// Outside edit mode, Back restarts the GPS step of the wizard instead of returning to the
		// previous screen; in edit mode the default handling applies.
		if( (keyCode == KeyEvent.KEYCODE_BACK)  && !isEdit)
		{
			Intent intent=new Intent(SehirOnayActivity.this, WizardGPSActivity.class);
			startActivity(intent);
			finish();
			result=true;
		}
		else
		{
			result=super.onKeyDown(keyCode, event);
		}
		return result;

	}
	
	private void setVakits() {

		// Today's times from cs and the coordinates, formatted in 24-hour style unless the is24
		// preference is false.
		Gun birgun=VakitHelper.getGPSVakits(new Date(), cs, lat, lon);
		ParseUtil pu=new ParseUtil();
		boolean is24=getSharedPreferences("AYARLAR",MODE_PRIVATE).getBoolean("is24",true);

		TextView tv=(TextView)findViewById(R.id.ImsakT);
		tv.setText(pu.parseVakitToString(birgun.getImsak(), is24));

		TextView tv1=(TextView)findViewById(R.id.GunesT);
		tv1.setText(pu.parseVakitToString(birgun.getGunes(), is24));

		TextView tv2=(TextView)findViewById(R.id.OgleT);
		tv2.setText(pu.parseVakitToString(birgun.getOgle(), is24));

		TextView tv3=(TextView)findViewById(R.id.IkindiT);
		tv3.setText(pu.parseVakitToString(birgun.getIkindi(), is24));

		TextView tv4=(TextView)findViewById(R.id.AksamT);
		tv4.setText(pu.parseVakitToString(birgun.getAksam(), is24));

		TextView tv5=(TextView)findViewById(R.id.YatsiT);
		tv5.setText(pu.parseVakitToString(birgun.getYatsi(), is24));
	}
	
	public void temkinDialogAc()
	{
		dialog=new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Cannot be cancelled; it closes only through its OK button, which redraws the screen.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.correction_settings);
		
		Button b=(Button)dialog.findViewById(R.id.sabahb);
		b.setText(String.format("%d", cs.getCorrectionFajr()));
		// Tags 0 to 5 tell the stepper which correction each button edits: fajr, sunrise, dhuhr,
		// asr, maghrib, isha.
		b.setTag(0);
		b.setOnClickListener(dialogButtonClickListener);
		
		Button b1=(Button)dialog.findViewById(R.id.gunesb);
		b1.setText(String.format("%d", cs.getCorrectionSunrise()));
		b1.setTag(1);
		b1.setOnClickListener(dialogButtonClickListener);
		
		Button b2=(Button)dialog.findViewById(R.id.ogleb);
		b2.setText(String.format("%d", cs.getCorrectionDhuhr()));
		b2.setTag(2);
		b2.setOnClickListener(dialogButtonClickListener);
		
		Button b3=(Button)dialog.findViewById(R.id.ikindib);
		b3.setText(String.format("%d", cs.getCorrectionAsr()));
		b3.setTag(3);
		b3.setOnClickListener(dialogButtonClickListener);
		
		Button b4=(Button)dialog.findViewById(R.id.aksamb);
		b4.setText(String.format("%d", cs.getCorrectionMaghrib()));
		b4.setTag(4);
		b4.setOnClickListener(dialogButtonClickListener);
		
		Button b5=(Button)dialog.findViewById(R.id.yatsib);
		b5.setText(String.format("%d", cs.getCorrectionIsha()));
		b5.setTag(5);
		b5.setOnClickListener(dialogButtonClickListener);
		
		Button tmm=(Button)dialog.findViewById(R.id.button2);
		// The stepper has already written each value into cs, so OK only redraws and closes.
		tmm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setScreen();
				dialog.dismiss();
			}
		});
		
		
		dialog.show();

	}
	
	private android.view.View.OnClickListener dialogButtonClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Corrections can be stepped down to no less than -90.
			sadeStepperDialogAc(v, -90);
		}
	};	
	
	private void sadeStepperDialogAc(final View b, final int minD)
	{
		// A local dialog, so that the correction dialog kept in the field stays open underneath
		// it.
		final Dialog dialog=new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.stepper_dialog);
		final TextView tv=(TextView)dialog.findViewById(R.id.stbT);
		tv.setText(((Button) b).getText());
		
		Button arti=(Button)dialog.findViewById(R.id.button1);
		arti.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int d=0;
				d=Integer.parseInt(tv.getText().toString());
				// There is no upper bound on increments.
				d++;
				tv.setText(String.format("%d", d));
				tv.invalidate();
			}
		});
		
		
		Button eksi=(Button)dialog.findViewById(R.id.button2);
		eksi.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				int d=0;
				d=Integer.parseInt(tv.getText().toString());
				d--;
				// Clamps at the minimum. For example, with minD -90, pressing minus at -90 gives
				// -91, which is set back to -90.
				if (d<minD) d=minD;
				tv.setText(String.format("%d", d));
				tv.invalidate();
			}
		});
			
		Button tmm=(Button)dialog.findViewById(R.id.button3);
		tmm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int d=0;
				d=Integer.parseInt(tv.getText().toString());
				((Button) b).setText(String.format("%d", d));
				// Compares references. This works because the tags and these literals are small
				// autoboxed Integers, which Integer.valueOf returns as cached shared objects.
				if(b.getTag()==(Object)0)
				{
					cs.setCorrectionFajr(d);
				}
				if(b.getTag()==(Object)1)
				{
					cs.setCorrectionSunrise(d);
				}
				if(b.getTag()==(Object)2)
				{
					cs.setCorrectionDhuhr(d);
				}
				if(b.getTag()==(Object)3)
				{
					cs.setCorrectionAsr(d);
				}
				if(b.getTag()==(Object)4)
				{
					cs.setCorrectionMaghrib(d);
				}
				if(b.getTag()==(Object)5)
				{
					cs.setCorrectionIsha(d);
				}
				
				// Only the stepper closes here; the correction dialog's button already shows the
				// new value from the setText above.
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Created during construction on the main thread, so the worker thread's messages are handled
	 * on that thread.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what==1)
			{
				// pd is cleared in onPause
				if(pd!=null)
				{
					pd.dismiss();
				}
				setScreen();
			}
			else if(msg.what==2)
			{
				// On failure, both forward buttons are hidden and the user is sent to manual
				// Diyanet selection. That screen receives the original extras with sender 1, and
				// this screen finishes.
				Button b=(Button) findViewById(R.id.button11);
				b.setVisibility(View.GONE);
				Button b1=(Button) findViewById(R.id.button12);
				b1.setVisibility(View.GONE);

				if(pd!=null)
				{
					pd.dismiss();
				}
				Toast.makeText(SehirOnayActivity.this, R.string.webservisihatasi, Toast.LENGTH_SHORT).show();

				Intent intent = new Intent(SehirOnayActivity.this,DiyanetSecActivity.class);
				intent.putExtras(getIntent());
				intent.putExtra("sender", 1);
				startActivity(intent);
				finish();
			}
		}
	};

}
