/*
 * Shows a list of tracked entries (Amel objects) stored in SQLite through AmelVT, under a
 * ViewPager header whose pages switch the list between the entries and their history counts. A
 * single shared Dialog has its content view swapped for each screen: the type picker, add and
 * detail screens, the Sunnet checklist, settings and the reminder time, while a second Dialog held
 * in d carries the short sub-dialogs opened from them. Worker threads read the AmelListesi table
 * and post the new list to the UI thread through the listeGeldi handler, which then builds the
 * list adapter. The dialogId field records which screen the shared dialog shows, and the shared
 * listeners use it to choose between yeniAmel, the entry being added, and secilenAmel, the entry
 * that was tapped. Weekday schedules are comma strings of the digits 0 to 6 with 0 meaning Sunday,
 * and a daily reminder is armed through AlarmManager from hour and minute values kept in the
 * AMELDEFTERI preferences.
 */
package com.draverio.ezanvakti.ameldefteri;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.draverio.ezanvakti.kuran.ui.WheelView;
import com.draverio.ezanvakti.util.ui.EzanButton;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvaktiproplus.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Fragment whose layout supplies pager1, listView1 and button1; those views are looked up through
 * the activity, so all wiring is done in onActivityCreated rather than in onCreateView.
 */
public class AmelDefteriMain extends Fragment {
	

	/**
	 * Inflates the layout without attaching it, because the fragment manager adds the returned
	 * view to the container itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.amel_defteri_main,container,
				false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		

		
		
		// The one shared dialog reused by every screen; each opener calls setContentView on it
		// again, so views from a previous screen are gone once another screen opens.
		dialog=new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		
		// The order is significant: row positions 0 to 3 of this list are the periyot values 0 to
		// 3 used by periyotItemClickListener, PeriyotAdapter and setPeriotText.
		periyotlar=new ArrayList<String>();
		periyotlar.add(getString(R.string.gunluk));
		periyotlar.add(getString(R.string.haftalik));
		periyotlar.add(getString(R.string.aylik));
		periyotlar.add(getString(R.string.yillik));
		
		
		// Screen widths drive layout sizes; on a screen 1080 pixels wide, pencereEni becomes 360
		// for the pager titles and yariEkran 540 for the name column of history rows.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		pencereEni=dm.widthPixels/3;
		yariEkran=dm.widthPixels/2;
		
		
		// a Sunday, used to build the localized day names
		Date s=new Date(2014-1900,5,1,1,1,1);
		// Four E letters give the full day name. gunler index 0 is Sunday, matching
		// Date.getDay() and the digits stored in periyotValues.
		SimpleDateFormat f=new SimpleDateFormat("EEEE");
		// Each step adds 86400000 ms, one day, so index i holds the name of the day i days after
		// the base Sunday; the seven entries line up with the digits used in periyotValues and
		// with GunAdapter positions.
		gunler=new ArrayList<String>();
		gunler.add(f.format(s));
		s.setTime(s.getTime()+86400000);
		gunler.add(f.format(s));
		s.setTime(s.getTime()+86400000);
		gunler.add(f.format(s));
		s.setTime(s.getTime()+86400000);
		gunler.add(f.format(s));
		s.setTime(s.getTime()+86400000);
		gunler.add(f.format(s));
		s.setTime(s.getTime()+86400000);
		gunler.add(f.format(s));
		s.setTime(s.getTime()+86400000);
		gunler.add(f.format(s));
		
		

		
		// The page-change listener is not attached here; listeGeldi attaches it once the list has
		// loaded, so a page switch before then cannot install a null amelAdapter.
		pager=(ViewPager) getActivity().findViewById(R.id.pager1);
		pager.setAdapter(new myPagerAdapter());
		
		
		
		
		// Loading runs off the UI thread; on first use the Sunnet rows and the default entries are
		// seeded before the list is read.
		Thread t=new Thread(new Runnable() {
			
			public void run() {
				SharedPreferences ayar = getActivity().getSharedPreferences("AYARLAR", 0);
				// The flag is written only after both seeding steps finish, so a seeding run that
				// is interrupted is repeated the next time the screen opens.
				if(!ayar.getBoolean("amelleryazildi", false)){
					sunnetleriDbyeYaz();
					defaultAmelleriYaz();
					ayar.edit().putBoolean("amelleryazildi", true).apply();
				}
				
				// getAmels posts its list swap to listeGeldi before this message is sent, and both
				// go through the same queue, so the list is already replaced and sorted when
				// message 0 builds the adapter.
				getAmels();
				listeGeldi.sendEmptyMessage(0);
			}
		});
		t.start();
		
		// A single-row waiting placeholder stays in the list until listeGeldi installs the real
		// adapter.
		lv=(ListView)getActivity().findViewById(R.id.listView1);
		lv.setAdapter(new WaitAdapter(getActivity()));
		

		
		// Opens the settings screen in the shared dialog: reminder switch and time, switches for
		// the type 0 and type 1 entries, the question text and a full reset.
		Button b=(Button)getActivity().findViewById(R.id.button1);
		b.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				// dialogId 8 makes dialogDismissListener store the question text whenever the
				// dialog closes, including by the back key.
				dialogId=8;
				
				dialog.setContentView(R.layout.amel_defteri_ayarlar);
				dialog.setOnDismissListener(dialogDismissListener);
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				EditText et=(EditText) dialog.findViewById(R.id.editText1); 
				
				
				SharedPreferences pref=getActivity().getSharedPreferences("AYARLAR", 0);
				// The question text is kept in the AYARLAR preferences, while the switches below
				// are read from AMELDEFTERI, all defaulting to true when absent.
				et.setText(pref.getString("amelsoru", getString(R.string.amelsoru)));
				
				pref=getActivity().getSharedPreferences("AMELDEFTERI", 0);
				
				ToggleButton tb1=(ToggleButton)dialog.findViewById(R.id.toggleButton2); 
				tb1.setChecked(pref.getBoolean("namaz", true));
				ToggleButton tb2=(ToggleButton)dialog.findViewById(R.id.toggleButton3); 
				tb2.setChecked(pref.getBoolean("sunnet", true));
				ToggleButton tb=(ToggleButton)dialog.findViewById(R.id.toggleButton1); 
				tb.setChecked(pref.getBoolean("uyari", true));

				// The listener is attached after the stored state is applied, so restoring the
				// switch does not arm or cancel the alarm.
				tb.setOnCheckedChangeListener(uyariChangeListener);
				
				// If the loaded list holds a type 0 or type 1 entry, the matching switch is shown
				// on whatever the stored flag says; the listeners are attached only after this
				// loop so these calls do not add rows.
				for(int i=0;i<ameller.size();i++){
					if(ameller.get(i).getTuru()==0)
						tb1.setChecked(true);
					if(ameller.get(i).getTuru()==1)
						tb2.setChecked(true);
				}
				tb1.setOnCheckedChangeListener(namazChangeListener);
				tb2.setOnCheckedChangeListener(sunnetChangeListener);
				
				// Fills the time label from the stored reminder hour and minute; the surrounding
				// row opens the wheel picker.
				saatiSetEt();
				LinearLayout l=(LinearLayout)dialog.findViewById(R.id.linearLayout2); 
				l.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						
						saatDalogAc();
					}
				});
				
				dialog.show();
				
				
				
				// Stores the question text and closes; the dismiss listener then stores the same
				// text a second time, which is harmless.
				Button b=(Button)dialog.findViewById(R.id.button1); 
				b.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {

						SharedPreferences pref=getActivity().getSharedPreferences("AYARLAR", 0);
						EditText et=(EditText) dialog.findViewById(R.id.editText1); 
						pref.edit().putString("amelsoru",et.getText().toString()).apply();
						dialog.dismiss();
					}
				});
				
				
				
				// Full reset after a confirmation: clears all three tables, seeds the defaults
				// again and reloads the list in the background.
				Button b1=(Button)dialog.findViewById(R.id.button3); 
				b1.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						AlertDialog.Builder alt_bld =new AlertDialog.Builder(getActivity());
						alt_bld.setMessage(getString(R.string.amelsifirlamaonay))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int id) {

								// Inside this callback the parameter named dialog hides the field,
								// so the dismiss below closes only the confirmation box and the
								// settings dialog stays open.
								lv.setAdapter(new WaitAdapter(getActivity()));
								Thread t=new Thread(new Runnable() {
									
									public void run() {
										AmelVT vt=new AmelVT(getActivity());
										SQLiteDatabase db= vt.getWritableDatabase(); 
										
										// WHERE 1=1 matches every row, so the entries, the Sunnet
										// list and the history are emptied before the seeding
										// calls refill them.
										db.execSQL("DELETE FROM AmelListesi WHERE 1=1");
										db.execSQL("DELETE FROM SunnetListesi WHERE 1=1");
										db.execSQL("DELETE FROM AmelGecmisi WHERE 1=1");
										
									
										sunnetleriDbyeYaz();
										defaultAmelleriYaz();
										
										getAmels();
										listeGeldi.sendEmptyMessage(0);
									}
								});
								t.start();
								
								dialog.dismiss();
							}
						})
						.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int id) {

								dialog.dismiss();
							}
						});
						AlertDialog alert = alt_bld.create();
						alert.show();
						
					}
				});
				
				
				
			}
		});
	}
	
	/**
	 * Arms the reminder when switched on and cancels it when switched off, then stores the choice
	 * under uyari.
	 */
	private OnCheckedChangeListener uyariChangeListener = new OnCheckedChangeListener() {
		
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				alarmKur();
			}else{
				// The intent targets the same activity and uses request code 98765 as alarmKur
				// does, so the PendingIntent matches the armed one and cancel removes it; extras
				// take no part in that matching.
				Intent intent = new Intent(getActivity(),AmelUyariActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("olay", "alarm");
				PendingIntent pendingIntent=PendingIntent.getActivity(getActivity(), 98765, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am=(AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
				am.cancel(pendingIntent);
				
			}
			SharedPreferences settings = getActivity().getSharedPreferences("AMELDEFTERI", 0);
			settings.edit().putBoolean("uyari", isChecked).apply();
		}
	};
	
	/**
	 * Switching on inserts a fresh type 0 entry with the same fields that defaultAmelleriYaz uses;
	 * switching off deletes the type 0 rows. Both database steps run on the UI thread.
	 */
	private OnCheckedChangeListener namazChangeListener = new OnCheckedChangeListener() {
		
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				// The entry is saved synchronously, so the reload started below reads a table that
				// already contains it.
				Amel a=new Amel(getActivity());
				a.setAdi(getString(R.string.amel1));
				a.setTuru(0);
				a.setAdet(1);
				a.setSayfaSayisi(0);
				a.setPeriyot(0);
				a.setPeriyotValues(",0,1,2,3,4,5,6");
				a.setSonSoru(new Date(0));
				a.setGerceklesenAdet(0);
				
				a.saveMe();
				a.init();
			}else{
				AmelVT vt=new AmelVT(getActivity());
				SQLiteDatabase db= vt.getWritableDatabase(); 
				
				// Deletes every type 0 row.
				db.execSQL("DELETE FROM AmelListesi WHERE Turu=0;");
			
				db.close();
			}
			SharedPreferences pref=getActivity().getSharedPreferences("AMELDEFTERI", 0); 
			pref.edit().putBoolean("namaz", isChecked).apply();
			// Either way the list is reloaded off the UI thread.
			lv.setAdapter(new WaitAdapter(getActivity()));
			Thread t=new Thread(new Runnable() {
				
				public void run() {
					getAmels();
					listeGeldi.sendEmptyMessage(0);
				}
			});
			t.start();
		}
	};
	
	/**
	 * Same flow as the type 0 switch, for the type 1 entry; this entry is created without a
	 * sayfaSayisi value.
	 */
	private OnCheckedChangeListener sunnetChangeListener = new OnCheckedChangeListener() {
		
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				Amel a=new Amel(getActivity());
				a.setAdi(getString(R.string.amel2));
				a.setTuru(1);
				a.setAdet(1);
				a.setPeriyot(0);
				a.setPeriyotValues(",0,1,2,3,4,5,6");
				a.setSonSoru(new Date(0));
				a.setGerceklesenAdet(0);
				
				a.saveMe();
				a.init();
			}else{
				AmelVT vt=new AmelVT(getActivity());
				SQLiteDatabase db= vt.getWritableDatabase(); 
				
				db.execSQL("DELETE FROM AmelListesi WHERE Turu=1;");
			
				db.close();
			}
			SharedPreferences pref=getActivity().getSharedPreferences("AMELDEFTERI", 0); 
			pref.edit().putBoolean("sunnet", isChecked).apply();
			// Either way the list is reloaded off the UI thread.
			lv.setAdapter(new WaitAdapter(getActivity()));
			Thread t=new Thread(new Runnable() {
				
				public void run() {
					getAmels();
					listeGeldi.sendEmptyMessage(0);
				}
			});
			t.start();
		}
	};

	/**
	 * The entry whose row was tapped, set by detayAcClickListener and used by the detail, type 0
	 * and Sunnet screens and by the shared handlers while dialogId is 2.
	 */
	Amel secilenAmel;
	ListView lv;
	ViewPager pager;
	
	/**
	 * Widths in pixels computed in onActivityCreated: a third of the screen for pager titles and
	 * half of it for the name column in history rows.
	 */
	int pencereEni=0;
	int yariEkran=0;
	
	
	/**
	 * Shared edit flag for the detail screen and the Sunnet list; SunnetAdapter reads it to pick
	 * between check marks and delete icons.
	 */
	boolean isEditMode=false;
	/**
	 * Keeps the introduction from opening again when the list reloads during the same fragment
	 * instance.
	 */
	boolean isWizardAcildi=false;

	/**
	 * Page 0 shows the entries list; the other three pages share one history adapter whose rows
	 * depend on the current page.
	 */
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if(position<1){
				lv.setAdapter(amelAdapter);
			}else{
				// Created on first use and kept; notifyDataSetChanged is needed because
				// HistoryAdapter reads pager.getCurrentItem() inside getView, so the same data
				// renders differently on each page.
				if(historyAdapter==null){
					historyAdapter = new HistoryAdapter(getActivity());
				}
				lv.setAdapter(historyAdapter);
				historyAdapter.notifyDataSetChanged();
			}
			
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {		}

		@Override
		public void onPageScrollStateChanged(int arg0) {				}
	};
	
	/**
	 * Drives the two-page introduction held in d: updates the page dots and turns the bottom label
	 * into a next or finish control, whose tag tells the current state.
	 */
	ViewPager.OnPageChangeListener wizardListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			
			ImageView iv1=(ImageView) d.findViewById(R.id.imageView11);
			ImageView iv2=(ImageView) d.findViewById(R.id.imageView12);
			EzanTextView tv=(EzanTextView) d.findViewById(R.id.textView10);
			
			if(position==0){
				// Coming back to the first introduction page also returns the main pager to its
				// first page.
				if(pager.getCurrentItem()>0){
					pager.setCurrentItem(0);
				}
				iv1.setImageResource(R.drawable.nokta_aktif);
				iv2.setImageResource(R.drawable.nokta_pasif);
				tv.setText(getString(R.string.ileri));
				tv.setTag("ileri");
			}else{
				// briefly show the weekly page as a demonstration, then go back
				if(pager.getCurrentItem()==0){
					listeGeldi.sendEmptyMessageDelayed(54, 600);
					listeGeldi.sendEmptyMessageDelayed(55, 3500);
				}
				
				iv1.setImageResource(R.drawable.nokta_pasif);
				iv2.setImageResource(R.drawable.nokta_aktif);
				tv.setText(getString(R.string.bitti));
				tv.setTag("bitti");
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {		}

		@Override
		public void onPageScrollStateChanged(int arg0) {				}
	};
	
	
	/**
	 * Created as a field, so it runs on the looper of the thread that constructs the fragment;
	 * worker threads use it to bring results back to the UI.
	 */
	private Handler listeGeldi = new Handler(){
		public void handleMessage(Message msg) {
			// isAdded() skips the rebuild when the fragment has already left its activity, where
			// getActivity() would give null.
			if(msg.what==0 && isAdded()){
				amelAdapter=new AmellerAdapter(getActivity(),ameller);
				lv.setAdapter(amelAdapter);	
				// Attached here and not earlier, because pageListener installs amelAdapter, which
				// exists only from this point.
				pager.setOnPageChangeListener(pageListener);
				SharedPreferences settings = getActivity().getSharedPreferences("AMELDEFTERI", 0);
				// The introduction opens unless the user ticked its checkbox, and at most once per
				// fragment instance.
				if(!settings.getBoolean("wizardgosterme", false)){
					if(!isWizardAcildi){
						wizardDalogAc();
						isWizardAcildi=true;
					}
				}
					
			}else if(msg.what==54){
				// Messages 54 and 55 come from wizardListener: the main pager moves to page 1
				// after 600 ms and back to page 0 after 3500 ms.
				pager.setCurrentItem(1);				
			}else if(msg.what==55){
				pager.setCurrentItem(0);				
			}
		};
	};
	
	
	/**
	 * The list every adapter reads. getAmels replaces it on the UI thread and sortAmels reorders
	 * it in place, ending it with one type 88 row; rows identify entries by their position in this
	 * list.
	 */
	ArrayList<Amel> ameller = new ArrayList<Amel>();
	AmellerAdapter amelAdapter;
	PeriyotAdapter periyotAdapter;
	GunAdapter gunAdepter;
	SunnetAdapter sunnetAdapter;
	SayfaAdapter sayfaAdapter;
	HistoryAdapter historyAdapter;
	
	
	
	/**
	 * dialog is the shared screen dialog; d is the secondary dialog that each sub-dialog opener
	 * overwrites, and several click handlers read whichever dialog d holds at that moment.
	 */
	Dialog dialog,d;
	
	private OnClickListener yeniAmelClick= new OnClickListener() {
		
		public void onClick(View v) {
			yeniAmelIFClick(v);
		}
	};

	/**
	 * Shows the type picker; v is not used, so callers may pass null.
	 */
	public void yeniAmelIFClick(View v){
		dialog.setContentView(R.layout.amel_defteri_ekle_tipler);
		dialog.setCancelable(true);
		// dialogId 0 and no dismiss listener make closing the picker end the flow; the add screen
		// installs dialogDismissListener again, which brings the user back here when that screen
		// is closed.
		dialogId=0;
		dialog.setOnDismissListener(null);
		
		Button b=(Button)dialog.findViewById(R.id.button1);
		b.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.show();
		LinearLayout l;
		
		// All eight type rows share one listener, which tells them apart by view id.
		l=(LinearLayout)dialog.findViewById(R.id.linearLayout1);
		l.setOnClickListener(ekleTipClick);
		l=(LinearLayout)dialog.findViewById(R.id.linearLayout2);
		l.setOnClickListener(ekleTipClick);
		l=(LinearLayout)dialog.findViewById(R.id.linearLayout3);
		l.setOnClickListener(ekleTipClick);
		l=(LinearLayout)dialog.findViewById(R.id.linearLayout4);
		l.setOnClickListener(ekleTipClick);
		l=(LinearLayout)dialog.findViewById(R.id.linearLayout5);
		l.setOnClickListener(ekleTipClick);
		l=(LinearLayout)dialog.findViewById(R.id.linearLayout6);
		l.setOnClickListener(ekleTipClick);
		l=(LinearLayout)dialog.findViewById(R.id.linearLayout7);
		l.setOnClickListener(ekleTipClick);
		l=(LinearLayout)dialog.findViewById(R.id.linearLayout8);
		l.setOnClickListener(ekleTipClick);
	
	}
	
	/**
	 * Maps the eight picker rows to type codes 2, 3, 4, 6, 5, 7, 8 and 99, then opens the add
	 * screen; types 2, 3 and 4 get a preset name and an every-day schedule here, the others get
	 * their defaults in ekleEkranAc.
	 */
	private OnClickListener ekleTipClick= new OnClickListener() {
		
		public void onClick(View v) {
			if(v!=null){
				// A fresh object on every pick, so values from an add screen that was closed
				// without saving are dropped.
				yeniAmel = new Amel(getActivity());
				
				if(v.getId()==R.id.linearLayout1){
					
					yeniAmel.setTuru(2);
					yeniAmel.setAdi(getString(R.string.kuran_okuma));
					yeniAmel.setPeriyotValues(",0,1,2,3,4,5,6");
				}else if(v.getId()==R.id.linearLayout2){

					yeniAmel.setTuru(3);
					yeniAmel.setAdi(getString(R.string.cevsen_okuma));
					yeniAmel.setPeriyotValues(",0,1,2,3,4,5,6");
				}else if(v.getId()==R.id.linearLayout3){

					yeniAmel.setTuru(4);
					yeniAmel.setAdi(getString(R.string.kitap_okuma));
					yeniAmel.setPeriyotValues(",0,1,2,3,4,5,6");
				}else if(v.getId()==R.id.linearLayout4){

					yeniAmel.setTuru(6);
				}else if(v.getId()==R.id.linearLayout5){

					yeniAmel.setTuru(5);
				}else if(v.getId()==R.id.linearLayout6){

					yeniAmel.setTuru(7);
				}else if(v.getId()==R.id.linearLayout7){

					yeniAmel.setTuru(8);
				}else if(v.getId()==R.id.linearLayout8){

					yeniAmel.setTuru(99);
				}
			ekleEkranAc();
		}
		}
	};
	
	
	/**
	 * Each row stores its list position as a string tag; the entry type then chooses the screen: 1
	 * opens the Sunnet list, 0 the type 0 details, 88 the type picker and any other type the
	 * detail screen.
	 */
	private OnClickListener detayAcClickListener=new OnClickListener() {
		
		public void onClick(View v) {
			if(v!=null){
				int i=Integer.parseInt(v.getTag().toString());
				Amel a=ameller.get(i);
				
				secilenAmel=a;

				// 88 is the "new entry" row at the end of the list
				if(secilenAmel.getTuru()==1){
					amelSunnetClick();
				}else if(secilenAmel.getTuru()==0){
					namazDetayAc();
				}else if(secilenAmel.getTuru()==88){
					yeniAmelIFClick(v);
				}else
					detayEkranAc();
				
			}
		}
	};
	
	/**
	 * Shows the type 0 detail screen (dialogId 4) with a reset action and a second dialog whose
	 * text depends on the stored count.
	 */
	private void namazDetayAc(){
		dialogId=4;
		dialog.setContentView(R.layout.amel_defteri_namaz_detay);
		
		EzanTextView tv=(EzanTextView) dialog.findViewById(R.id.textView1);
		// For type 0 entries sayfaSayisi holds a count and not a page number; AmellerAdapter shows
		// the same value next to the kazasizgunsayisi label.
		tv.setText(getString(R.string.amelnamazdayimdetay, secilenAmel.getSayfaSayisi()));
		tv.setTag("amelnamazdayimdetay");
		
		Button b=(Button)dialog.findViewById(R.id.button4);
		b.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				AlertDialog.Builder alt_bld =new AlertDialog.Builder(getActivity());
				alt_bld.setMessage(getString(R.string.amelnamazifirlamaonay))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
					
					// The parameter hides the field here too, so dismiss closes the confirmation
					// box; the count is cleared, written with editMe and init is run on the entry
					// again.
					public void onClick(DialogInterface dialog, int id) {
						
						secilenAmel.setSayfaSayisi(0);
						secilenAmel.editMe();
						secilenAmel.init();
						
						dialog.dismiss();
					}
				})
				.setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int id) {
						
						dialog.dismiss();
					}
				});
				AlertDialog alert = alt_bld.create();
				alert.show();
				
				
				
			}
		});
		Button b1=(Button)dialog.findViewById(R.id.button3);
		b1.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
						d=new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
						d.setContentView(R.layout.amel_defteri_namaz_hazine);
						EzanTextView tv=(EzanTextView) d.findViewById(R.id.textView4);
						
						// With a count of 40 or more, the second text and the image are hidden and
						// textView3 gets the hazinetext string instead.
						if(secilenAmel.getSayfaSayisi()>39){
							EzanTextView t=(EzanTextView) d.findViewById(R.id.textView2);
							t.setVisibility(View.GONE);
							EzanTextView t1=(EzanTextView) d.findViewById(R.id.textView3);
							t1.setText(getString(R.string.hazinetext));
							t1.setTag("hazinetext");
							
							ImageView iv=(ImageView)d.findViewById(R.id.imageView1);
							iv.setVisibility(View.GONE);
						}
						
						tv.setOnClickListener(new OnClickListener() {
							
							public void onClick(View v) {
								d.dismiss();
							}
						});
						
						d.show();
				
			}
		});


		
		Button b2=(Button)dialog.findViewById(R.id.button1);
		b2.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	

	/**
	 * Opens an existing entry read-only (dialogId 2); the first press of button2 makes it editable
	 * and the second saves. Types 2, 3 and 4 use the book layout, the rest the general layout.
	 */
	private void detayEkranAc(){
		dialogId=2;
		isEditMode=false;
		// Cleared on every opening, so a last-read choice made during an earlier visit is not
		// carried over.
		secilenAmel.setKitapSonOkuduguSayfa(0);
		if(secilenAmel.getTuru()==2||secilenAmel.getTuru()==3||secilenAmel.getTuru()==4){
			dialog.setContentView(R.layout.amel_defteri_kitap_detay);
			EditText et=(EditText) dialog.findViewById(R.id.editText1);
			et.setEnabled(false);
			et=(EditText) dialog.findViewById(R.id.editText2);
			et.setEnabled(false);
			
			
			
			
			// kitapBitisAyarla also writes the normalized total and start page back into
			// secilenAmel before the labels below read them.
			kitapBasAyarla(secilenAmel);
			kitapBitisAyarla(secilenAmel);
			
			SeekBar sb=(SeekBar) dialog.findViewById(R.id.seekBar1);
			// The seek bar is preset to the daily count and kept hidden until edit mode shows it.
			sb.setProgress(secilenAmel.getAdet());
			sb.setOnSeekBarChangeListener(kitapSeekListener);
			sb.setVisibility(View.GONE);
			
			TextView tv=(TextView) dialog.findViewById(R.id.textView10);
			tv.setText(secilenAmel.getAdet()+"");
			
			LinearLayout l=(LinearLayout)dialog.findViewById(R.id.linearLayout1);
			l.setVisibility(View.VISIBLE);
			l.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					kitapsonOkumaListesiDialogAc();
				}
			});
			EzanTextView te=(EzanTextView) dialog.findViewById(R.id.textView14);
			
			if(secilenAmel.getTuru()==3){
				// The last-read figure is start plus completed amount; with start 1 and 20
				// completed it reads 21.
				te.setText(getString(R.string.sonokunanbab)+" :" +String.format("%d", secilenAmel.getBaslangicSayfasi()+secilenAmel.getGerceklesenAdet())+". " + getString(R.string.bab));
				te.setTag("sonokunanbab");
			}else{
				te.setText(getString(R.string.sonokunansayfa)+" :" +String.format("%d", secilenAmel.getBaslangicSayfasi()+secilenAmel.getGerceklesenAdet())+". " + getString(R.string.sayfa));
				te.setTag("sonokunansayfa");
			}

			TextView tv4=(TextView) dialog.findViewById(R.id.textView2);
			if(secilenAmel.getTuru()==3){
				tv4.setText(String.format("%d", secilenAmel.getSayfaSayisi())+" "+ getString(R.string.bab));
				
				EzanTextView te1=(EzanTextView) dialog.findViewById(R.id.textView12);
				te1.setText(getString(R.string.toplambabsayisi));
				te1.setTag("toplambabsayisi");
				EzanTextView te2=(EzanTextView) dialog.findViewById(R.id.textView13);
				te2.setText(getString(R.string.babbaslangici));
				te2.setTag("babbaslangici");
				EzanTextView te3=(EzanTextView) dialog.findViewById(R.id.textView15);
				te3.setText(getString(R.string.gunlukokunacakbab));
				te3.setTag("gunlukokunacakbab");
				EzanTextView te4=(EzanTextView) dialog.findViewById(R.id.textView1);
				te4.setText(getString(R.string.cevsen_okuma));
				te4.setTag("cevsen_okuma");
			}else{
				tv4.setText(String.format("%d", secilenAmel.getSayfaSayisi())+" "+ getString(R.string.sayfa));
			}
			
			if(secilenAmel.getTuru()==2){
				EzanTextView te1=(EzanTextView) dialog.findViewById(R.id.textView1);
				te1.setText(getString(R.string.kuran_okuma));
				te1.setTag("kuran_okuma");
			}else if(secilenAmel.getTuru()==4){
				EzanTextView te1=(EzanTextView) dialog.findViewById(R.id.textView1);
				te1.setText(getString(R.string.kitap_okuma));
				te1.setTag("kitap_okuma");
				LinearLayout l1=(LinearLayout)dialog.findViewById(R.id.linearLayout5);
				l1.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						if(isEditMode)
							inputDialogAc(0);
					}
				});
				
			}
			
			
			// Only the add screen lets the start page be changed; here its row is hidden.
			LinearLayout ll= ((LinearLayout)dialog.findViewById(R.id.linearLayout6));
			ll.setVisibility(View.GONE);
			
			TextView tv5=(TextView) dialog.findViewById(R.id.textView3);
			tv5.setText(String.format("%d", secilenAmel.getBaslangicSayfasi()));
			
			
			
			
		}else{
			dialog.setContentView(R.layout.amel_defteri_diger_detay);
			
			LinearLayout l=(LinearLayout)dialog.findViewById(R.id.linearLayout3);
			
			// Types 6 and 8 hide linearLayout2 in the general layout; ekleEkranAc hides it for
			// types 6, 5 and 8.
			if(secilenAmel.getTuru()==6||secilenAmel.getTuru()==8){
				LinearLayout ly=(LinearLayout)dialog.findViewById(R.id.linearLayout2); 
				ly.setVisibility(View.GONE);
			}

			EzanTextView tv=(EzanTextView)dialog.findViewById(R.id.textView1); 
			tv.setText(setPeriotText(secilenAmel));
			
			EditText eta=(EditText) dialog.findViewById(R.id.editText3);
			eta.setText(String.format("%d", secilenAmel.getAdet()));
			
			EditText et=(EditText) dialog.findViewById(R.id.editText1); 
			et.setEnabled(false);
			et=(EditText) dialog.findViewById(R.id.editText2);
			et.setEnabled(false);
			et=(EditText) dialog.findViewById(R.id.editText3);
			et.setEnabled(false);
			
		}
		// Both layouts have editText1, which shows the description for every type.
		EditText et=(EditText) dialog.findViewById(R.id.editText1); 
		et.setText(secilenAmel.getAciklama());
		
		LinearLayout l=(LinearLayout)dialog.findViewById(R.id.linearLayout3);
			l.setVisibility(View.GONE);
		
		dialog.findViewById(R.id.button4).setVisibility(View.GONE);
		dialog.findViewById(R.id.button3).setVisibility(View.GONE);
		
		// Two-step button: in view mode it switches the screen to edit mode, in edit mode it
		// saves.
		EzanButton b=(EzanButton)dialog.findViewById(R.id.button2);
		b.setVisibility(View.VISIBLE);
		b.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(isEditMode){
					// Types 0 to 3 keep their names; every other type takes the name typed into
					// editText2, and types 99 and 7 also take their count from editText3.
					if(secilenAmel.getTuru()!=2&&secilenAmel.getTuru()!=3&&secilenAmel.getTuru()!=0&&secilenAmel.getTuru()!=1){
						EditText et =(EditText)dialog.findViewById(R.id.editText2);
						
						secilenAmel.setAdi(et.getText().toString());
						if(secilenAmel.getTuru()==99||secilenAmel.getTuru()==7)
							try{
								secilenAmel.setAdet(Integer.parseInt(((EditText)dialog.findViewById(R.id.editText3)).getText().toString()));
							}catch (NumberFormatException e) {
								e.printStackTrace();
							}
				
						LinearLayout l=(LinearLayout)dialog.findViewById(R.id.linearLayout1);
						l.setOnClickListener(new OnClickListener() {
							
							public void onClick(View v) {				
								periyotDialogAc(secilenAmel);
							}
						});
					}
					// Book types take the daily count from the seek bar instead of a text field.
					if(secilenAmel.getTuru()==2 || secilenAmel.getTuru()==3 ||secilenAmel.getTuru()==4 ){
						SeekBar sb=(SeekBar) dialog.findViewById(R.id.seekBar1);
						secilenAmel.setAdet(sb.getProgress());
					}
					
					
					EditText et=(EditText) dialog.findViewById(R.id.editText1);
					secilenAmel.setAciklama(et.getText().toString());
					secilenAmel.editMe();
					
					secilenAmel.init();
					
					// The list is reordered and redrawn from memory; the database is not read
					// again after an edit.
					sortAmels();
					amelAdapter.notifyDataSetChanged();
					
					dialog.dismiss();
				}else{
					// First press: enables the fields, reveals the seek bar and period row where
					// they apply, relabels the button and shows the delete button.
					isEditMode=true;
					EditText et =(EditText)dialog.findViewById(R.id.editText1);

					// the book layout has no editText3
					try{
						et.setEnabled(true);
						et=(EditText) dialog.findViewById(R.id.editText2);
						et.setEnabled(true);
						
						et=(EditText) dialog.findViewById(R.id.editText3);
						et.setEnabled(true);
					}catch (Exception e) {
						e.printStackTrace();
					}
					
					// The seek bar appears only for the book types, whose layout holds it.
					if(secilenAmel.getTuru()==2 || secilenAmel.getTuru()==3 ||secilenAmel.getTuru()==4 ){
						SeekBar sb=(SeekBar) dialog.findViewById(R.id.seekBar1);
						sb.setVisibility(View.VISIBLE);
					}
					
					// For types other than 0 to 3 the name field is shown filled with the current
					// name, and the period row opens the period picker.
					if(secilenAmel.getTuru()!=2&&secilenAmel.getTuru()!=3&&secilenAmel.getTuru()!=0&&secilenAmel.getTuru()!=1){
						LinearLayout l=(LinearLayout)dialog.findViewById(R.id.linearLayout3);
						l.setVisibility(View.VISIBLE);
						et =(EditText)dialog.findViewById(R.id.editText2);
						et.setText(secilenAmel.getAdi());
				
						LinearLayout l1=(LinearLayout)dialog.findViewById(R.id.linearLayout1);
						l1.setOnClickListener(new OnClickListener() {
							
							public void onClick(View v) {				
								periyotDialogAc(secilenAmel);
							}
						});
					}

					
					EzanButton b=(EzanButton)v;
					b.setText(getString(R.string.kaydet));
					b.setTag("kaydet");
					
	
					EzanButton b2=(EzanButton)dialog.findViewById(R.id.button4);
					b2.setVisibility(View.VISIBLE);
					
					b2.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							// The entry is removed from the database through deleteMe and from the
							// in-memory list, then the adapter is refreshed without a reload.
							secilenAmel.deleteMe();
							ameller.remove(secilenAmel);
							amelAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					});
				}
			}
		});

		Button bn=(Button)dialog.findViewById(R.id.button1);
		bn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		
		EzanButton b1=(EzanButton)dialog.findViewById(R.id.button3);
		b1.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				Kaydet();
			}
		});
		
		
		// Keyboard is kept hidden; the dismiss listener is set after showing, and with dialogId 2
		// it simply closes the dialog.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		dialog.show();
		dialog.setCancelable(true);
		dialog.setOnDismissListener(dialogDismissListener);
		
	}
	/**
	 * The entry being built on the add screen, created by ekleTipClick and saved by Kaydet.
	 */
	Amel yeniAmel;
	/**
	 * Opens the add screen (dialogId 1) for the type chosen in the picker, presetting defaults per
	 * type before the fields are shown.
	 */
	private void ekleEkranAc(){
		dialogId=1;
		if(yeniAmel.getTuru()==2||yeniAmel.getTuru()==3||yeniAmel.getTuru()==4){
			dialog.setContentView(R.layout.amel_defteri_kitap_detay);
			
			kitapBasAyarla(yeniAmel);
			kitapBitisAyarla(yeniAmel);
			
			SeekBar sb=(SeekBar) dialog.findViewById(R.id.seekBar1);
			sb.setProgress(yeniAmel.getAdet());
			sb.setOnSeekBarChangeListener(kitapSeekListener);
			
			TextView tv=(TextView) dialog.findViewById(R.id.textView10);
			tv.setText(String.format("%d", yeniAmel.getAdet()));
			
			LinearLayout l=(LinearLayout)dialog.findViewById(R.id.linearLayout1);
			// A new entry has no reading progress yet, so the last-read row is hidden.
			l.setVisibility(View.GONE);

			TextView tv4=(TextView) dialog.findViewById(R.id.textView2);
			if(yeniAmel.getTuru()==3){
				tv4.setText(String.format("%d", yeniAmel.getSayfaSayisi())+" "+ getString(R.string.bab));
				
				EzanTextView te=(EzanTextView) dialog.findViewById(R.id.textView12);
				te.setText(getString(R.string.toplambabsayisi));
				te.setTag("toplambabsayisi");
				EzanTextView te1=(EzanTextView) dialog.findViewById(R.id.textView13);
				te1.setText(getString(R.string.babbaslangici));
				te1.setTag("babbaslangici");
				EzanTextView te2=(EzanTextView) dialog.findViewById(R.id.textView15);
				te2.setText(getString(R.string.gunlukokunacakbab));
				te2.setTag("gunlukokunacakbab");
				EzanTextView te3=(EzanTextView) dialog.findViewById(R.id.textView1);
				te3.setText(getString(R.string.cevsen_okuma));
				te3.setTag("cevsen_okuma");
			}else{
				tv4.setText(yeniAmel.getSayfaSayisi()+" "+ getString(R.string.sayfa));
			}
			
			// Only type 4 shows the name field and opens the total-pages input; types 2 and 3 keep
			// their preset names.
			if(yeniAmel.getTuru()==4){
				LinearLayout l1=(LinearLayout)dialog.findViewById(R.id.linearLayout3);
				l1.setVisibility(View.VISIBLE);
				EditText eta=(EditText) dialog.findViewById(R.id.editText2);
				eta.setText(""+yeniAmel.getAdi());
			}else{
				LinearLayout l1=(LinearLayout)dialog.findViewById(R.id.linearLayout3);
				l1.setVisibility(View.GONE);
			}
			
			if(yeniAmel.getTuru()==2){
				EzanTextView te1=(EzanTextView) dialog.findViewById(R.id.textView1);
				te1.setText(getString(R.string.kuran_okuma));
				te1.setTag("kuran_okuma");
			}else if(yeniAmel.getTuru()==4){
				EzanTextView te1=(EzanTextView) dialog.findViewById(R.id.textView1);
				te1.setText(getString(R.string.kitap_okuma));
				te1.setTag("kitap_okuma");
				LinearLayout l1=(LinearLayout)dialog.findViewById(R.id.linearLayout5);
				l1.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						inputDialogAc(0);
					}
				});
				
			}
			
			// The start page can be entered only here; inputDialogAc(1) writes it to yeniAmel and
			// recomputes the end date.
			LinearLayout ll=  ((LinearLayout)dialog.findViewById(R.id.linearLayout6));
			ll.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					inputDialogAc(1);
				}
			});
			
			TextView tv5=(TextView) dialog.findViewById(R.id.textView3);
			tv5.setText(String.format("%d", yeniAmel.getBaslangicSayfasi()));
			
			
			
			
		}else{
			dialog.setContentView(R.layout.amel_defteri_diger_detay);
			
			LinearLayout l=(LinearLayout)dialog.findViewById(R.id.linearLayout1);
			// Types 5 and 6 hide linearLayout2; types 5, 6 and 7 are set to every day with a count
			// of 1.
			if(yeniAmel.getTuru()==6||yeniAmel.getTuru()==5){
				LinearLayout ly=(LinearLayout)dialog.findViewById(R.id.linearLayout2); 
				ly.setVisibility(View.GONE);
				yeniAmel.setPeriyot(0);
				yeniAmel.setPeriyotValues(",0,1,2,3,4,5,6");
				yeniAmel.setAdet(1);
			}else
			
			if(yeniAmel.getTuru()==7){
				yeniAmel.setPeriyot(0);
				yeniAmel.setPeriyotValues(",0,1,2,3,4,5,6");
				yeniAmel.setAdet(1);
			}else if(yeniAmel.getTuru()==7){
				yeniAmel.setPeriyot(0);
				yeniAmel.setPeriyotValues(",0,1,2,3,4,5,6");
				yeniAmel.setAdet(1);
			}else if(yeniAmel.getTuru()==8){
				// Type 8 starts with the periyot 1 schedule and leaves periyotValues as created.
				LinearLayout ly=(LinearLayout)dialog.findViewById(R.id.linearLayout2); 
				ly.setVisibility(View.GONE);
				yeniAmel.setPeriyot(1);
				yeniAmel.setAdet(1);
			}else{
				yeniAmel.setPeriyot(0);
				yeniAmel.setPeriyotValues(",0,1,2,3,4,5,6");
				yeniAmel.setAdet(1);
			}
			
			EzanTextView tv=(EzanTextView)dialog.findViewById(R.id.textView1); 
			tv.setText(setPeriotText(yeniAmel));
			tv.setTag("");
			// l is linearLayout1 of the general layout, which opens the period picker for
			// yeniAmel.
			l.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {				
					periyotDialogAc(yeniAmel);
				}
			});
			
			EditText eta=(EditText) dialog.findViewById(R.id.editText3);
			eta.setText(String.format("%d", yeniAmel.getAdet()));
			
		}

		dialog.findViewById(R.id.button2).setVisibility(View.GONE);
		
		// The back button returns to the type picker without saving.
		Button bn=(Button)dialog.findViewById(R.id.button1);
		bn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				yeniAmelIFClick(null);
			}
		});
		
		EzanButton b=(EzanButton)dialog.findViewById(R.id.button3);
		b.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				Kaydet();
			}
		});
		
		

		
		dialog.findViewById(R.id.button4).setVisibility(View.GONE);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		dialog.show();
		dialog.setCancelable(true);
		dialog.setOnDismissListener(dialogDismissListener);
		
		
	}

	/**
	 * Saves yeniAmel from the add screen's fields, then reloads the list in the background.
	 */
	public void Kaydet(){
		// Types 2 and 3 keep the names set in ekleTipClick; every other type takes its name from
		// editText2.
		if(yeniAmel.getTuru()!=3&&yeniAmel.getTuru()!=2){
			EditText et =(EditText)dialog.findViewById(R.id.editText2);
			yeniAmel.setAdi(et.getText().toString());
		}
		if(yeniAmel.getTuru()==99||yeniAmel.getTuru()==7){
			EditText et =(EditText)dialog.findViewById(R.id.editText3);
			// For types 99 and 7 the count comes from editText3. A value that does not parse as an
			// integer keeps the current count.
			try{
				yeniAmel.setAdet(Integer.parseInt(et.getText().toString()));
			}catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// An empty name shows a message and leaves the add screen open with its values.
		if(yeniAmel.getAdi().isEmpty()){
			dialogMesage(getString(R.string.ameladigir));
		}else{
			// sonSoru starts at the epoch, the same value the default entries get.
			yeniAmel.setSonSoru(new Date(0)); 
			if(yeniAmel.saveMe()){
				lv.setAdapter(new WaitAdapter(getActivity()));
				Thread t=new Thread(new Runnable() {
					
					public void run() {
						getAmels();
						listeGeldi.sendEmptyMessage(0);
					}
				});
				t.start();
				
				// dialogId is reset before dismissing so the dismiss listener closes the dialog
				// instead of reopening the type picker.
				dialogId=0;
				dialog.dismiss();
				
			}else{
				dialogMesage("db error");
			}
			
			
		}
	}
	
	/**
	 * Wheel picker for the reminder time; the chosen time is stored in AMELDEFTERI and the alarm
	 * is armed again if the reminder is on.
	 */
	private void saatDalogAc(){
		d=new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		d.setContentView(R.layout.amel_saat_dialog);
		WheelView sw=(WheelView)d.findViewById(R.id.saatw);
		WheelView dw=(WheelView)d.findViewById(R.id.dkw);

		sw.setViewAdapter(new SaatWheelAdapter(getActivity()));
		dw.setViewAdapter(new DakikaWheelAdapter(getActivity()));
		
		SharedPreferences settings = getActivity().getSharedPreferences("AMELDEFTERI", 0);
		// Defaults to 23:00 when no time has been stored.
		int uyariSaati=settings.getInt("uyarisaati", 23);
		int uyariDk=settings.getInt("uyaridk", 0);
		
		sw.setCurrentItem(uyariSaati);
		dw.setCurrentItem(uyariDk);

		Button b=(Button)d.findViewById(R.id.button1);
		b.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				WheelView sw=(WheelView)d.findViewById(R.id.saatw);
				WheelView dw=(WheelView)d.findViewById(R.id.dkw);
				
				SharedPreferences settings = getActivity().getSharedPreferences("AMELDEFTERI", 0);
				SharedPreferences.Editor edit = settings.edit();
				// Wheel positions are stored directly as the hour and minute values.
				edit.putInt("uyarisaati", sw.getCurrentItem());
				edit.putInt("uyaridk", dw.getCurrentItem());
				edit.apply();
				
				d.dismiss();
				// The alarm is armed again only when the uyari preference is on, with true as its
				// default.
				if(settings.getBoolean("uyari", true))
					alarmKur();
				saatiSetEt();
			}
		});
		
		d.show();
		
	}
	
	/**
	 * Arms a one-shot wake-up alarm for the next occurrence of the stored hour and minute that
	 * opens AmelUyariActivity.
	 */
	private void alarmKur() {
		SharedPreferences settings = getActivity().getSharedPreferences("AMELDEFTERI", 0);
		int uyariSaati=settings.getInt("uyarisaati", 23);
		int uyariDk=settings.getInt("uyaridk", 0);
		try {
		
			// Example: with 23:00 stored and the time now 23:30, the date built for today is
			// already past, so one day is added and the alarm falls on tomorrow at 23:00.
			Date d=new Date();
			d.setHours(uyariSaati);
			d.setMinutes(uyariDk);
			d.setSeconds(0);
			
			// if today's time has already passed, schedule for tomorrow
			if(d.getTime()<(new Date()).getTime())
				d.setTime(d.getTime()+1000 * 60 * 60 * 24);
			
			
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			
			
			Intent intent = new Intent(getActivity(),AmelUyariActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
			intent.putExtra("olay", "alarm");
			// The same request code and FLAG_UPDATE_CURRENT give the same PendingIntent each time,
			// so setting the alarm again replaces the earlier one instead of adding a second.
			PendingIntent pendingIntent=PendingIntent.getActivity(getActivity(), 98765, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			AlarmManager am=(AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),pendingIntent);
					
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Reads the whole SunnetListesi table on the UI thread into sunnetler, then shows it as a
	 * checklist (dialogId 3) that can switch into an edit mode for adding and deleting rows.
	 */
	private void amelSunnetClick(){
		isEditMode=false;
		sunnetler=new ArrayList<Sunnet>();
		AmelVT vt=new AmelVT(getActivity());
		SQLiteDatabase db= vt.getReadableDatabase(); 
		// Columns are read by position: 0 is the ID, 1 the name and 2 the value that sunnetClick
		// sets to 0 or 1.
		String oku="SELECT * FROM SunnetListesi WHERE 1=1";

		Cursor cur=db.rawQuery(oku,null);
		while (cur.moveToNext()) {
			Sunnet s=new Sunnet();
			s.setId(cur.getInt(0));
			s.setAdi(cur.getString(1));
			s.setDeger(cur.getInt(2));
			
			sunnetler.add(s);
		}
		cur.close();
		db.close();
		
		dialogId=3;
		dialog.setContentView(R.layout.amel_sunnet_list_dialog);
		ListView lv=(ListView)dialog.findViewById(R.id.listView1);
		sunnetAdapter=new SunnetAdapter(getActivity());
		lv.setAdapter(sunnetAdapter);
		lv.setOnItemClickListener(sunnetClick);
		
		// The row for adding a new Sunnet stays hidden until edit mode.
		LinearLayout l=(LinearLayout)dialog.findViewById(R.id.linearLayout1); 
		l.setVisibility(View.GONE);
		
		Button b=(Button)dialog.findViewById(R.id.button1);
		b.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		
		// Toggles between checking items and editing the list; the flag is shared with
		// SunnetAdapter, which changes each row's icon accordingly.
		EzanButton be=(EzanButton)dialog.findViewById(R.id.button2);
		be.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if(isEditMode){
					EzanButton b=(EzanButton)v;
					
					b.setText(getString(R.string.duzenle));
					b.setTag("duzenle");
					isEditMode=false;
					
					LinearLayout l=(LinearLayout)dialog.findViewById(R.id.linearLayout1); 
					l.setVisibility(View.GONE);
				}else{
					EzanButton b=(EzanButton)v;
					
					b.setText(getString(R.string.bitti));
					b.setTag("bitti");
					isEditMode=true;
					
					LinearLayout l=(LinearLayout)dialog.findViewById(R.id.linearLayout1); 
					l.setVisibility(View.VISIBLE);
					
					ImageView iv=(ImageView)dialog.findViewById(R.id.imageView2);
					iv.setOnClickListener(new OnClickListener() {
						
						public void onClick(View v) {
							Sunnet s=new Sunnet();
							EditText et = (EditText)dialog.findViewById(R.id.editText1);
							// Names need at least three characters; a two-letter name such as ab
							// shows the message instead.
							if(et.getText().toString().length()>2){
								s.setAdi(et.getText().toString());
								sunnetiEkle(s);
								et.setText("");
							}else{
								dialogMesage(getString(R.string.ameladigir));
							}
						}
					});
				}
				// Redraws every row so SunnetAdapter swaps check marks and delete icons for the
				// new mode.
				sunnetAdapter.notifyDataSetChanged();
			}
		});
		
		dialog.show();
		
	}
	
	   
	/**
	 * Period names, localized day names and the rows loaded from SunnetListesi; the first two are
	 * built once in onActivityCreated.
	 */
	ArrayList<String> periyotlar;
	ArrayList<String> gunler;
	ArrayList<Sunnet> sunnetler;
	
	/**
	 * Lets the user pick how far they read past the recorded point; sonSayfaItemClickListener
	 * stores the choice.
	 */
	private void kitapsonOkumaListesiDialogAc(){
		d=new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		d.setContentView(R.layout.list_dialog);
		ListView lv=(ListView)d.findViewById(R.id.listView1);
		
		
		// The adapter is given the recorded position (start plus completed) and the total.
		sayfaAdapter=new SayfaAdapter(getActivity(),secilenAmel.getBaslangicSayfasi()+secilenAmel.getGerceklesenAdet(),secilenAmel.getSayfaSayisi());
		lv.setAdapter(sayfaAdapter);
		lv.setOnItemClickListener(sonSayfaItemClickListener);
		
		
		EzanButton b=(EzanButton)d.findViewById(R.id.button1);
		b.setVisibility(View.GONE);
		
		d.setCancelable(true);
		d.show();
		
	}
	
	/**
	 * Opens the period picker for the given entry; its OK button refreshes the period label on the
	 * shared dialog.
	 */
	private void periyotDialogAc(Amel amel){
		d=new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		
		d.setContentView(R.layout.list_dialog);
		ListView lv=(ListView)d.findViewById(R.id.listView1);
		periyotAdapter=new PeriyotAdapter(getActivity(),periyotlar,amel);
		lv.setAdapter(periyotAdapter);
		lv.setOnItemClickListener(periyotItemClickListener);
		
		EzanButton b=(EzanButton)d.findViewById(R.id.button1);
		b.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// dialogId tells which entry's period text to show: 1 for yeniAmel, 2 for
				// secilenAmel.
				EzanTextView tv=(EzanTextView)dialog.findViewById(R.id.textView1);
				
				if(dialogId==1)
					tv.setText(setPeriotText(yeniAmel));
				
				if(dialogId==2)
					tv.setText(setPeriotText(secilenAmel));
				
				d.dismiss();
			}
		});
		
		d.setCancelable(true);
		
		d.show();
		
	}
	
	/**
	 * Replaces the period picker with the weekday picker; both use d, so the period picker is
	 * dismissed first.
	 */
	private void haftaDialogAc(Amel amel){
		d.dismiss();
		d=new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		d.setContentView(R.layout.list_dialog);
		ListView lv=(ListView)d.findViewById(R.id.listView1);
		gunAdepter=new GunAdapter(getActivity(),gunler,amel);
		lv.setAdapter(gunAdepter);
		lv.setOnItemClickListener(gunItemClickListener);
		
		Button b=(Button)d.findViewById(R.id.button1);
		b.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Amel amel=null;
				if(dialogId==1)
					amel=yeniAmel;
				if(dialogId==2)
					amel=secilenAmel;
				
				// Choosing days means a weekday schedule, so periyot is forced to 0;
				// reArrangePeriots leaves an empty string when no day is ticked, which the check
				// below treats as a missing choice.
				amel.setPeriyot(0);
				// at least one day has to be selected
				if(!amel.getPeriyotValues().equals(",") && !amel.getPeriyotValues().isEmpty()){
					EzanTextView tv=(EzanTextView)dialog.findViewById(R.id.textView1);
					tv.setText(setPeriotText(amel));
					d.dismiss();
				}else{
					dialogMesage(getString(R.string.enazbirgun));
				}
			}
		});
		
		d.setCancelable(true);
		d.show();
	}
	
	
	/**
	 * Rows 1 to 3 set periyot to the row number; row 0 is handled by its own views, which open the
	 * weekday picker.
	 */
	private AdapterView.OnItemClickListener periyotItemClickListener= new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			if(position!=0){
				Amel a=null;
				if(dialogId==1)
					a=yeniAmel;
					
				if(dialogId==2)
					a=secilenAmel;
			
				if(position==1)
					a.setPeriyot(1);
				
				if(position==2)
					a.setPeriyot(2);
				
				if(position==3)
					a.setPeriyot(3);
				
				
				periyotAdapter.notifyDataSetChanged();
			}

		}
	};
	
	/**
	 * Stores the picked offset and updates the last-read label; with start 1, 20 completed and row
	 * 2 tapped it stores 3 and shows 24.
	 */
	private AdapterView.OnItemClickListener sonSayfaItemClickListener= new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				secilenAmel.setKitapSonOkuduguSayfa(position+1);	
				EzanTextView tv=(EzanTextView)dialog.findViewById(R.id.textView14);				

				if(secilenAmel.getTuru()==3){
					tv.setText(getString(R.string.sonokunanbab)+" :" +String.format("%d", secilenAmel.getBaslangicSayfasi()+secilenAmel.getGerceklesenAdet()+position+1)+". " + getString(R.string.bab));
					tv.setTag("sonokunanbab");
				}else{
					tv.setText(getString(R.string.sonokunansayfa)+" :" +String.format("%d", secilenAmel.getBaslangicSayfasi()+secilenAmel.getGerceklesenAdet()+position+1)+". " + getString(R.string.sayfa));
					tv.setTag("sonokunansayfa");
				}
				d.dismiss();
		}
	};
	
	
	/**
	 * Keeps the daily count at 1 or more and recomputes the end date while the bar moves.
	 */
	private OnSeekBarChangeListener kitapSeekListener= new OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// A progress of 0 is pushed back to 1, which calls this listener again and takes the
			// update branch with the value 1.
			if(progress==0){
				seekBar.setProgress(1);
			}
			else{
				Amel amel=null;
				// Any screen other than the add screen updates secilenAmel.
				if(dialogId==1)
					amel=yeniAmel;
				else
					amel=secilenAmel;
				
				amel.setAdet(progress);
				kitapBitisAyarla(amel);
				TextView tv=(TextView) dialog.findViewById(R.id.textView10);
				tv.setText(String.format("%d", amel.getAdet()));
				
			}
		}
	}; 
	
	
	
	

	/**
	 * Splits the entry's start date over three labels: month and two-digit year, day of month, and
	 * full weekday name.
	 */
	private void kitapBasAyarla(Amel amel){
		Calendar c=Calendar.getInstance();
		c.setTime(amel.getKitapBaslangicTarihi());	
		
		EzanTextView tv=(EzanTextView)dialog.findViewById(R.id.textView4); 
		SimpleDateFormat sdf = new SimpleDateFormat("MMM yy");
		tv.setText(sdf.format(c.getTime()));
		
		EzanTextView tv1=(EzanTextView)dialog.findViewById(R.id.textView6); 
		SimpleDateFormat sdf1 = new SimpleDateFormat("dd");
		tv1.setText(sdf1.format(c.getTime()));

		EzanTextView tv2=(EzanTextView)dialog.findViewById(R.id.textView8); 
		SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE");
		tv2.setText(sdf2.format(c.getTime()));
	}
	
	/**
	 * Computes the end date for types 2, 3 and 4 from the remaining amount and the daily count,
	 * writing the total and normalized start page back into the entry; other types return without
	 * changes.
	 */
	private void kitapBitisAyarla(Amel amel){
		int topSayfa=0;
		int kalanSayfa=0;
		int kalanGun=0;
		int basSayfa=0;
		if(amel.getTuru()==2){
			topSayfa=605;
			basSayfa=amel.getBaslangicSayfasi();
		}else if(amel.getTuru()==3){
			topSayfa=100;
			if(amel.getBaslangicSayfasi()==0)
				basSayfa=1;
			else
				basSayfa=amel.getBaslangicSayfasi();
		}else if(amel.getTuru()==4){
			topSayfa=amel.getSayfaSayisi();
			if(amel.getBaslangicSayfasi()==0)
				basSayfa=1;
			else
				basSayfa=amel.getBaslangicSayfasi();
		}else{
			return;
		}
		
		// Example for type 4 with 500 pages, start 1, nothing completed and 2 a day: 499 pages
		// remain, 499 is odd, so 249 + 1 = 250 days.
		kalanSayfa= topSayfa-(basSayfa+amel.getGerceklesenAdet());
		amel.setSayfaSayisi(topSayfa);
		amel.setBaslangicSayfasi(basSayfa);
		
		// remaining days, rounded up
		if(kalanSayfa%amel.getAdet()==0){
			kalanGun=kalanSayfa/amel.getAdet();
		}else
			kalanGun=kalanSayfa/amel.getAdet()+1;
		
		// The end date is today plus the remaining days, shown in the same three parts as the
		// start date.
		Calendar c=Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, kalanGun);
		
		EzanTextView tv=(EzanTextView)dialog.findViewById(R.id.textView5); 
		SimpleDateFormat sdf = new SimpleDateFormat("MMM yy");
		tv.setText(sdf.format(c.getTime()));
		
		EzanTextView tv1=(EzanTextView)dialog.findViewById(R.id.textView7); 
		SimpleDateFormat sdf1 = new SimpleDateFormat("dd");
		tv1.setText(sdf1.format(c.getTime()));
		
		EzanTextView tv2=(EzanTextView)dialog.findViewById(R.id.textView9); 
		SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE");
		tv2.setText(sdf2.format(c.getTime()));
	}
	
	

	
	/**
	 * Which screen the shared dialog shows: 0 picker, 1 add, 2 detail, 3 Sunnet list, 4 type 0
	 * details, 8 settings.
	 */
	int dialogId;
	/**
	 * Number input for a book entry: t 0 edits the total (sayfaSayisi), t 1 the start page; the
	 * target entry is chosen by dialogId and falls back to yeniAmel.
	 */
	private void inputDialogAc(final int t){
		d=new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		d.setContentView(R.layout.input_dialog);
		
		
		EditText et=(EditText)d.findViewById(R.id.editText1);
		Amel amel=yeniAmel;
		if(dialogId==1)
			amel=yeniAmel;
		if(dialogId==2)
			amel=secilenAmel;
		
		// The field starts with the current value of the chosen number.
		if(t==0)
			et.setText(String.format("%d", amel.getSayfaSayisi()));
		else if(t==1)
			et.setText(String.format("%d", amel.getBaslangicSayfasi()));
		
		
		
		
		Button b=(Button)d.findViewById(R.id.button1);
		b.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				d.dismiss();
			}
		});
		Button b1=(Button)d.findViewById(R.id.button3);
		b1.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				EditText et=(EditText)d.findViewById(R.id.editText1);
				// A value that is not a plain integer leaves the dialog open and changes nothing.
				int deger;
				try{
					deger=Integer.parseInt(et.getText().toString());
				}catch (NumberFormatException e) {
					return;
				}
				Amel amel=yeniAmel;
				
				if(dialogId==1)
					amel=yeniAmel;
				if(dialogId==2)
					amel=secilenAmel;
				
				if(t==0){
					amel.setSayfaSayisi(deger);
				}if(t==1){
					amel.setBaslangicSayfasi(deger);
				}
				
				// After storing the value, both number labels on the shared dialog are refreshed
				// and the end date is recomputed.
				TextView tv=(TextView) dialog.findViewById(R.id.textView2);
				tv.setText(String.format("%d", amel.getSayfaSayisi()));
				
				tv=(TextView) dialog.findViewById(R.id.textView3);
				tv.setText(String.format("%d", amel.getBaslangicSayfasi()));
				
				kitapBitisAyarla(amel);
				
				d.dismiss();
			}
		});
		
		
		d.show();
		
		
	}

	/**
	 * Toggles today's done state of the entry whose list position is in the tag, then redraws the
	 * list.
	 */
	private OnClickListener doClick = new OnClickListener() {
		
		public void onClick(View v) {
			if(v!=null){
				int i= Integer.parseInt(v.getTag().toString());
				Amel a= ameller.get(i);
				if(a.isYapildi())
					a.unDoMe();
				else
					a.doMe();
				
				amelAdapter.notifyDataSetChanged();
			}
		}
	};
	
	// shown items sorted by type, then hidden ones, then the "new entry" row
	private void sortAmels(){
		// Hidden entries keep their relative order and are not sorted.
		ArrayList<Amel> gosterilenler = new ArrayList<Amel>();
		ArrayList<Amel> gosterilmeyenler = new ArrayList<Amel>();
		ArrayList<Amel> sirali = new ArrayList<Amel>();
		
		for(int i=0;i<ameller.size();i++){			
			if(ameller.get(i).isGoster()){
				gosterilenler.add(ameller.get(i));
			}else{
				gosterilmeyenler.add(ameller.get(i));
			}
			
		}
		for(int i=0;i<gosterilenler.size();i++){
			sirali.add(gosterilenler.get(i));
		}
		// Collections.sort is stable, so entries with the same type keep their order from the
		// database.
		Collections.sort(sirali, comperator);
		for(int i=0;i<gosterilmeyenler.size();i++){			
			sirali.add(gosterilmeyenler.get(i));			
		}
		
		// A placeholder with type 88 is appended so the list ends with the new-entry row;
		// HistoryAdapter leaves that last element out.
		Amel a=new Amel(getActivity());
		a.setTuru(88);
		a.setAdi(getString(R.string.yeniamel));
		
		sirali.add(a);
		
		// The list object is refilled in place rather than replaced, so amelAdapter, which holds
		// the same reference, sees the new order.
		ameller.clear();
		ameller.addAll(sirali);
	}
	
	/**
	 * Orders entries by type code, smallest first; equal types compare as 0.
	 */
	Comparator<Amel> comperator = new Comparator<Amel>() {
        
        public int compare(Amel o1, Amel o2) {
        	
            if(o1.getTuru()<o2.getTuru()){
                return -1;
            }
            else if(o1.getTuru()>o2.getTuru()){
                return 1;
            }
            else{
                return 0;
            }
        }
    };
	
	/**
	 * Runs on a worker thread: reads every row of AmelListesi into a new list and posts the swap
	 * to the UI thread, seeding the default entries first when the table is empty.
	 */
	private void getAmels(){
		final ArrayList<Amel> liste=new ArrayList<Amel>();
		String sql="Select * FROM AmelListesi WHERE 1=1";
		AmelVT vt=new AmelVT(getActivity());
		SQLiteDatabase db = vt.getReadableDatabase();
		
		Cursor cur =db.rawQuery(sql, null);
		
		
		// An empty table is filled with the defaults and queried again, so the list always has
		// entries after this call unless seeding fails.
		if(cur.getCount()<1){
			cur.close();
			defaultAmelleriYaz();
			cur =db.rawQuery(sql, null);
		}
		
		while(cur.moveToNext()){
			Amel a=new Amel(getActivity());
			// Columns are read by position; column 10 is not read, and columns 5 and 11 hold
			// millisecond times turned into Date objects.
			a.setId(cur.getInt(0));
			a.setAdi(cur.getString(1));
			a.setTuru(cur.getInt(2));
			a.setSayfaSayisi(cur.getInt(3));
			a.setBaslangicSayfasi(cur.getInt(4));
			a.setKitapBaslangicTarihi(new Date(cur.getLong(5)));
			a.setGerceklesenAdet(cur.getInt(6));
			a.setAdet(cur.getInt(7));
			a.setPeriyot(cur.getInt(8));
			a.setPeriyotValues(cur.getString(9));
			a.setSonSoru(new Date(cur.getLong(11)));
			a.setAciklama(cur.getString(12));
			// init runs after all fields are set; the adapters read isYapildi and isGoster from
			// the entry afterwards.
			a.init();
			
			liste.add(a);
		}
		cur.close();
		db.close();
		
		// Handed to the UI thread, where the list is read; a screen already left takes none.
		listeGeldi.post(new Runnable() {
			public void run() {
				if (!isAdded())
					return;
				ameller=liste;
				sortAmels();
			}
		});
	}
	
	/**
	 * Inserts each string of the sunnetler array resource as a row with value 1; a failing insert
	 * is logged and the remaining rows are still written.
	 */
	private void sunnetleriDbyeYaz(){
		int resId=getResources().getIdentifier("sunnetler", "array", getActivity().getPackageName());
		String[] liste=getResources().getStringArray(resId);
		AmelVT vt=new AmelVT(getActivity());
		SQLiteDatabase db= vt.getWritableDatabase(); 
		
		for (String aListe : liste) {
			try {
				db.execSQL("INSERT INTO SunnetListesi (Adi, YapildiMi) VALUES (?,1)", new Object[]{aListe});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		db.close();
	}
	
	/**
	 * Inserts one row and reads back the largest ID, taken as the new row's ID, before adding it
	 * to the in-memory list and raising the entry's count.
	 */
	private void sunnetiEkle(Sunnet s){

		AmelVT vt=new AmelVT(getActivity());
		SQLiteDatabase db= vt.getWritableDatabase(); 
	
		
		try {
			db.execSQL("INSERT INTO SunnetListesi (Adi, YapildiMi) VALUES (?,1)", new Object[]{s.getAdi()});			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		Cursor cur=db.rawQuery("SELECT ID from SunnetListesi order by ID DESC limit 1",null);
		if(cur.moveToNext()){
			s.setId(cur.getInt(0));
			sunnetler.add(s);
			secilenAmel.setSunnetSayisi(secilenAmel.getSunnetSayisi()+1);
		}
		cur.close();
		db.close();
	}
	/**
	 * Deletes the row by ID, removes it from the in-memory list and lowers the selected entry's
	 * count by one.
	 */
	private void sunnetiSil(Sunnet s){
		AmelVT vt=new AmelVT(getActivity());
		SQLiteDatabase db= vt.getWritableDatabase(); 
		
		
		
		db.execSQL("DELETE FROM SunnetListesi WHERE ID="+s.getId());
		db.close();
		sunnetler.remove(s);
		
		secilenAmel.setSunnetSayisi(secilenAmel.getSunnetSayisi()-1);
		
	}
	
	
	/**
	 * Seeds sixteen default entries covering types 0 to 8 and 99; called on first use, after a
	 * reset and when the table is found empty.
	 */
	private void defaultAmelleriYaz(){
		Amel a;
		a=new Amel(getActivity());
		a.setAdi(getString(R.string.amel1));
		a.setTuru(0);
		a.setAdet(1);
		a.setSayfaSayisi(0);
		a.setPeriyot(0);
		a.setPeriyotValues(",0,1,2,3,4,5,6");
		a.setSonSoru(new Date(0));
		a.setGerceklesenAdet(0);
		
		a.saveMe();

		a=new Amel(getActivity());
		a.setAdi(getString(R.string.amel2));
		a.setTuru(1);
		a.setAdet(1);
		a.setPeriyot(0);
		a.setPeriyotValues(",0,1,2,3,4,5,6");
		a.setSonSoru(new Date(0));
		a.setGerceklesenAdet(0);
		
		
		a.saveMe();
		
		a=new Amel(getActivity());
		a.setAdi(getString(R.string.amel3));
		a.setTuru(2);
		a.setBaslangicSayfasi(0); 
		a.setKitapBaslangicTarihi(new Date());
		a.setKitapSonOkuduguSayfa(0);
		a.setGerceklesenAdet(0);
		
		
		// Saved with 604 as the total; kitapBitisAyarla sets 605 for type 2 when the entry is
		// opened.
		a.setSayfaSayisi(604);
		a.setAdet(5);
		
		a.setPeriyot(0);
		a.setPeriyotValues(",0,1,2,3,4,5,6");
		a.setSonSoru(new Date(0));
		
		a.saveMe();
		
		a=new Amel(getActivity());
		a.setAdi(getString(R.string.amel4));
		a.setTuru(3);
		a.setBaslangicSayfasi(1); 
		a.setKitapBaslangicTarihi(new Date());
		a.setKitapSonOkuduguSayfa(0);
		a.setGerceklesenAdet(0);

		
		a.setSayfaSayisi(100);
		a.setAdet(1);
		
		a.setPeriyot(0);
		a.setPeriyotValues(",0,1,2,3,4,5,6");
		a.setSonSoru(new Date(0));
		
		a.saveMe();
		
		a=new Amel(getActivity());
		a.setAdi(getString(R.string.amel5));
		a.setTuru(4);
		a.setBaslangicSayfasi(1); 
		a.setKitapBaslangicTarihi(new Date());
		a.setKitapSonOkuduguSayfa(0);
		a.setGerceklesenAdet(0);

		
		a.setSayfaSayisi(500);
		a.setAdet(2);
		
		a.setPeriyot(0);
		a.setPeriyotValues(",0,1,2,3,4,5,6");
		a.setSonSoru(new Date(0));
		
		a.saveMe();
		
		a=new Amel(getActivity());
		a.setAdi(getString(R.string.amel6));
		a.setTuru(6);
		a.setAdet(1);
		a.setPeriyot(0);
		// A two-day schedule: the digits 1 and 4, the days one and four days after Sunday.
		a.setPeriyotValues(",1,4");
		a.setSonSoru(new Date(0));
		a.setGerceklesenAdet(0);
		
		a.saveMe();
		
		a=new Amel(getActivity());
		a.setAdi(getString(R.string.amel7));
		a.setTuru(5);
		a.setAdet(1);
		a.setPeriyot(0);
		a.setPeriyotValues(",0,1,2,3,4,5,6");
		a.setSonSoru(new Date(0));
		a.setGerceklesenAdet(0);
		a.setAciklama(getString(R.string.evvabinnedir));
		
		a.saveMe();
		
		a=new Amel(getActivity());
		a.setAdi(getString(R.string.amel8));
		a.setTuru(5);
		// periyot 1 with no day list; AmellerAdapter renders it as the haftada text with the count
		// 2.
		a.setAdet(2);
		a.setPeriyot(1);
		a.setSonSoru(new Date(0));
		a.setGerceklesenAdet(0);
		a.setAciklama(getString(R.string.teeccutnedir));
		
		a.saveMe();
		
		a=new Amel(getActivity());
		a.setAdi(getString(R.string.amel9));
		a.setTuru(7);
		a.setAdet(100);
		a.setPeriyot(0);
		a.setPeriyotValues(",0,1,2,3,4,5,6");
		a.setSonSoru(new Date(0));
		a.setGerceklesenAdet(0);
		
		a.saveMe();
		
		a=new Amel(getActivity());
		a.setAdi(getString(R.string.amel10));
		a.setTuru(99);
		a.setAdet(1);
		a.setPeriyot(0);
		a.setPeriyotValues(",0,1,2,3,4,5,6");
		a.setSonSoru(new Date(0));
		a.setGerceklesenAdet(0);
		
		a.saveMe();
		
		a=new Amel(getActivity());
		a.setAdi(getString(R.string.amel11));
		a.setTuru(99);
		a.setAdet(1);
		a.setPeriyot(1);
		a.setSonSoru(new Date(0));
		a.setGerceklesenAdet(0);
		
		a.saveMe();
		
		a=new Amel(getActivity());
		a.setAdi(getString(R.string.amel12));
		a.setTuru(99);
		a.setAdet(1);
		a.setPeriyot(0);
		a.setPeriyotValues(",0,1,2,3,4,5,6");
		a.setSonSoru(new Date(0));
		a.setGerceklesenAdet(0);
		
		a.saveMe();
		
		a=new Amel(getActivity());
		a.setAdi(getString(R.string.amel13));
		a.setTuru(99);
		a.setAdet(1);
		a.setPeriyot(0);
		a.setPeriyotValues(",0,1,2,3,4,5,6");
		a.setSonSoru(new Date(0));
		a.setGerceklesenAdet(0);
		
		a.saveMe();
		
		a=new Amel(getActivity());
		a.setAdi(getString(R.string.amel14));
		a.setTuru(99);
		a.setAdet(1);
		a.setPeriyot(1);
		a.setSonSoru(new Date(0));
		a.setGerceklesenAdet(0);
		
		a.saveMe();
		
		a=new Amel(getActivity());
		a.setAdi(getString(R.string.amel15));
		a.setTuru(8);
		a.setAdet(1);
		// periyot 3 selects the yilda text in setPeriotText and the list rows.
		a.setPeriyot(3);
		a.setSonSoru(new Date(0));
		a.setGerceklesenAdet(0);
		
		a.saveMe();
		
		a=new Amel(getActivity());
		a.setAdi(getString(R.string.amel16));
		a.setTuru(8);
		a.setAdet(1);
		a.setPeriyot(0);
		a.setPeriyotValues(",5");
		a.setSonSoru(new Date(0));
		a.setGerceklesenAdet(0);
		
		a.saveMe();
		
		
	}
	
	/**
	 * Rebuilds the day list in ascending order from whichever digits 0 to 6 occur; for example
	 * ,1,4,2 becomes ,1,2,4, and a list with no digits becomes the empty string.
	 */
	private void reArrangePeriots(Amel a){
		String str="";
		if(a.getPeriyotValues().contains("0"))
			str=str+",0";
		if(a.getPeriyotValues().contains("1"))
			str=str+",1";
		if(a.getPeriyotValues().contains("2"))
			str=str+",2";
		if(a.getPeriyotValues().contains("3"))
			str=str+",3";
		if(a.getPeriyotValues().contains("4"))
			str=str+",4";
		if(a.getPeriyotValues().contains("5"))
			str=str+",5";
		if(a.getPeriyotValues().contains("6"))
			str=str+",6";
		
		a.setPeriyotValues(str);
	}
	
	/**
	 * Builds the label shown in the period row: the hergun string for all seven days, short day
	 * names for a partial week, or a per-week, per-month or per-year text with the count.
	 */
	private String setPeriotText(Amel a){
		
		String toReturn="";
		if(a.getPeriyot()==0){
			if(a.getPeriyotValues().equals(",0,1,2,3,4,5,6")){
				toReturn=getString(R.string.hergun);
			}else{

				SimpleDateFormat format=new SimpleDateFormat("EEE");
				Date s=new Date(2014-1900,5,1,1,1,1);
				int g;
				String text=a.getPeriyotValues();
				// Each pass drops everything up to the next comma and formats the leading number;
				// for ,1,4 the passes give the short names of the days 1 and 4 days after Sunday,
				// joined by a comma.
				while(text.contains(",")){
					
					text=text.substring(text.indexOf(",")+1,text.length());
					if(text.contains(",")){
						g=Integer.parseInt(text.substring(0, text.indexOf(",")));
						 
						if(toReturn.length()!=0)
							toReturn=toReturn+",";
						
						// For g up to 6 the int product 86400000 * g stays below 2^31, so adding
						// it to the base time does not overflow.
						toReturn=toReturn+format.format(s.getTime()+1000*60*60*24*g);
						
					
					}else{
						g=Integer.parseInt(text);
						if(toReturn.length()!=0)
							toReturn=toReturn+",";
						
						toReturn=toReturn+format.format(s.getTime()+1000*60*60*24*g);
					}
				}
			}
		}else if(a.getPeriyot()==1){
			toReturn=getString(R.string.haftada)+" "+String.format("%d", a.getAdet());
		}else if(a.getPeriyot()==2){
			toReturn=getString(R.string.ayda)+" "+String.format("%d", a.getAdet());
		}else if(a.getPeriyot()==3){
			toReturn=getString(R.string.yilda)+" "+String.format("%d", a.getAdet());
		}
		return toReturn;
	}
	
	
	/**
	 * Shows a centred toast; the cast assumes the toast's default view is a LinearLayout whose
	 * first child is the TextView.
	 */
	private void dialogMesage(String s) {
		Toast pageToaster = Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT);
		pageToaster.setDuration(Toast.LENGTH_SHORT);
		((TextView) ((LinearLayout) pageToaster.getView()).getChildAt(0))
				.setGravity(Gravity.CENTER_HORIZONTAL);
		((TextView) ((LinearLayout) pageToaster.getView()).getChildAt(0))
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		pageToaster.setGravity(Gravity.CENTER, 0, 0);

		pageToaster.show();
	}
	
	/**
	 * Toggles the tapped weekday in the entry chosen by dialogId: ,1 plus position 4 gives ,1,4,
	 * and tapping 4 again removes it; reArrangePeriots then puts the digits in order.
	 */
	OnItemClickListener gunItemClickListener=new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Amel a=null;
			if(dialogId==1)
				a=yeniAmel;
				
			if(dialogId==2)
				a=secilenAmel;
			
			
				if(a.getPeriyotValues().contains(""+position))
					a.setPeriyotValues(a.getPeriyotValues().replace(","+position, ""));
				else
					a.setPeriyotValues(a.getPeriyotValues()+","+position);
				
				reArrangePeriots(a);
				gunAdepter.notifyDataSetChanged();
			
		}
	};
	
	/**
	 * Toggles the tapped Sunnet row in the database and in memory, keeping a count of ticked rows
	 * on the selected entry.
	 */
	OnItemClickListener sunnetClick =new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Sunnet s=sunnetler.get(position);
			
			// A count of 0 means all rows are ticked, so it is first set to the total; with 5
			// rows, unticking one gives 4, and ticking it again gives 5, which is stored back as
			// 0.
			if(secilenAmel.getSecilenSunnetSayisi()==0)
				secilenAmel.setSecilenSunnetSayisi(secilenAmel.getSunnetSayisi());
			
			if(s.getDeger()>0){
				AmelVT vt=new AmelVT(getActivity());
				SQLiteDatabase db= vt.getWritableDatabase(); 
				db.execSQL("UPDATE SunnetListesi SET YapildiMi=0 WHERE ID="+s.getId());
				db.close();
				s.setDeger(0);
				secilenAmel.setSecilenSunnetSayisi(secilenAmel.getSecilenSunnetSayisi()-1);
				
			}else{
				AmelVT vt=new AmelVT(getActivity());
				SQLiteDatabase db= vt.getWritableDatabase(); 
				db.execSQL("UPDATE SunnetListesi SET YapildiMi=1 WHERE ID="+s.getId());
				db.close();
				s.setDeger(1);
				secilenAmel.setSecilenSunnetSayisi(secilenAmel.getSecilenSunnetSayisi()+1);
			}
			
			if(secilenAmel.getSecilenSunnetSayisi()==secilenAmel.getSunnetSayisi()){
				secilenAmel.setSecilenSunnetSayisi(0);
			}
			
			sunnetAdapter.notifyDataSetChanged();
		}
	};
	
	

	
	
	/**
	 * Decides what closing the shared dialog means: the add screen returns to the type picker, the
	 * settings screen stores the question text, any other screen just closes.
	 */
	private OnDismissListener dialogDismissListener=new OnDismissListener() {
		public void onDismiss(DialogInterface dialogInterface) {		
			if(dialogId==1)
				yeniAmelIFClick(null);
			else if(dialogId==8){
				SharedPreferences pref=getActivity().getSharedPreferences("AYARLAR", 0);
				EditText et=(EditText) dialog.findViewById(R.id.editText1); 
				pref.edit().putString("amelsoru", et.getText().toString()).apply();
				dialog.dismiss();
			}else
				dialog.dismiss();
		}
	};
	
	/**
	 * The delete icon's tag holds the row position within sunnetler.
	 */
	private OnClickListener sunnetSilClickListener=new OnClickListener() {
		public void onClick(View v) {
			Sunnet s=sunnetler.get(Integer.parseInt(v.getTag().toString()));
			
			sunnetiSil(s);
			sunnetAdapter.notifyDataSetChanged();
		}
	};
	
	
	/**
	 * Builds the four header pages: today, the current week, the current month and all time;
	 * HistoryAdapter uses the same positions for weekly, monthly and total counts.
	 */
	private class myPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			
			return 4;
		}
		
		public Object instantiateItem(View collection, int position) {
			View v=new View(getActivity());
		    LayoutInflater vi =
		      (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    if(position==0){
		    	Date bugun=new Date();
		    	v = vi.inflate(R.layout.amel_pager_bugun, null);
		    	EzanTextView tv=(EzanTextView)v.findViewById(R.id.textView1); 
		    	
		    	LinearLayout.LayoutParams p=(LayoutParams) tv.getLayoutParams();
				p.width=pencereEni;
				tv.setLayoutParams(p);
		    	tv.setText(R.string.bugun);
		    	
		    	EzanTextView tv1=(EzanTextView)v.findViewById(R.id.textView2); 
				tv1.setText(""+String.format("%d", bugun.getDate()));
				
				EzanTextView tv2=(EzanTextView)v.findViewById(R.id.textView3); 
				SimpleDateFormat f = new SimpleDateFormat("MMMM\nEEEE");
				tv2.setText(""+f.format(bugun));
		    }else if(position==1){
		    	Date bugun=new Date();
		    	int gunNo=bugun.getDay();
		    	
		    	
		    	// Steps back to the Sunday of this week; on a Wednesday gunNo is 3, so the strip
		    	// starts three days earlier and the fourth label, today, is drawn in red.
		    	Date haftaBasi=new Date(bugun.getTime()-86400000*gunNo);
		    	v = vi.inflate(R.layout.amel_pager_buhafta, null);
		    	EzanTextView tv=(EzanTextView)v.findViewById(R.id.textView1); 
		    	
		    	LinearLayout.LayoutParams p=(LayoutParams) tv.getLayoutParams();
				p.width=pencereEni;
				tv.setLayoutParams(p);
		    	tv.setText(R.string.haftalikcetele);
		    	tv.setTag("haftalikcetele");
		    	
		    	SimpleDateFormat f = new SimpleDateFormat("EEE\ndd");
		    			    	
		    	EzanTextView tv1=(EzanTextView)v.findViewById(R.id.textView2); 
				tv1.setText(f.format(haftaBasi));
				if(gunNo==0){
					tv1.setTextColor(Color.RED);
				}
		    	haftaBasi.setTime(haftaBasi.getTime()+86400000);
		    	
				EzanTextView tv2=(EzanTextView)v.findViewById(R.id.textView3); 
				tv2.setText(f.format(haftaBasi));
				if(gunNo==1){
					tv2.setTextColor(Color.RED);
				}
		    	haftaBasi.setTime(haftaBasi.getTime()+86400000);
		    	
		    	
				EzanTextView tv3=(EzanTextView)v.findViewById(R.id.textView4); 
				tv3.setText(f.format(haftaBasi));
				if(gunNo==2){
					tv3.setTextColor(Color.RED);
				}
		    	haftaBasi.setTime(haftaBasi.getTime()+86400000);
		    	
				EzanTextView tv4=(EzanTextView)v.findViewById(R.id.textView5); 
				tv4.setText(""+f.format(haftaBasi));
				tv4.setText(f.format(haftaBasi));
				if(gunNo==3){
					tv4.setTextColor(Color.RED);
				}
		    	haftaBasi.setTime(haftaBasi.getTime()+86400000);
		    	
				EzanTextView tv5=(EzanTextView)v.findViewById(R.id.textView6); 
				tv5.setText(f.format(haftaBasi));
				if(gunNo==4){
					tv5.setTextColor(Color.RED);
				}
		    	haftaBasi.setTime(haftaBasi.getTime()+86400000);
		    	
				EzanTextView tv6=(EzanTextView)v.findViewById(R.id.textView7); 
				tv6.setText(f.format(haftaBasi));
				if(gunNo==5){
					tv6.setTextColor(Color.RED);
				}
		    	haftaBasi.setTime(haftaBasi.getTime()+86400000);
		    	
				EzanTextView tv7=(EzanTextView)v.findViewById(R.id.textView8); 
				tv7.setText(f.format(haftaBasi));
				if(gunNo==6){
					tv7.setTextColor(Color.RED);
				}
		    	
		    	
		    	
		    }else if(position==2){
		    	Date bugun=new Date();
		    	v = vi.inflate(R.layout.amel_pager_buay, null);
		    	
		    	EzanTextView tv=(EzanTextView)v.findViewById(R.id.textView1); 
		    	LinearLayout.LayoutParams p=(LayoutParams) tv.getLayoutParams();
				p.width=pencereEni;
				tv.setLayoutParams(p);
				tv.setText(R.string.aylikcetele);
				tv.setTag("aylikcetele");
		    	
		    	SimpleDateFormat f = new SimpleDateFormat("MMMM yyyy");
				
				EzanTextView tv1=(EzanTextView)v.findViewById(R.id.textView2); 
				tv1.setText(""+f.format(bugun));
				
		    }else if(position==3){
		    	// The all-time page reuses the month layout and hides its date label.
		    	v = vi.inflate(R.layout.amel_pager_buay, null);
		    	EzanTextView tv=(EzanTextView)v.findViewById(R.id.textView1); 
		    	LinearLayout.LayoutParams p=(LayoutParams) tv.getLayoutParams();
				p.width=pencereEni;
				tv.setLayoutParams(p);
				tv.setText(R.string.tumu);
				tv.setTag("tumu");
		    	
		    	EzanTextView tv1=(EzanTextView)v.findViewById(R.id.textView2); 
				tv1.setVisibility(View.INVISIBLE);
		    }
			((ViewPager) collection).addView(v);
			
			
			
		    return v;
		  }


		 
		
		@Override
		public void destroyItem(View container, int position, Object object) {
		  ((ViewPager) container).removeView((View) object);
		 
		}


		@Override
		public void finishUpdate(View container) {
		 
		}


		@Override
		public boolean isViewFromObject(View view, Object object) {
		  return view == object;
		}



		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		 
		}



		@Override
		public Parcelable saveState() {
		  return null;
		}
	
	}
	
	/**
	 * Renders the entries list: the type 88 row becomes the add control, and other rows show a
	 * state icon and a summary that depends on type, period and whether the entry is shown today.
	 */
	private class AmellerAdapter extends BaseAdapter{
		public AmellerAdapter(Context context, ArrayList<Amel> s) {
        	mContext = context;
        	mAmeller = s;
        }
		
        private Context mContext;
        private ArrayList<Amel> mAmeller;
		
		public int getCount() {
			
			return mAmeller.size();
		}

		public Object getItem(int position) {
			
			return mAmeller.get(position);
		}

		public long getItemId(int position) {			
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v=convertView;
			if(v==null){
				LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.amel_liste_cell, null);
			}
			
			EzanTextView tv =(EzanTextView)v.findViewById(R.id.textView1);
			EzanTextView tv2 =(EzanTextView)v.findViewById(R.id.textView2);
			
			ImageView iv =(ImageView)v.findViewById(R.id.imageView1);
			
			Amel a=mAmeller.get(position);
			tv.setText(a.getAdi());
			
			// The add row is dressed differently and routes every click to the type picker; its
			// button and second text line are hidden.
			if(a.getTuru()==88){
				
				Button b=(Button)v.findViewById(R.id.button1);
				b.setOnClickListener(yeniAmelClick);
				b.setTag(""+position );
				b.setVisibility(View.GONE);
				
				tv2.setVisibility(View.GONE);
				tv.setTextColor(Color.WHITE);
				
				iv.setOnClickListener(yeniAmelClick);
				iv.setTag(""+position );
				iv.setImageResource(R.drawable.amel_ekle);
				
				
				LinearLayout l=(LinearLayout) v.findViewById(R.id.layout2);
				l.setBackgroundResource(R.drawable.amel_defteri_gri_bg);
				l.setOnClickListener(yeniAmelClick);
				l.setTag(""+position );
				
				l=(LinearLayout) v.findViewById(R.id.layout1);
				l.setBackgroundColor(Color.parseColor("#447c7c7c"));
				l.setOnClickListener(yeniAmelClick);
				l.setTag(""+position );
			}else{
				// Recycled views may come from the add row, so visibility, colours, backgrounds
				// and listeners are set again for ordinary rows.
				tv2.setVisibility(View.VISIBLE);	
				
				if(a.isYapildi()){
					iv.setImageResource(R.drawable.secim_dolu_bt);
				}else
					iv.setImageResource(R.drawable.secim_bos_bt);
				
				LinearLayout l=(LinearLayout) v.findViewById(R.id.layout2);
				l.setTag(""+position);
				l.setOnClickListener(detayAcClickListener);
				
				Button b=(Button)v.findViewById(R.id.button1);
				b.setVisibility(View.GONE);
				
				tv.setTextColor(Color.BLACK);
				
				l=(LinearLayout) v.findViewById(R.id.layout2);
				l.setBackgroundResource(R.drawable.amel_defteri_hover_bg);
				
				l=(LinearLayout) v.findViewById(R.id.layout1);
				l.setBackgroundResource(R.drawable.amel_defteri_cell_bg);
				l.setOnClickListener(null);
				
				String deger="";	
				if(a.isGoster()){
					int sonOkunacakSayfa=0;
					// With start 1, 10 completed and 2 a day, a done entry shows 10 as the last
					// read page and an open one shows 12 as the page to reach.
					if(a.isYapildi())
						sonOkunacakSayfa=a.getBaslangicSayfasi()+a.getGerceklesenAdet()-1; 
					else
						sonOkunacakSayfa=a.getBaslangicSayfasi()+a.getGerceklesenAdet()+a.getAdet()-1;
				
					
					if(a.getTuru()==2||a.getTuru()==4){
						if(a.isYapildi()){
							deger=getString(R.string.sonokunansayfa)+": "+String.format("%d", sonOkunacakSayfa)+". "+getString(R.string.sayfa);
						}else{
							deger=getString(R.string.okunmasigereken)+" "+getString(R.string.sayfa)+": "+String.format("%d", sonOkunacakSayfa)+". "+getString(R.string.sayfa);
						}					
					}else if(a.getTuru()==3){
						if(a.isYapildi()){
							deger=getString(R.string.sonokunanbab)+": "+String.format("%d", sonOkunacakSayfa)+". "+getString(R.string.bab);
						}else{
							deger=getString(R.string.okunmasigereken)+" "+getString(R.string.bab)+": "+String.format("%d", sonOkunacakSayfa)+". "+getString(R.string.bab);
						}
					}else if(a.getTuru()==0){
						deger=getString(R.string.kazasizgunsayisi)+" "+String.format("%d", a.getSayfaSayisi());
					}else if(a.getTuru()==1){
						if(a.isYapildi()){
							// A ticked count of 0 stands for all rows ticked, so the row then
							// shows the total over the total.
							if(a.getSecilenSunnetSayisi()>0){
								deger=String.format("%d", a.getSecilenSunnetSayisi())+" / "+String.format("%d", a.getSunnetSayisi())+" "+getString(R.string.sunnet);
							}else{
								deger=String.format("%d", a.getSunnetSayisi())+" / "+String.format("%d", a.getSunnetSayisi())+" "+getString(R.string.sunnet);
							}
						}else{
							deger=getString(R.string.gunde)+": "+String.format("%d", a.getSunnetSayisi())+" "+getString(R.string.sunnet);
						}
						
					}else{
						
						if(a.getPeriyot()==0){
							if(a.getPeriyotValues().equals(",0,1,2,3,4,5,6")){
								deger=getString(R.string.hergun);
							}else{
								
								SimpleDateFormat format=new SimpleDateFormat("EEE");
								Date s=new Date(2014-1900,5,1,1,1,1);
								int g;
								String text=a.getPeriyotValues();
								while(text.contains(",")){								
									text=text.substring(text.indexOf(",")+1,text.length());
									if(text.contains(",")){
										g=Integer.parseInt(text.substring(0, text.indexOf(",")));							 
										if(deger.length()!=0)
											deger=deger+",";									
										deger=deger+format.format(s.getTime()+1000*60*60*24*g);									
									}else{
										g=Integer.parseInt(text);
										if(deger.length()!=0)
											deger=deger+",";
										deger=deger+format.format(s.getTime()+1000*60*60*24*g);

									}
								}
								
								
							}
							
							// For an every-day schedule the count is shown only when it differs
							// from 1; partial weeks add the gunleri text before the count.
							if(a.getPeriyotValues().equals(",0,1,2,3,4,5,6")){
								if(a.getAdet()!=1)
									deger=deger+" "+String.format("%d", a.getAdet())+" "+getString(R.string.adet);
							}else{
								deger=deger+" "+getString(R.string.gunleri)+" "+String.format("%d", a.getAdet())+" "+getString(R.string.adet);
							}

						}else if(a.getPeriyot()==1){
							deger=getString(R.string.haftada)+" "+String.format("%d", a.getAdet())+" "+getString(R.string.adet);
						}else if(a.getPeriyot()==2){
							deger=getString(R.string.ayda)+" "+String.format("%d", a.getAdet())+" "+getString(R.string.adet);
						}else if(a.getPeriyot()==3){
							deger=getString(R.string.yilda)+" "+String.format("%d", a.getAdet())+" "+getString(R.string.adet);
						}
					}
					
					iv.setTag(""+position);
					iv.setOnClickListener(doClick);
					
				}else{
					
					// Entries not shown today cannot be toggled; their button opens the detail
					// screen and the summary says when they appear again.
					iv.setOnClickListener(null);
					b=(Button)v.findViewById(R.id.button1);
					b.setVisibility(View.VISIBLE);
					b.setTag(""+position);
					b.setOnClickListener(detayAcClickListener);
					
					if(a.getTuru()==2||a.getTuru()==4){
						deger=getString(R.string.okunmasigereken)+getString(R.string.sayfa)+": "+String.format("%d", (a.getSayfaSayisi()-a.getBaslangicSayfasi())+a.getGerceklesenAdet())+". "+getString(R.string.sayfa);
					}else if(a.getTuru()==3){
						deger=getString(R.string.okunmasigereken)+getString(R.string.bab)+": "+String.format("%d", (a.getSayfaSayisi()-a.getBaslangicSayfasi())+a.getGerceklesenAdet())+". "+getString(R.string.bab);					
					}else if(a.getTuru()==0){
						deger=getString(R.string.kazasizgunsayisi);
					}else if(a.getTuru()==1){
						deger=getString(R.string.gunde)+": "+String.format("%d", a.getSunnetSayisi())+" "+getString(R.string.adet);
					}else{
						if(a.getPeriyot()==0){
							if(a.getPeriyotValues().equals(",0,1,2,3,4,5,6")){
								deger=getString(R.string.hergun);
							}else{
								
								SimpleDateFormat format=new SimpleDateFormat("EEE");
								Date s=new Date(2014-1900,5,1,1,1,1);
								int g;
								String text=a.getPeriyotValues();
								while(text.contains(",")){								
									text=text.substring(text.indexOf(",")+1,text.length());
									if(text.contains(",")){
										g=Integer.parseInt(text.substring(0, text.indexOf(",")));							 
										if(deger.length()!=0)
											deger=deger+",";									
										deger=deger+format.format(s.getTime()+1000*60*60*24*g);									
									}else{
										g=Integer.parseInt(text);
										if(deger.length()!=0)
											deger=deger+",";
										deger=deger+format.format(s.getTime()+1000*60*60*24*g);

									}
								}
								
								
							}
							deger=deger+" "+getString(R.string.gunleri)+" "+getString(R.string.gosterilecek);


						}else if(a.getPeriyot()==1){
							deger=getString(R.string.buhaftayapilmis);
						}else if(a.getPeriyot()==2){
							deger=getString(R.string.buayyapilmis);
						}else if(a.getPeriyot()==3){
							deger=getString(R.string.buyilyapilmis);
						}
					}
				}
				tv2.setText(deger);
			}
			
		
		
			return v;
		}
	}
	
	/**
	 * Shows the four period rows for one entry, inflating a new view on every call, with a check
	 * mark on the row matching its periyot.
	 */
	private class PeriyotAdapter extends BaseAdapter{
		
		private Context mContext;
        private ArrayList<String> items;
        Amel amel;
        public PeriyotAdapter(Context context, ArrayList<String> s,Amel amel) {
        	mContext = context;
        	items = s;
        	this.amel=amel;
        }
		
		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {	
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v=((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.amel_list_item, null);
			ImageView iv=(ImageView)v.findViewById(R.id.imageView1);
			EzanTextView tv=(EzanTextView)v.findViewById(android.R.id.text1); 

			// the first row opens the weekday selection
			if(position==0){
				iv.setImageResource(R.drawable.saga_ok);
				iv.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {				
						haftaDialogAc(amel);
					}
				});
				tv.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {				
						haftaDialogAc(amel);
					}
				});
			}else
				try{
					iv.setImageBitmap(null);	
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				// The check marks only rows 1 to 3; row 0 shows an arrow that opens the weekday
				// picker.
				if(amel.getPeriyot()==1&&position==1){
					iv.setImageResource(R.drawable.okey);
				}else if(amel.getPeriyot()==2&&position==2){
					iv.setImageResource(R.drawable.okey);
				}
				
				if(amel.getPeriyot()==3&&position==3){
					iv.setImageResource(R.drawable.okey);
				}			
			
			tv.setText(items.get(position));
			return v;
		}
	}
	
	/**
	 * Shows the seven day names with a check mark on each day whose digit occurs in the entry's
	 * periyotValues.
	 */
	private class GunAdapter extends BaseAdapter{
		
		private Context mContext;
        private ArrayList<String> items;
        Amel amel;
        public GunAdapter(Context context, ArrayList<String> s,Amel amel) {
        	mContext = context;
        	items = s;
        	this.amel=amel;
        }
		
		public int getCount() {			
			return items.size();
		}

		public Object getItem(int position) {			
			return items.get(position);
		}

		public long getItemId(int position) {				
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v=((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.amel_list_item, null);
			ImageView iv=(ImageView)v.findViewById(R.id.imageView1);
			EzanTextView tv=(EzanTextView)v.findViewById(android.R.id.text1); 
			
			tv.setText(items.get(position));
			switch (position) {
			case 0:
				if(amel.getPeriyotValues().contains("0"))
					iv.setImageResource(R.drawable.okey);
				else
					iv.setImageBitmap(null);
				break;
			case 1:
				if(amel.getPeriyotValues().contains("1"))
					iv.setImageResource(R.drawable.okey);
				else
					iv.setImageBitmap(null);
				break;
			case 2:
				if(amel.getPeriyotValues().contains("2"))
					iv.setImageResource(R.drawable.okey);
				else
					iv.setImageBitmap(null);
				break;
			case 3:
				if(amel.getPeriyotValues().contains("3"))
					iv.setImageResource(R.drawable.okey);
				else
					iv.setImageBitmap(null);
				break;
			case 4:
				if(amel.getPeriyotValues().contains("4"))
					iv.setImageResource(R.drawable.okey);
				else
					iv.setImageBitmap(null);
				break;
			case 5:
				if(amel.getPeriyotValues().contains("5"))
					iv.setImageResource(R.drawable.okey);
				else
					iv.setImageBitmap(null);
				break;
			case 6:
				if(amel.getPeriyotValues().contains("6"))
					iv.setImageResource(R.drawable.okey);
				else
					iv.setImageBitmap(null);
				break;

			}
			
			return v;
		}
	}
	
	/**
	 * Shows sunnetler with check marks in normal mode and delete icons in edit mode, following the
	 * shared isEditMode flag.
	 */
	private class SunnetAdapter extends BaseAdapter{
		
		private Context mContext;
        
        public SunnetAdapter(Context context) {
        	mContext = context;
        	
        }
		
		public int getCount() {
			
			return sunnetler.size();
		}

		public Object getItem(int position) {
			
			return sunnetler.get(position);
		}

		public long getItemId(int position) {			
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v=convertView;
			if(v==null){
				v=((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.amel_sunnet_item, null);
			}

			ImageView iv=(ImageView)v.findViewById(R.id.imageView1);
			ImageView iv2=(ImageView)v.findViewById(R.id.imageView2);
			EzanTextView tv=(EzanTextView)v.findViewById(android.R.id.text1); 
			Sunnet s=sunnetler.get(position);
			tv.setText(s.getAdi());
			
			if(isEditMode){
				iv.setVisibility(View.GONE);
				iv2.setVisibility(View.VISIBLE);
				
				iv2.setTag(""+position);
				iv2.setOnClickListener(sunnetSilClickListener);
			}else{
				iv.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.GONE);
				if(s.getDeger()>0)
					iv.setImageResource(R.drawable.okey);
				else
					iv.setImageBitmap(null);
			}
			return v;
		}
	}
	
	/**
	 * A one-row adapter showing the waiting cell while a background load runs.
	 */
	private class WaitAdapter extends BaseAdapter{
		
		private Context mContext;
        
        public WaitAdapter(Context context) {
        	mContext = context;
        	
        }
		
		public int getCount() {
			
			return 1;
		}

		public Object getItem(int position) {
			
			return null;
		}

		public long getItemId(int position) {
			
			return position ;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v=convertView;
			if(v==null){
				v=((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_wait_cell, null);
			}

			return v;
		}
	}
	
	/**
	 * Shows target and done counts for the entry list on pages 1 to 3 of the header pager; the
	 * page read in getView picks weekly, monthly or total figures.
	 */
	private class HistoryAdapter extends BaseAdapter{
		
		private Context mContext;
		public HistoryAdapter(Context context){
			mContext=context;
		}
		
		 // the trailing "new entry" row is not listed
		 public int getCount() {
			 return ameller.size()-1;
		 }

		 public Object getItem(int position) {
			 return ameller.get(position);
		 }

		 public long getItemId(int position) {
			 return position;
		 }

		 public View getView(int position, View convertView, ViewGroup parent) {
		     View v = convertView;
		     if (v == null) {
		    	 LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    	 v = vi.inflate(R.layout.amel_history_cell, null);
		     }
		     EzanTextView tv1=(EzanTextView)v.findViewById(R.id.textView1); 
		     EzanTextView tv2=(EzanTextView)v.findViewById(R.id.textView2); 
		     EzanTextView tv3=(EzanTextView)v.findViewById(R.id.textView3); 
		     LinearLayout l=(LinearLayout)v.findViewById(R.id.linearLayout1); 
		     
		     Amel a=ameller.get(position);
		     if(a.getTuru()==88){
		    	 v=null;
		     }else{
		    	 
		    	 android.widget.LinearLayout.LayoutParams p=(LayoutParams) tv1.getLayoutParams();
		    	 p.width=yariEkran;
		    	 
		    	 tv1.setText(a.getAdi());
		    	 tv1.setLayoutParams(p);
		    	 
		    	 int hedef = 0;
		    	 int yapilan = 0;
		    	 // On page 3 only the total done count is set, so the target stays 0.
		    	 if(pager.getCurrentItem()==1){
		    		 hedef=a.getHaftalikHedef();
		    		 yapilan=a.getHaftalikYapilan();
		    	 }
		    	 else if(pager.getCurrentItem()==2){
		    		 hedef=a.getAylikHedef();
		    		 yapilan=a.getAylikYapilan();
		    	 }
		    	 else if(pager.getCurrentItem()==3){
		    		 yapilan=a.getTumYapilan();
		    	 }
		    	 
		    	 String postFix="";
		    	 String preFix="";
		    	 // Labels follow the type: pages for types 2 and 4, sections for type 3, days for
		    	 // types 0, 5 and 6, Sunnet for type 1 and a plain count for the rest.
		    	 if(a.getTuru()==4 || a.getTuru()==2){
		    		 postFix=getString(R.string.sayfa);
		    		 preFix=getString(R.string.okunan);
		    	 }
		    	 else if(a.getTuru()==3){
		    		 postFix=getString(R.string.bab);
		    		 preFix=getString(R.string.okunan);
		    	 }else if( a.getTuru()==0||a.getTuru()==5){
		    		 postFix=getString(R.string.gun);
		    		 preFix=getString(R.string.yapilan);
		    	 }else if( a.getTuru()==0 || a.getTuru()==5 ){
		    		 postFix=getString(R.string.gun);
		    		 preFix=getString(R.string.yapilan);
		    	 }else if(a.getTuru()==6){
		    		 postFix=getString(R.string.gun);
		    		 preFix=getString(R.string.tutulan);
		    	 }else if(a.getTuru()==1 ){
		    		 postFix=getString(R.string.sunnet);
		    		 preFix=getString(R.string.yapilan);
		    	 }else{
		    		 postFix=getString(R.string.adet);
		    		 preFix=getString(R.string.yapilan);
		    	 }

		    	
		    	 tv3.setText(preFix+ " " + String.format("%d", yapilan) +" "+ postFix);
		    	 if(pager.getCurrentItem()<3){
		    		 tv2.setText(getString(R.string.gereken)+ " " +String.format("%d", hedef) +" " + postFix);
		    		 
		    	 }
		    	 else{
		    		 tv2.setVisibility(View.GONE);
		    	 }
		    	 
		    	 // A row falls short when done is below the target; with a target of 0 it never
		    	 // does.
		    	 if(yapilan<hedef){		    		 
		    		 l.setBackgroundResource(R.drawable.amel_defteri_negative_history_bg);
		    	 }
		    	 else{
		    		 l.setBackgroundResource(R.drawable.amel_defteri_hover_bg);
		    	 }
		     }

		     return v;
		 }
	}
	
	
	/**
	 * Two static pages for the introduction dialog.
	 */
	private class myWizardAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			
			return 2;
		}
		
		public Object instantiateItem(View collection, int position) {
			View v=new View(getActivity());
		    LayoutInflater vi =
		      (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    if(position==0){
		    	
		    	v = vi.inflate(R.layout.amel_defteri_wizard_p0, null);
		    	
		    }else if(position==1){
		    	
		    	v = vi.inflate(R.layout.amel_defteri_wizard_p1, null);
		    	
		    }
			((ViewPager) collection).addView(v);
			
			
			
		    return v;
		  }


		 
		
		@Override
		public void destroyItem(View container, int position, Object object) {
		  ((ViewPager) container).removeView((View) object);
		 
		}


		@Override
		public void finishUpdate(View container) {
		 
		}


		@Override
		public boolean isViewFromObject(View view, Object object) {
		  return view == object;
		}



		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		 
		}



		@Override
		public Parcelable saveState() {
		  return null;
		}
	}
	
	/**
	 * Writes the stored reminder time into textView1 of the shared dialog, zero-padded, so 7 and 5
	 * become 07 : 05; the null check covers the shared dialog holding a layout without that view.
	 */
	private void saatiSetEt(){
		SharedPreferences settings = getActivity().getSharedPreferences("AMELDEFTERI", 0);
		int uyariSaati=settings.getInt("uyarisaati", 23);
		int uyariDk=settings.getInt("uyaridk", 0);
		
		
		EzanTextView tv=(EzanTextView)dialog.findViewById(R.id.textView1);
		
		if(tv!=null)
			tv.setText(String.format("%02d", uyariSaati)
					+" : "+ String.format("%02d", uyariDk));
		
		
	
	}
	
	ViewPager wizardPager;
	/**
	 * Shows the two-page introduction in d; its checkbox stores wizardgosterme, and the bottom
	 * label moves to the second page or, on that page, closes the dialog and returns the main
	 * pager to page 0.
	 */
	private void wizardDalogAc(){
		d=new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		d.setContentView(R.layout.amel_defteri_wizard);
		wizardPager=(ViewPager) d.findViewById(R.id.pager1);
		
		CheckBox cb=(CheckBox) d.findViewById(R.id.checkBox1);
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences settings = getActivity().getSharedPreferences("AMELDEFTERI", 0);
				SharedPreferences.Editor edit = settings.edit();
				edit.putBoolean("wizardgosterme", isChecked);
				edit.apply();
				
			}
		});
		
		EzanTextView tv=(EzanTextView) d.findViewById(R.id.textView10);
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(wizardPager.getCurrentItem()==0)
					wizardPager.setCurrentItem(1);
				else{
					if(pager.getCurrentItem()>0){
						pager.setCurrentItem(0);
					}
					d.dismiss();
				}
			}
		});
		
		d.show();
		
		// The adapter and listener are attached after the dialog is shown, so wizardListener can
		// look up the dots and label through d.
		wizardPager.setAdapter(new myWizardAdapter());
		wizardPager.setOnPageChangeListener(wizardListener);
		
	}
	

	
}
