/*
 * Settings screen fragment for prayer-time alarms. It reads and writes the AYARLAR preferences for
 * warning minutes, adhan and warning toggles, sounds, silent periods and notification style, and
 * the SEHIRLER preferences for the active city's calculation settings. onActivityCreated wires the
 * one-time rows and the calculation section, and onResume calls ekraniAyarla, so each toggle is
 * re-read from preferences whenever the screen returns. Picker dialogs keep the pending choice in
 * fields such as seciliSes or tempDefValue and store it on their OK button. Sound lists and
 * prayer-time downloads run on plain threads and report back through the listeGeldi and handler
 * Handlers, while calculation edits change the shared mCs object that csKaydet persists and
 * hesaplamaSet redraws.
 */
package com.draverio.ezanvakti;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.draverio.ezanvakti.util.HicriHesap.HicriHesaplayici;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.VakitleriYukleyici;
import com.draverio.ezanvakti.util.calculation.AutomaticCalculationHelper;
import com.draverio.ezanvakti.util.calculation.CalculationSetting;
import com.draverio.ezanvakti.util.ui.EzanButton;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvakti.wizard2.SehirOnayActivity;
import com.draverio.ezanvaktiproplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class AyarlarYeniActivity extends Fragment{
	
    /**
     * Host activity, cast in onActivityCreated; its startFragment(fragment, code) is used to open
     * the personalization screen with code 21 and the city edit screens with code 22.
     */
    HolderComm hcom;
    
    //sehir
	int sehirId;
	/**
	 * First city's name and country, with sehirId above, loaded from the ULKE preferences;
	 * guncelleButton downloads times for this city only when sehirId is above 0.
	 */
	private String sehir;
	private String ulke;
	
	/**
	 * Second city, read from the ulke2, sehir2 and sehirid2 keys; it is downloaded through
	 * VakitleriGetir2 only when its id is above 0.
	 */
	int sehirId2;
	private String sehir2;
	private String ulke2;
	
	/**
	 * The AYARLAR preferences, opened in onActivityCreated; most toggles, minute values and sound
	 * choices on this screen are kept in this file.
	 */
	SharedPreferences settings;
	VakitHelper vh;
	/**
	 * Calculation settings of the active city, first taken from VakitHelper; option and correction
	 * dialogs change this object in place, csKaydet writes it to SEHIRLER, and switching automatic
	 * mode on replaces it with a new object.
	 */
	CalculationSetting mCs;
	/**
	 * Shared by the sound dialog, the option list dialog and the correction dialog; the other
	 * popups declare a local dialog of the same name instead.
	 */
	private Dialog dialog;
	AyarAdapter dialogAdapter;
	/**
	 * Kerahat minutes shown in textView30, loaded with a default of 45; the stepper dialog saves
	 * later changes straight to preferences.
	 */
	private int kerahatTime;
	/**
	 * Snapshot of the ezanduasi preference taken in onActivityCreated; only the toggle inside the
	 * notification dialog updates it afterwards.
	 */
	boolean isEzanDuasiOkunsun;
	/**
	 * Scratch reference reused by every warning block in ekraniAyarla, so after that method it
	 * points at the last view assigned; listeners look their own text view up again instead of
	 * relying on it.
	 */
	EzanTextView tv;
	EzanTextView stepperTv;
	/**
	 * iv is the refresh icon that handler message 2 animates; sesBtn, like tv, is reassigned block
	 * by block in ekraniAyarla.
	 */
	ImageView sesBtn, iv;
	/**
	 * Stored sound value and file path last read by sesClick for the tapped button.
	 */
	int sesId;
	String sesPath;
	
	/**
	 * Built-in sounds indexed by a sound value from 0 to 19; sesCal plays seslere[value] for
	 * values below sesSayisi, and dahiliSesleriYukle lists their display names in this same order.
	 */
	private int[] seslere = { R.raw.uyaritonu, R.raw.uyari2, R.raw.uyari3,R.raw.wakeup,R.raw.alarm,R.raw.yuksekfrekans, R.raw.ezan1, R.raw.ezan2, R.raw.ezan3, R.raw.sabah, R.raw.bulbul,
			R.raw.dingdong, R.raw.sabahsaba, R.raw.ogle, R.raw.ikindi, R.raw.aksam, R.raw.yatsi, R.raw.davul, R.raw.saat, R.raw.sela };

	private ListView lv;
	/**
	 * Rows of the sound picker: index 0 is the silent entry with value -99, the next 20 rows are
	 * built-ins with values 0 to 19, then any mp3 files. sesleriYukle assigns a new list from a
	 * background thread.
	 */
	private ArrayList<Ses> sesler = new ArrayList<Ses>();
	/**
	 * Next value given to a user mp3 by kullaniciSesleriniYukle; it starts at 20, right after the
	 * built-ins, and grows by one for each file added, keeping its count across loads.
	 */
	int deger = 20;
	/**
	 * Number of built-in sounds and the boundary between sound kinds: a value below it indexes
	 * seslere, a value at or above it means a user file identified by its path.
	 */
	int sesSayisi = 20;
	/**
	 * Adapter of the sound list, set by listeGeldi once the list is loaded; mlistener and
	 * alayiniKapat refresh it after changing selection flags.
	 */
	private SesAdapter adapter;
	private MediaPlayer mp;
	private ProgressDialog pd;
	/**
	 * Pending choice of the sound dialog; its OK button writes seciliSes to the key, plus
	 * seciliSesPath when the value is 20 or more.
	 */
	private int seciliSes = 0;
	private String seciliSesPath = "";
	/**
	 * Fifteen spinner labels filled in onActivityCreated: index 0 means off and index k means 5k
	 * minutes, up to 70 at index 14, so a selected position times 5 gives the stored minutes.
	 */
	private String[] sessizler={"","","","","","","","","","","","","","","",};
	/**
	 * Current frame of the refresh animation, cycling 1 to 4 in handler message 2.
	 */
	int sonid=1;
	/**
	 * Set in onPause and cleared in onResume; while true, handler drops every message, which also
	 * ends the refresh animation loop.
	 */
	boolean isPaused=false;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ayarlarenyeni, container, false); 
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ULKE preferences hold both selected cities; an id of 0, the default, means no city
        // and makes guncelleButton skip that download.
        SharedPreferences ayar = getActivity().getSharedPreferences("ULKE", Context.MODE_PRIVATE);
        this.ulke = ayar.getString("ulke", "");
	    this.sehir = ayar.getString("sehir", "");
	    this.ulke2 = ayar.getString("ulke2", "");
	    this.sehir2 = ayar.getString("sehir2", "");
	    this.sehirId = ayar.getInt("sehirid", 0);   
	    this.sehirId2 = ayar.getInt("sehirid2", 0);
	    // The host activity must implement HolderComm, otherwise this cast throws
	    // ClassCastException.
	    this.hcom = (HolderComm) getActivity();
	    this.iv = (ImageView) getActivity().findViewById(R.id.vGuncelle);
	    sesBtn = (ImageView) getActivity().findViewById(R.id.imageView11);
	    
	    // Labels are built here because getString needs an attached fragment; for example index 3
	    // becomes "15 " followed by the dk string.
	    this.sessizler[0]=getString(R.string.kapali);
	    this.sessizler[1]=String.format("%d ",5)+getString(R.string.dk);
	    this.sessizler[2]=String.format("%d ",10)+getString(R.string.dk);
	    this.sessizler[3]=String.format("%d ",15)+getString(R.string.dk);
	    this.sessizler[4]=String.format("%d ",20)+getString(R.string.dk);
	    this.sessizler[5]=String.format("%d ",25)+getString(R.string.dk);
	    this.sessizler[6]=String.format("%d ",30)+getString(R.string.dk);
	    this.sessizler[7]=String.format("%d ",35)+getString(R.string.dk);
	    this.sessizler[8]=String.format("%d ",40)+getString(R.string.dk);
	    this.sessizler[9]=String.format("%d ",45)+getString(R.string.dk);
	    this.sessizler[10]=String.format("%d ",50)+getString(R.string.dk);
	    this.sessizler[11]=String.format("%d ",55)+getString(R.string.dk);
	    this.sessizler[12]=String.format("%d ",60)+getString(R.string.dk);
	    this.sessizler[13]=String.format("%d ",65)+getString(R.string.dk);
	    this.sessizler[14]=String.format("%d ",70)+getString(R.string.dk);
        
	    settings = getActivity().getSharedPreferences("AYARLAR",Context.MODE_PRIVATE);
	    
	    // The kerahat value is stored as an int, unlike the per-prayer warning minutes, which are
	    // stored as strings.
	    kerahatTime = settings.getInt("kerahatsuresi", 45);
	    // kurmagunu is reset to 0 whenever this screen is created; onPause and each notification
	    // mode choice write the same value.
	    settings.edit().putLong("kurmagunu", 0).apply();
	    
	    isEzanDuasiOkunsun = settings.getBoolean("ezanduasi", false);
	    LinearLayout l;
	    
	    // VakitHelper supplies the active city, coordinates and calculation settings used by the
	    // calculation section and by the change-city intent.
	    vh = new VakitHelper(getActivity());
		mCs=vh.getCalculationSettings();
	    // Until hesaplamaSet runs, toggling automatic calculation only calls hesaplamaSet, which
	    // detaches this listener and installs the real one that edits mCs.
	    ToggleButton tb=(ToggleButton) getActivity().findViewById(R.id.toggleButton0);
	    tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				hesaplamaSet();
				
			}
		});
		
	    // Only when the active city id is below 1 is the calculation area considered; with an id
	    // of 1 or more the manual block is hidden and the refresh row stays visible.
	    if(vh.getActiveCityID() < 1){
	    	 l= (LinearLayout) getActivity().findViewById(R.id.lGuncelle);
		    	l.setVisibility(View.GONE);
		   
		    l= (LinearLayout) getActivity().findViewById(R.id.lDegis);
			    	
			    	// The change-method row stays visible only for country code tr, method display
			    	// id 10 and an active city above 0; it then shows that method's name from
			    	// yontemler and hides the manual calculation block.
			    	if(vh.getCalculationSettings().getCountryCode().equalsIgnoreCase("tr") && vh.getCalculationSettings().getDisplayId()==10 && vh.getActiveCity()>0){
			    		TextView tv49=(TextView) l.findViewById(R.id.textView49);
			    		String[] yontemler = getResources().getStringArray(R.array.yontemler);
			    		tv49.setText(yontemler[vh.getCalculationSettings().getDisplayId()]);
			    		((LinearLayout) getActivity().findViewById(R.id.lHesaplama)).setVisibility(View.GONE);
			    		
			    	}else{
			    		l.setVisibility(View.GONE);
			    	}
			    	
			    	// Without localized init the manual calculation block is hidden; otherwise
			    	// hesaplamaSet fills its method, corrections, juristic and high-latitude texts
			    	// from mCs.
			    	if(!vh.isLocalizedInit()){
			    		((LinearLayout) getActivity().findViewById(R.id.lHesaplama)).setVisibility(View.GONE);
			    	}else{
			    		hesaplamaSet();
			    	}
			   
	    }else{
	    	((LinearLayout) getActivity().findViewById(R.id.lHesaplama)).setVisibility(View.GONE);
	    }
	    
	    
	    LinearLayout l2 ;
	    
	    l2 = (LinearLayout) getActivity().findViewById(R.id.kisisellestirL);
	    l2.setOnClickListener(new View.OnClickListener() {

	    	public void onClick(View v) {
	    		kisisellestir(v);
	    		
	    	}
	    });
	    
	    // Opens the city confirmation screen in edit mode with sender 5 and aktifsehir 1, passing
	    // the current coordinates, country code, city and country so that screen starts from the
	    // present location.
	    l2 = (LinearLayout) getActivity().findViewById(R.id.lDegis);
	    l2.setOnClickListener(new View.OnClickListener() {

	    	public void onClick(View v) {
	    		    		
	    		Intent intent=new Intent(getActivity(), SehirOnayActivity.class);
	    		intent.putExtra("sender", 5);
				intent.putExtra("aktifsehir", 1);
				intent.putExtra("isedit", true);
				intent.putExtra("lat",(double)vh.getLat());
				intent.putExtra("lon",(double)vh.getLon());
				intent.putExtra("countryCode",vh.getCalculationSettings().getCountryCode());
				intent.putExtra("sehir", vh.getSehir());
				intent.putExtra("ulke", vh.getUlke());
				startActivity(intent);
	    		
	    	}
	    });
	    
	    // The refresh row starts guncelleButton, which downloads times for both stored cities in
	    // the background.
	    l = (LinearLayout) getActivity().findViewById(R.id.lGuncelle);
	    l.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				guncelleButton(v);
				
			}
		});
	    
	    // All eleven sound buttons, six for warnings and five for adhans, share sesListener;
	    // sesClick tells them apart by view id.
	    ImageView iv = (ImageView) getActivity().findViewById(R.id.imageView11);
	    iv.setOnClickListener(sesListener);
	    
	    iv = (ImageView) getActivity().findViewById(R.id.imageView12);
	    iv.setOnClickListener(sesListener);
	    
	    iv = (ImageView) getActivity().findViewById(R.id.imageView13);
	    iv.setOnClickListener(sesListener);
	    
	    iv = (ImageView) getActivity().findViewById(R.id.imageView14);
	    iv.setOnClickListener(sesListener);
	    
	    iv = (ImageView) getActivity().findViewById(R.id.imageView15);
	    iv.setOnClickListener(sesListener);
	    
	    iv = (ImageView) getActivity().findViewById(R.id.imageView16);
	    iv.setOnClickListener(sesListener);
	    
	    iv = (ImageView) getActivity().findViewById(R.id.imageView21);
	    iv.setOnClickListener(sesListener);
	    
	    iv = (ImageView) getActivity().findViewById(R.id.imageView23);
	    iv.setOnClickListener(sesListener);
	    
	    iv = (ImageView) getActivity().findViewById(R.id.imageView24);
	    iv.setOnClickListener(sesListener);
	    
	    iv = (ImageView) getActivity().findViewById(R.id.imageView25);
	    iv.setOnClickListener(sesListener);
	    
	    iv = (ImageView) getActivity().findViewById(R.id.imageView26);
	    iv.setOnClickListener(sesListener);
	    
	    // The local setting picks the flag icon: values 1 to 18 each map to one flag drawable, and
	    // 0 or any other value leaves the icon from the layout.
	    int yerel = settings.getInt("local", 0);	    
	    
	    iv = (ImageView) getActivity().findViewById(R.id.ivFlag2);
	     switch (yerel) {
		case 1:
			iv.setImageResource(R.drawable.tr);
			break;
		case 2:
			iv.setImageResource(R.drawable.en);
			break;
		case 3:
			iv.setImageResource(R.drawable.de);
			break;
		case 4:
			iv.setImageResource(R.drawable.id);
			break;
		case 5:
			iv.setImageResource(R.drawable.nl);
			break;
		case 6:
			iv.setImageResource(R.drawable.ml);
			break;
		case 7:
			iv.setImageResource(R.drawable.fr);
			break;
		case 8:
			iv.setImageResource(R.drawable.ar);
			break;
		case 9:
			iv.setImageResource(R.drawable.ur);
			break;
		case 10:
			iv.setImageResource(R.drawable.bn);
			break;
		case 11:
			iv.setImageResource(R.drawable.zh);
			break;
		case 12:
			iv.setImageResource(R.drawable.es);
			break;
		case 13:
			iv.setImageResource(R.drawable.ru);
			break;
		case 14:
			iv.setImageResource(R.drawable.fa);
			break;
		case 15:
			iv.setImageResource(R.drawable.az);
			break;
		case 16:
			iv.setImageResource(R.drawable.sq);
			break;
		case 17:
			iv.setImageResource(R.drawable.pt);
			break;
		case 18:
			iv.setImageResource(R.drawable.sw);
			break;
		default:
			break;
		}
	     
	}
	
	/**
	 * Opens the personalization fragment through the host with code 21.
	 */
	public void kisisellestir(View v){
	    hcom.startFragment(new KisisellestirmeiActivity(), 21);	
	}
	
	/**
	 * Deletes a directory tree depth first: subdirectories recurse, plain files are deleted, and
	 * then path itself is deleted and that result returned. A missing path gives false; an
	 * existing path whose listFiles returns null gives true at once and is left in place. Results
	 * for individual children are ignored.
	 */
	public static boolean deleteDirectory(File path) {
	    if( path.exists() ) {
	      File[] files = path.listFiles();
	      if (files == null) {
	          return true;
	      }
	      for(int i=0; i<files.length; i++) {
	         if(files[i].isDirectory()) {
	           deleteDirectory(files[i]);
	         }
	         else {
	           files[i].delete();
	         }
	      }
	    }
	    return( path.delete() );
	  }
	
	/**
	 * Shows s in a translucent, untitled full-screen dialog whose only button dismisses it; the
	 * later setCancelable(false) replaces the earlier true, so the back key does not close it.
	 */
	public void dialogMessage(String s){
		final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.kuran_dialog_message);
		dialog.setCancelable(true);
			
		EzanTextView tv = (EzanTextView) dialog.findViewById(R.id.textView1);
		tv.setText(s);
			
		Button b1 = (Button) dialog.findViewById(R.id.button1);
		b1.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
			dialog.dismiss();
			}
			});
			    
		dialog.setCancelable(false);	
	    dialog.show();
	}
	
	/**
	 * Shared click handler for all sound buttons; it hands the tapped view to sesClick.
	 */
	private View.OnClickListener sesListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			sesClick(v);
			
		}
	};
	
	public void bosClick(View v){
		
	}
	
	/**
	 * Posts message 2 to start the refresh animation, then downloads on a new thread. Each result
	 * starts true, so a city with id 0 counts as success; s1&s2 evaluates both. Afterwards message
	 * 0 (error toast) or 3 (success toast) is posted 50 ms later, and removing pending message 2
	 * ends the animation loop.
	 */
	public void guncelleButton(View v){
                
        handler.sendEmptyMessage(2);
        
		Thread th = new Thread(){
       
       
			public void run() {
				
				// Flag 1 is passed for the first city; the second city uses the separate
				// VakitleriGetir2 call.
				VakitleriYukleyici vy = new VakitleriYukleyici(getActivity());
                boolean s1=true;
                boolean s2=true;
                
                if(sehirId>0){
                    s1 = vy.VakitleriGetir(ulke, sehir, sehirId,1);
                }
                if(sehirId2>0){
                    s2 = vy.VakitleriGetir2(ulke2, sehir2, sehirId2);
                }
				
				 
				// Either download failing gives the error toast; both must succeed for the success
				// toast.
				if (!(s1&s2)) {
                        handler.sendEmptyMessageDelayed(0,50);
                    }
                    else{
                       handler.sendEmptyMessageDelayed(3,50);

                    }
                // Removing the queued frame message stops the loop, because only message 2 itself
                // re-posts the next frame.
                handler.removeMessages(2);

            }
		
		};
		
		th.start();
	}
	
	/**
	 * Called from onResume, so every return to the screen re-reads each preference and attaches
	 * fresh listeners. On the first call no listener is attached yet when setChecked runs, so
	 * restoring a saved state neither writes it back nor opens a popup.
	 */
	private void ekraniAyarla(){
		// The change-city row opens SehirEditActivity2 when the helper reports localized init and
		// SehirEditActivity otherwise, both with code 22.
		LinearLayout sehriDegisL=(LinearLayout) getActivity().findViewById(R.id.sehriDegisL);
		sehriDegisL.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(vh.isLocalizedInit()){
					hcom.startFragment(new SehirEditActivity2(), 22);
				}else{
					hcom.startFragment(new SehirEditActivity(), 22);	
				}
				
			}
		});
		
		// Underlined kerahat minutes, e.g. "45 " plus the dk string; tapping it opens the stepper
		// through dkListener.
		tv = (EzanTextView) getActivity().findViewById(R.id.textView30);
		tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tv.setText(String.format("%d", kerahatTime) + " " + getString(R.string.dk));
		tv.setOnClickListener(dkListener);
		
		LinearLayout bildirimL = (LinearLayout) getActivity().findViewById(R.id.bildirimL);
		bildirimL.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				bildirimDialogAc();
				
			}
		});
		
		// Kaza tracking toggle; it defaults to on and saves every change directly.
		ToggleButton tb = (ToggleButton) getActivity().findViewById(R.id.toggleButton1);
		tb.setChecked(settings.getBoolean("kazatakip", true));
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.edit().putBoolean("kazatakip", isChecked).apply();
			}
		});	
		
		// Turning Friday silence off saves false directly; turning it on opens cumaSessizPopUpAc,
		// which saves true only on OK, while its cancel button unchecks this toggle and so reaches
		// this listener again with false.
		tb = (ToggleButton) getActivity().findViewById(R.id.toggleButton2);
		tb.setChecked(settings.getBoolean("cumatakip", true));
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(!isChecked){
					settings.edit().putBoolean("cumatakip", false).apply();
				}else{
					cumaSessizPopUpAc();
				}
				
			}
		});	
		
		// Same pattern as the Friday toggle: on opens sessizPopUpAc for five durations, off saves
		// false, and cancelling the popup unchecks the toggle, which saves false.
		tb = (ToggleButton) getActivity().findViewById(R.id.toggleButton3);
		tb.setChecked(settings.getBoolean("vakitsessiz", false));
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(!isChecked){
					settings.edit().putBoolean("vakitsessiz", false).apply();															
				}else{
					
					sessizPopUpAc();
				}
				
			}
		});
		
		// Both states are saved; turning it off also shows the sabahguneste message first.
		tb = (ToggleButton) getActivity().findViewById(R.id.toggleButton4);
		tb.setChecked(settings.getBoolean("isimsakvaktinde", true));
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(!isChecked){
					dialogMessage(getString(R.string.sabahguneste));
				}
				settings.edit().putBoolean("isimsakvaktinde", isChecked).apply();
				
			}
		});
		
		

		// The ongoing toggle starts WidgetService when on; when off it stops the service and
		// cancels all of the app's notifications.
		tb = (ToggleButton) getActivity().findViewById(R.id.toggleButtonOngoing);
		tb.setChecked(settings.getBoolean("isongoing", true));
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.edit().putBoolean("isongoing", isChecked).apply();
				if(isChecked){
					getActivity().startService(new Intent(getActivity(), WidgetService.class));
				}else {
					getActivity().stopService(new Intent(getActivity(), WidgetService.class));
					NotificationManagerCompat nMgr = NotificationManagerCompat.from(getActivity());
					nMgr.cancelAll();
				}
			}
		});
		// Writes the same ezanduasi key as the toggle inside the notification dialog.
		tb = (ToggleButton) getActivity().findViewById(R.id.toggleButtonEzan);
		tb.setChecked(settings.getBoolean("ezanduasi", false));
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.edit().putBoolean("ezanduasi", isChecked).apply();
			}
		});

		// The Hijri date uses a day correction stored as a string; when iftarsayaci was never
		// saved, the iftar counter defaults to on only while the current Hijri month is 9.
		Calendar c=Calendar.getInstance();
		HicriHesaplayici hc=new HicriHesaplayici(c,Integer.parseInt(settings.getString("hicriduzeltme","0")),getActivity());
		tb = (ToggleButton) getActivity().findViewById(R.id.toggleButtonIftar);
		tb.setChecked(settings.getBoolean("iftarsayaci", hc.getHijriMonth()==9));
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.edit().putBoolean("iftarsayaci", isChecked).apply();
			}
		});
				
		// Each of the six warning blocks follows this pattern: when on, the sound button is
		// visible and the minutes text reads, for example, "45" plus dkonce and is underlined;
		// when off, the button is made INVISIBLE, which keeps its space, and the text is cleared.
		tv = (EzanTextView) getActivity().findViewById(R.id.textView11);
		tv.setOnClickListener(dkListener);
		
		sesBtn = (ImageView) getActivity().findViewById(R.id.imageView11);
		
		// The imsak warning is the only warning that defaults to off.
		tb = (ToggleButton) getActivity().findViewById(R.id.toggleButton11);
		tb.setChecked(settings.getBoolean("imsakuyarionoff", false));
		if(tb.isChecked()){
			sesBtn.setVisibility(View.VISIBLE);
			tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			
			int dk = Integer.parseInt(settings.getString("imsakuyarisuresi", "45"));
			
			tv.setText(String.format("%d",dk) + getString(R.string.dkonce));
		}
		else{
			sesBtn.setVisibility(View.INVISIBLE);
			tv.setText("");
		}
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.edit().putBoolean("imsakuyarionoff", isChecked).apply();
				
				// tv and sesBtn are shared fields reassigned by later blocks, so the listener
				// fetches this row's own views again before changing them.
				tv = (EzanTextView) getActivity().findViewById(R.id.textView11);
				sesBtn = (ImageView) getActivity().findViewById(R.id.imageView11);
			
				
				if(isChecked){
					sesBtn.setVisibility(View.VISIBLE);
					tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					
					int dk = Integer.parseInt(settings.getString("imsakuyarisuresi", "45"));
					
					tv.setText(String.format("%d",dk) + getString(R.string.dkonce));
					
				}
				else{
					sesBtn.setVisibility(View.INVISIBLE);
					tv.setText("");
				}
				
			}
		});
		
		// The sunrise warning defaults to 30 minutes, while the other warnings default to 45.
		tv = (EzanTextView) getActivity().findViewById(R.id.textView12);
		tv.setOnClickListener(dkListener);
		
		tb = (ToggleButton) getActivity().findViewById(R.id.toggleButton12);
		sesBtn = (ImageView) getActivity().findViewById(R.id.imageView12);
		tb.setChecked(settings.getBoolean("gunesuyarionoff", true));
		if(tb.isChecked()){
			sesBtn.setVisibility(View.VISIBLE);
			tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			
			int dk = Integer.parseInt(settings.getString("gunesuyarisuresi", "30"));
			
			tv.setText(String.format("%d",dk) + getString(R.string.dkonce));
			
		}
		else{
			sesBtn.setVisibility(View.INVISIBLE);
			tv.setText("");
		}
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.edit().putBoolean("gunesuyarionoff", isChecked).apply();
				
				tv = (EzanTextView) getActivity().findViewById(R.id.textView12);
				sesBtn = (ImageView) getActivity().findViewById(R.id.imageView12);
				
				if(isChecked){
					sesBtn.setVisibility(View.VISIBLE);
					tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					
					int dk = Integer.parseInt(settings.getString("gunesuyarisuresi", "30"));
					
					tv.setText(String.format("%d",dk) + getString(R.string.dkonce));
					
				}
				else{
					sesBtn.setVisibility(View.INVISIBLE);
					tv.setText("");
				}
				
			}
		});
		
		
		// Dhuhr warning row: default on, 45 minutes, sound button imageView13.
		tv = (EzanTextView) getActivity().findViewById(R.id.textView13);
		tv.setOnClickListener(dkListener);
		
		tb = (ToggleButton) getActivity().findViewById(R.id.toggleButton13);
		sesBtn = (ImageView) getActivity().findViewById(R.id.imageView13);
		tb.setChecked(settings.getBoolean("ogleuyarionoff", true));
		if(tb.isChecked()){
			
			sesBtn.setVisibility(View.VISIBLE);
			
			tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			
			int dk = Integer.parseInt(settings.getString("ogleuyarisuresi", "45"));
			
			tv.setText(String.format("%d",dk) + getString(R.string.dkonce));
			
		}
		else{
			
			sesBtn.setVisibility(View.INVISIBLE);
			tv.setText("");
		}
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.edit().putBoolean("ogleuyarionoff", isChecked).apply();
				
				tv = (EzanTextView) getActivity().findViewById(R.id.textView13);
				sesBtn = (ImageView) getActivity().findViewById(R.id.imageView13);
				
				if(isChecked){
					sesBtn.setVisibility(View.VISIBLE);
					tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					
					int dk = Integer.parseInt(settings.getString("ogleuyarisuresi", "45"));
					
					tv.setText(String.format("%d",dk) + getString(R.string.dkonce));
					
				}
				else{
					sesBtn.setVisibility(View.INVISIBLE);
					tv.setText("");
				}
				
			}
		});
		
		// Asr warning row: default on, 45 minutes, sound button imageView14.
		tv = (EzanTextView) getActivity().findViewById(R.id.textView14);
		tv.setOnClickListener(dkListener);
		
		tb = (ToggleButton) getActivity().findViewById(R.id.toggleButton14);
		sesBtn = (ImageView) getActivity().findViewById(R.id.imageView14);
		tb.setChecked(settings.getBoolean("ikindiuyarionoff", true));
		if(tb.isChecked()){
			
			sesBtn.setVisibility(View.VISIBLE);
			
			tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			
			int dk = Integer.parseInt(settings.getString("ikindiuyarisuresi", "45"));
			
			tv.setText(String.format("%d",dk) + getString(R.string.dkonce));
			
		}
		else{
			
			sesBtn.setVisibility(View.INVISIBLE);
			tv.setText("");
		}
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				settings.edit().putBoolean("ikindiuyarionoff", isChecked).apply();
			
				tv = (EzanTextView) getActivity().findViewById(R.id.textView14);
				sesBtn = (ImageView) getActivity().findViewById(R.id.imageView14);
				
				if(isChecked){
					
					sesBtn.setVisibility(View.VISIBLE);
					
					tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					
					int dk = Integer.parseInt(settings.getString("ikindiuyarisuresi", "45"));
					
					tv.setText(String.format("%d",dk) + getString(R.string.dkonce));
					
				}
				else{
					
					sesBtn.setVisibility(View.INVISIBLE);
					tv.setText("");
				}
				
			}
		});

		// Maghrib warning row: default on, 45 minutes, sound button imageView15.
		tv = (EzanTextView) getActivity().findViewById(R.id.textView15);
		tv.setOnClickListener(dkListener);
		
		tb = (ToggleButton) getActivity().findViewById(R.id.toggleButton15);
		sesBtn = (ImageView) getActivity().findViewById(R.id.imageView15);
		tb.setChecked(settings.getBoolean("aksamuyarionoff", true));
		if(tb.isChecked()){
			sesBtn.setVisibility(View.VISIBLE);
			tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			int dk = Integer.parseInt(settings.getString("aksamuyarisuresi", "45"));
			tv.setText(String.format("%d",dk) + getString(R.string.dkonce));
			
		}
		else{
			
			sesBtn.setVisibility(View.INVISIBLE);
			tv.setText("");
		}
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.edit().putBoolean("aksamuyarionoff", isChecked).apply();
				
				tv = (EzanTextView) getActivity().findViewById(R.id.textView15);
				sesBtn = (ImageView) getActivity().findViewById(R.id.imageView15);
				
				if(isChecked){
					sesBtn.setVisibility(View.VISIBLE);
					tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					int dk = Integer.parseInt(settings.getString("aksamuyarisuresi", "45"));
					
					tv.setText(String.format("%d",dk) + getString(R.string.dkonce));
					
				}
				else{
					sesBtn.setVisibility(View.INVISIBLE);
					tv.setText("");
				}
				
			}
		});
		
		// Isha warning row: default on, 45 minutes, sound button imageView16.
		tv = (EzanTextView) getActivity().findViewById(R.id.textView16);
		tv.setOnClickListener(dkListener);
				
		tb = (ToggleButton) getActivity().findViewById(R.id.toggleButton16);
		sesBtn = (ImageView) getActivity().findViewById(R.id.imageView16);
		tb.setChecked(settings.getBoolean("yatsiuyarionoff", true));
		if(tb.isChecked()){
			sesBtn.setVisibility(View.VISIBLE);
			tv.setPaintFlags( tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			
			int dk = Integer.parseInt(settings.getString("yatsiuyarisuresi", "45"));
			
			tv.setText(String.format("%d",dk) + getString(R.string.dkonce));
			tv.setVisibility(View.VISIBLE);
			tv.invalidate();
		}
		else{
			
			sesBtn.setVisibility(View.INVISIBLE);
			tv.setText("");
		}
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.edit().putBoolean("yatsiuyarionoff", isChecked).apply();
				
				tv = (EzanTextView) getActivity().findViewById(R.id.textView16);
				sesBtn = (ImageView) getActivity().findViewById(R.id.imageView16);
				
				if(isChecked){
					
					sesBtn.setVisibility(View.VISIBLE);
					tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					
					int dk = Integer.parseInt(settings.getString("yatsiuyarisuresi", "45"));
					
					tv.setText(String.format("%d",dk) + getString(R.string.dkonce));
									
				}
				else{
					
					sesBtn.setVisibility(View.INVISIBLE);
					tv.setText("");
				}
				
			}
		});
		
		// The five adhan toggles only show or hide their sound button and have no minutes text;
		// imageView22 is used by the calculation section instead of this group.
		tb = (ToggleButton) getActivity().findViewById(R.id.toggleButton21);
		sesBtn = (ImageView) getActivity().findViewById(R.id.imageView21);
		tb.setChecked(settings.getBoolean("sabahezanonoff", true));
		if(tb.isChecked()){
			
			sesBtn.setVisibility(View.VISIBLE);
		}
		else{
			
			sesBtn.setVisibility(View.INVISIBLE);
			
		}
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.edit().putBoolean("sabahezanonoff", isChecked).apply();
				
				sesBtn = (ImageView) getActivity().findViewById(R.id.imageView21);
				
				if(isChecked){
					sesBtn.setVisibility(View.VISIBLE);
				}
				else{
					sesBtn.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		
		
		tb = (ToggleButton) getActivity().findViewById(R.id.toggleButton23);
		sesBtn = (ImageView) getActivity().findViewById(R.id.imageView23);
		tb.setChecked(settings.getBoolean("ogleezanonoff", true));
		if(tb.isChecked()){
			
			sesBtn.setVisibility(View.VISIBLE);
		}
		else{
			
			sesBtn.setVisibility(View.INVISIBLE);
			
		}
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settings.edit().putBoolean("ogleezanonoff", isChecked).apply();
				
				sesBtn = (ImageView) getActivity().findViewById(R.id.imageView23);
				
				if(isChecked){
					
					sesBtn.setVisibility(View.VISIBLE);
					
				}
				else{
					sesBtn.setVisibility(View.INVISIBLE);
					
				}
				
			}
		});

		tb = (ToggleButton) getActivity().findViewById(R.id.toggleButton24);
		sesBtn = (ImageView) getActivity().findViewById(R.id.imageView24);
		tb.setChecked(settings.getBoolean("ikindiezanonoff", true));
		if(tb.isChecked()){
			
			sesBtn.setVisibility(View.VISIBLE);
		}
		else{
			
			sesBtn.setVisibility(View.INVISIBLE);
			
		}
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				settings.edit().putBoolean("ikindiezanonoff", isChecked).apply();
			
				sesBtn = (ImageView) getActivity().findViewById(R.id.imageView24);
				
				if(isChecked){
					
					sesBtn.setVisibility(View.VISIBLE);
					
				}
				else{
					sesBtn.setVisibility(View.INVISIBLE);
					
				}
				
			}
		});
		
		tb = (ToggleButton) getActivity().findViewById(R.id.toggleButton25);
		sesBtn = (ImageView) getActivity().findViewById(R.id.imageView25);
		tb.setChecked(settings.getBoolean("aksamezanonoff", true));
		if(tb.isChecked()){
			
			sesBtn.setVisibility(View.VISIBLE);
		}
		else{
			
			sesBtn.setVisibility(View.INVISIBLE);
			
		}
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				settings.edit().putBoolean("aksamezanonoff", isChecked).apply();
				
				sesBtn = (ImageView) getActivity().findViewById(R.id.imageView25);
				
				if(isChecked){
					
					sesBtn.setVisibility(View.VISIBLE);
					
				}
				else{
					sesBtn.setVisibility(View.INVISIBLE);
					
				}
				
			}
		});
		
		tb = (ToggleButton) getActivity().findViewById(R.id.toggleButton26);
		sesBtn = (ImageView) getActivity().findViewById(R.id.imageView26);
		tb.setChecked(settings.getBoolean("yatsiezanonoff", true));
		if(tb.isChecked()){
			
			sesBtn.setVisibility(View.VISIBLE);
		}
		else{
			
			sesBtn.setVisibility(View.INVISIBLE);
			
		}
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				settings.edit().putBoolean("yatsiezanonoff", isChecked).apply();
				
				sesBtn = (ImageView) getActivity().findViewById(R.id.imageView26);
				
				if(isChecked){
					
					sesBtn.setVisibility(View.VISIBLE);
					
				}
				else{
					sesBtn.setVisibility(View.INVISIBLE);
					
				}
				
			}
		});
	 }
	
	/**
	 * Created on the thread that builds the fragment, the main thread here, so the download thread
	 * can post to it. Message 0 shows the download error, 2 advances the refresh animation and 3
	 * shows the success toast; every message is dropped while isPaused is set.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if(!isPaused){
				switch (msg.what) {
				case 0:
					Toast.makeText(getActivity(), R.string.webservisihatasi, Toast.LENGTH_LONG).show();
					break;
				
				case 1:
					pd.dismiss();
					break;
				case 2:
					// cycles the refresh animation frames until the download finishes
					int sure=0;
					// Frames advance 1 to 2 to 3 to 4 with 150 ms between them, then 4 wraps to 1
					// and the wait is 400 ms, so each cycle takes 3 × 150 + 400 = 850 ms.
					if(sonid==4){
						sonid=1;
						sure=400;
					}else{
						sonid++;
						sure=150;
					}
					
					
					// The drawable is looked up by name, vakit_anim_01 to vakit_anim_04.
					int id = getResources().getIdentifier("vakit_anim_0"+sonid, "drawable", getActivity().getPackageName());
					iv.setImageResource(id);
					
					// Each frame schedules the next one; the loop ends when guncelleButton removes
					// message 2 or when a pause makes the handler drop it.
					handler.sendEmptyMessageDelayed(2, sure);
					break;
				case 3:
		             Toast.makeText(getActivity(), R.string.vakitleirkayitbasarili, Toast.LENGTH_LONG).show();
		            
		             break;
				default:
					break;
				}
			}

			
		}

	};
	
	/**
	 * Minutes text views (six warnings and kerahat) all open dkAyarla, which picks the key by view
	 * id.
	 */
	private View.OnClickListener dkListener = new View.OnClickListener() {


		public void onClick(View v) {
			dkAyarla(v);
			
		}
	};
	
	/**
	 * Correction buttons open the stepper with a lower bound of -90 minutes; there is no upper
	 * bound.
	 */
	private View.OnClickListener dialogButtonClickListener = new View.OnClickListener() {

		
		public void onClick(View v) {
		
			sadeStepperDialogAc(v,-90);
			
		}
	};

	/**
	 * Maps the tapped button to a title index from 0 to 10 and a preference key. Stored defaults
	 * differ: the sunrise warning uses 18, the dawn adhan 9, the other adhans 2 and the other
	 * warnings 0; an unknown id keeps vakit 0 and an empty key.
	 */
	public void sesClick(View v) {
		int vakit=0;
		String keyAdi="";
		if(v.getId() == R.id.imageView11){
			vakit=0;
			sesId=settings.getInt("imsakuyarisesi", 0);
			sesPath=settings.getString("imsakuyarisesipath", "");
			keyAdi="imsakuyarisesi";
		}else if(v.getId() == R.id.imageView12){
			vakit=1;
			sesId=settings.getInt("gunesuyarisesi", 18);
			sesPath=settings.getString("gunesuyarisesipath", "");
			keyAdi="gunesuyarisesi";
		}else if(v.getId() == R.id.imageView13){
			vakit=2;
			sesId=settings.getInt("ogleuyarisesi", 0);
			sesPath=settings.getString("ogleuyarisesipath", "");
			keyAdi="ogleuyarisesi";
		}else if(v.getId() == R.id.imageView14){
			vakit=3;
			sesId=settings.getInt("ikindiuyarisesi", 0);
			sesPath=settings.getString("ikindiuyarisesipath", "");
			keyAdi="ikindiuyarisesi";
		}else if(v.getId() == R.id.imageView15){
			vakit=4;
			sesId=settings.getInt("aksamuyarisesi", 0);
			sesPath=settings.getString("aksamuyarisesipath", "");
			keyAdi="aksamuyarisesi";
		}else if(v.getId() == R.id.imageView16){
			vakit=5;
			sesId=settings.getInt("yatsiuyarisesi", 0);
			sesPath=settings.getString("yatsiuyarisesipath", "");
			keyAdi="yatsiuyarisesi";
		}else if(v.getId() == R.id.imageView21){
			vakit=6;
			sesId=settings.getInt("sabahezansesi", 9);
			sesPath=settings.getString("sabahezansesipath", "");
			keyAdi="sabahezansesi";
		}else if(v.getId() == R.id.imageView23){
			vakit=7;
			sesId=settings.getInt("ogleezansesi", 2);
			sesPath=settings.getString("ogleezansesipath", "");
			keyAdi="ogleezansesi";
		}else if(v.getId() == R.id.imageView24){
			vakit=8;
			sesId=settings.getInt("ikindiezansesi", 2);
			sesPath=settings.getString("ikindiezansesipath", "");
			keyAdi="ikindiezansesi";
		}else if(v.getId() == R.id.imageView25){
			vakit=9;
			sesId=settings.getInt("aksamezansesi", 2);
			sesPath=settings.getString("aksamezansesipath", "");
			keyAdi="aksamezansesi";
		}else if(v.getId() == R.id.imageView26){
			vakit=10;
			sesId=settings.getInt("yatsiezansesi", 2);
			sesPath=settings.getString("yatsiezansesipath", "");
			keyAdi="yatsiezansesi";
		}
		// sesId was just read from the same key, so dialogAc's own read with it as the default
		// returns the same value.
		dialogAc(vakit, keyAdi, sesId);
		
		
	}
	
	/**
	 * Preselection reads cumaonce and cumasonra (defaults 20 and 40, i.e. indexes 4 and 8).
	 * OK saves each spinner position * 5 minutes to cumaonce and cumasonra; position 4, for
	 * example, is stored as 20.
	 */
	private void cumaSessizPopUpAc(){
		final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.cuma_sessiz_sure_popup);
		dialog.setCancelable(false);
		
		SharedPreferences settings=getActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
		
		// Both spinners are preselected from the stored minutes divided by 5; the defaults 20 and
		// 40 select positions 4 and 8.
		Spinner sp = (Spinner) dialog.findViewById(R.id.spinner1);
		sp.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item2, sessizler));
		sp.setSelection(getindex(settings.getInt("cumaonce", 20)));

		Spinner sp1 = (Spinner) dialog.findViewById(R.id.spinner2);
		sp1.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item2, sessizler));
		sp1.setSelection(getindex(settings.getInt("cumasonra", 40)));
		
		EzanButton ipt = (EzanButton) dialog.findViewById(R.id.button2);
		ipt.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {

				// Unchecking the main toggle fires its listener, which stores cumatakip as false.
				ToggleButton tb = (ToggleButton) getActivity().findViewById(R.id.toggleButton2);
				tb.setChecked(false);
						
				dialog.dismiss();

			}
		});
		
		EzanButton tmm = (EzanButton) dialog.findViewById(R.id.button1);
		tmm.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				Spinner sp = (Spinner) dialog.findViewById(R.id.spinner1);
				
				SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit;
				
				edit = settings.edit();
				edit.putBoolean("cumatakip", true);
				edit.putInt("cumaonce", (sp.getSelectedItemPosition()*5));
				edit.putInt("cumasonra", (((Spinner) dialog.findViewById(R.id.spinner2)).getSelectedItemPosition()*5));

				edit.apply();

				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Five spinners, one per prayer, preselect sessizsure1 to sessizsure5 with a default of 15
	 * minutes, i.e. position 3. OK stores each position times 5 and sets vakitsessiz; choosing "30
	 * dk" at position 6 stores 30. Cancel unchecks toggleButton3, whose listener saves false.
	 */
	private void sessizPopUpAc() {

		final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.ayar_sessiz_sure_popup);
		dialog.setCancelable(false);
		
		SharedPreferences settings=getActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);		
		
		Spinner sp = (Spinner) dialog.findViewById(R.id.spinner1);
		sp.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item2, sessizler));
		sp.setSelection(getindex(settings.getInt("sessizsure1", 15)));

		Spinner sp1 = (Spinner) dialog.findViewById(R.id.spinner2);
		sp1.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item2, sessizler));
		sp1.setSelection(getindex(settings.getInt("sessizsure2", 15)));
		
		Spinner sp2 = (Spinner) dialog.findViewById(R.id.spinner3);
		sp2.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item2, sessizler));
		sp2.setSelection(getindex(settings.getInt("sessizsure3", 15)));
		
		Spinner sp3 = (Spinner) dialog.findViewById(R.id.spinner4);
		sp3.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item2, sessizler));
		sp3.setSelection(getindex(settings.getInt("sessizsure4", 15)));
		
		Spinner sp4 = (Spinner) dialog.findViewById(R.id.spinner5);
		sp4.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item2, sessizler));
		sp4.setSelection(getindex(settings.getInt("sessizsure5", 15)));
		
		EzanButton ipt = (EzanButton) dialog.findViewById(R.id.button2);
		ipt.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {

				ToggleButton tb = (ToggleButton) getActivity().findViewById(R.id.toggleButton3);
				tb.setChecked(false);
						
				dialog.dismiss();

			}
		});
		
		EzanButton tmm = (EzanButton) dialog.findViewById(R.id.button1);
		tmm.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				Spinner sp = (Spinner) dialog.findViewById(R.id.spinner1);
				
				SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit;
				
				edit = settings.edit();
				
				edit.putBoolean("vakitsessiz", true);
				edit.putInt("sessizsure1", (sp.getSelectedItemPosition()*5));
				edit.putInt("sessizsure2", (((Spinner) dialog.findViewById(R.id.spinner2)).getSelectedItemPosition()*5));
				edit.putInt("sessizsure3", (((Spinner) dialog.findViewById(R.id.spinner3)).getSelectedItemPosition()*5));
				edit.putInt("sessizsure4", (((Spinner) dialog.findViewById(R.id.spinner4)).getSelectedItemPosition()*5));
				edit.putInt("sessizsure5", (((Spinner) dialog.findViewById(R.id.spinner5)).getSelectedItemPosition()*5));

				edit.apply();
				
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Converts stored minutes to a spinner position by integer division: 20 gives 4 and 45 gives
	 * 9, a value that is not a multiple of 5 rounds down, so 17 gives 3, and 0 gives the off
	 * entry.
	 */
	private int getindex(int i) {
		
		if(i==0){
			return 0;
		}else {
		return i/5;
		}
		
	}
	
	/**
	 * Makes the three dst toggles behave like radio buttons: all are unchecked, then the tapped
	 * one is checked; a null view changes nothing.
	 */
	public void dstClick(View v){
		if(v!=null){
			
			ToggleButton tb = (ToggleButton) getActivity().findViewById(R.id.dst0);
			tb.setChecked(false);
			
			tb = (ToggleButton) getActivity().findViewById(R.id.dst1);
			tb.setChecked(false);
			
			tb = (ToggleButton) getActivity().findViewById(R.id.dst2);
			tb.setChecked(false);
			
			((ToggleButton) v).setChecked(true);
		}

	}
	
	/**
	 * Warning minutes are stored as strings and parsed here, while kerahat minutes are stored as
	 * an int; an id not listed passes 0 and an empty key on to the stepper.
	 */
	public void dkAyarla(View v) {
		
		int deger=0;
		String key="";
		
		if(v.getId() == R.id.textView11){
			deger=Integer.parseInt(settings.getString("imsakuyarisuresi", "45"));
			key="imsakuyarisuresi";
		}else if(v.getId() == R.id.textView12){
			deger=Integer.parseInt(settings.getString("gunesuyarisuresi", "30"));
			key="gunesuyarisuresi";
		}else if(v.getId() == R.id.textView13){
			deger=Integer.parseInt(settings.getString("ogleuyarisuresi", "45"));
			key="ogleuyarisuresi";
		}else if(v.getId() == R.id.textView14){
			deger=Integer.parseInt(settings.getString("ikindiuyarisuresi", "45"));
			key="ikindiuyarisuresi";
		}else if(v.getId() == R.id.textView15){
			deger=Integer.parseInt(settings.getString("aksamuyarisuresi", "45"));
			key="aksamuyarisuresi";
		}else if(v.getId() == R.id.textView16){
			deger=Integer.parseInt(settings.getString("yatsiuyarisuresi", "45"));
			key="yatsiuyarisuresi";
		}else if(v.getId() == R.id.textView30){
			deger=settings.getInt("kerahatsuresi",45);
			key="kerahatsuresi";
		}
		
		// The stepper never goes below 1 minute for these values.
		stepperDialogAc((EzanTextView) v,deger, key, 1);

	}
	
	/**
	 * Stepper dialog holding the value as text. Plus has no upper bound, and minus clamps at minD,
	 * so at 1 with minD 1 pressing minus keeps 1. OK saves and updates ekranTv; the dialog stays
	 * cancelable by default, so back closes it without saving.
	 */
	private void stepperDialogAc(final EzanTextView ekranTv,int deger, final String key, final int minD){

		final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.stepper_dialog);
		final TextView tv = (TextView) dialog.findViewById(R.id.stbT);
				
		tv.setText(String.format("%d", deger));
		
		Button arti = (Button) dialog.findViewById(R.id.button1);
		arti.setOnClickListener(new OnClickListener() {

			
			public void onClick(View v) {
				int d = Integer.parseInt(tv.getText().toString());
				d++;
				tv.setText(String.format("%d", d));
				tv.invalidate();
				
			}
		});
		
		Button eksi = (Button) dialog.findViewById(R.id.button2);
		eksi.setOnClickListener(new OnClickListener() {

			
			public void onClick(View v) {
				int d = Integer.parseInt(tv.getText().toString());
				d--;
				if(d<minD){
					d=minD;
				}
				tv.setText(String.format("%d", d));
				tv.invalidate();
				
			}
		});
		
		
		Button tmm = (Button) dialog.findViewById(R.id.button3);
		tmm.setOnClickListener(new OnClickListener() {

			
			public void onClick(View v) {
				
				// kerahatsuresi is written as an int with " dk" on screen, every other key as a
				// string with dkonce, matching how dkAyarla and ekraniAyarla read them back.
				if(key.equals("kerahatsuresi")){
					settings.edit().putInt(key, Integer.parseInt(tv.getText().toString())).apply();
					
					ekranTv.setText(String.format("%d", Integer.parseInt(tv.getText().toString())) + " " + getString(R.string.dk));
					ekranTv.setPaintFlags(ekranTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				}else{
					settings.edit().putString(key, tv.getText().toString()).apply();
					ekranTv.setText(String.format("%d", Integer.parseInt(tv.getText().toString())) + getString(R.string.dkonce));
				}
				
				
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
		
	}
	
	
	/**
	 * Plays one preview sound after stopping and releasing any previous player. Values below
	 * sesSayisi play the raw resource seslere[sesId] through MediaPlayer.create; larger values
	 * load the file at path and prepare it synchronously, playing once. Every exception is caught
	 * and ignored, so a failing file just plays nothing.
	 */
	private void sesCal(int sesId,String path) {

		try {
			if (mp != null) {
				if (mp.isPlaying()) {
					mp.stop();
				}
				mp.release();
				mp = null;
			}
			mp = new MediaPlayer();
			
			if(sesId<sesSayisi){
				mp.release();
				mp = null;
				mp = MediaPlayer.create(getActivity(), seslere[sesId]);
				mp.setVolume(1.0F, 1.0F);
				mp.start();
				
			}else{
				// reset puts the new player in the idle state that setDataSource requires.
				mp.reset();
				mp.setDataSource(path);
				mp.prepare();
				
				mp.setLooping(false);
				mp.setVolume(1.0F, 1.0F);
				mp.start();
				
			}
			
			

		} catch (Exception ex) {

		}
	}
	
	/**
	 * Sound picker for one prayer slot. The dialog appears at once with a single waiting row; a
	 * thread rebuilds the list, marks the stored choice and posts to listeGeldi, which installs
	 * the real adapter. Taps update seciliSes and seciliSesPath, and OK writes them to keyadi and
	 * keyadi plus "path".
	 */
	private void dialogAc(int vakit,final String keyadi,final int defaultSes) {
		dialog = new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.setContentView(R.layout.sessec);
		SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
		
		EzanTextView bildiri = (EzanTextView) dialog.findViewById(R.id.textView1);
		lv = (ListView) dialog.findViewById(R.id.listView1);
		bildiri.setText(bildirigetir(vakit));
		
		// When external storage is mounted, the dialog also shows the folder that is scanned for
		// mp3 files.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			
			String path=Environment.getExternalStorageDirectory().getPath()+"/EzanVakti/sesler/";
			EzanTextView pt = (EzanTextView) dialog.findViewById(R.id.aeksi);
			pt.setText(getString(R.string.pathuyari)+"\n"+path);
			pt.setTag("pathuyari");
		}
		
		
		// A stored value above 19 means a user file, so its saved path is needed to find the
		// matching row.
		int v=settings.getInt(keyadi, defaultSes);
		String pathc="";
		if(v>sesSayisi-1){
			pathc=settings.getString(keyadi+"path", "");
		}
		
		final String path=pathc;
		
		seciliSesPath=pathc;
		seciliSes=v;
		final int v1 = v;
		ArrayList<String> wait= new ArrayList<String>();
		wait.add("wait");
		dialog.show();
		// Placeholder row shown until the background load finishes.
		lv.setAdapter(new WaitAdapter(getActivity(), R.layout.listview_wait_cell, wait));
		
		Thread th=new Thread(){
		
		
			public void run() {
				// File listing happens off the main thread; only listeGeldi touches the ListView
				// afterwards.
				sesleriYukle();
				
				for(int i=0;i<sesler.size();i++){
					
					// Built-ins and the silent entry are matched by value, user files by path,
					// because a file's value depends on load order.
					if(sesler.get(i).getDegeri()<sesSayisi){
						if(sesler.get(i).getDegeri()==v1){
							sesler.get(i).setSecili(true);
						}
					}else{
						if(sesler.get(i).getPath().equals(path)){
							sesler.get(i).setSecili(true);
						}						
					}
					
				}
				
				// The adapter must be set on the main thread, so the thread only posts message 0.
				listeGeldi.sendEmptyMessage(0);
				
			}
			
		};
		
		th.start();
		
		lv.setOnItemClickListener(mlistener);
		

		Button vazgec = (Button) dialog.findViewById(R.id.btndialogCancel);
		vazgec.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				// Cancel stops any preview but saves nothing, so the stored sound stays as it was.
				try {
					if(mp!=null){
						mp.stop();
					}

				} catch (Exception ex) {

				}

				dialog.dismiss();

			}
		});
		
		Button tmm = (Button) dialog.findViewById(R.id.btnDialogTamam);
		tmm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				try {
					if(mp!=null){
						mp.stop();
					}
										
					SharedPreferences settings=getActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor;
					editor=settings.edit();
														
					editor.putInt(keyadi, seciliSes);
					// The path is written only for user files; for built-ins only the value
					// changes and the old path key is left as it is.
					if(seciliSes>sesSayisi-1){
						editor.putString(keyadi+"path", seciliSesPath);
					}

					editor.apply();
					
					
					
				} catch (Exception ex) {

				}
				dialog.dismiss();

			}
		});
	}

	/**
	 * Keeps a single row ticked: clears all flags, ticks the tapped row, remembers its value and
	 * path, then previews it. Built-in rows never get a path, so seciliSesPath becomes null for
	 * them, which OK does not save.
	 */
	private OnItemClickListener mlistener = new OnItemClickListener() {

	
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				alayiniKapat();
				sesler.get(position).setSecili(true);				
				seciliSes=sesler.get(position).getDegeri();
				seciliSesPath=sesler.get(position).getPath();
				
				adapter.notifyDataSetChanged();
				
				sesCal(sesler.get(position).getDegeri(),sesler.get(position).getPath());
				
			} catch (Exception ex) {
			}
			
		}

	};

	/**
	 * Option list taps only move the highlighted index; the choice is applied by the dialog's OK
	 * button.
	 */
	private OnItemClickListener mlistenerx = new OnItemClickListener() {

		
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
							
				tempDefValue=position;
				dialogAdapter.notifyDataSetChanged();

			} catch (Exception e) {
			}
			
		}
	};
	
	/**
	 * Clears the selection flag on every row and redraws; the catch also covers the adapter not
	 * being set yet.
	 */
	private void alayiniKapat() {
		try {
			for (int i = 0; i < sesler.size(); i++) {
				sesler.get(i).setSecili(false);
			}
			
			adapter.notifyDataSetChanged();
		} catch (Exception ex) {

		}
	}
	
	/**
	 * Title of the sound dialog: 0 to 5 give a prayer name plus uyarisesi, 6 to 10 an adhan name
	 * plus sesi, and any other value an empty string.
	 */
	private String bildirigetir(int vakit){
		String baslik = "";
		switch (vakit) {
		case 0:
			baslik=getString(R.string.lblimsak)+" "+getString(R.string.uyarisesi);
			break;
		case 1:
			baslik=getString(R.string.lblgunes)+" "+getString(R.string.uyarisesi);
			break;
		case 2:
			baslik=getString(R.string.lblogle)+" "+getString(R.string.uyarisesi);
			break;
		case 3:
			baslik=getString(R.string.lblikindi)+" "+getString(R.string.uyarisesi);
			break;
		case 4:
			baslik=getString(R.string.lblaksam)+" "+getString(R.string.uyarisesi);
			break;
		case 5:
			baslik=getString(R.string.lblyatsi)+" "+getString(R.string.uyarisesi);
			break;
		case 6:
			baslik=getString(R.string.lblayarlarsabahezani)+" "+getString(R.string.sesi);
			break;
		case 7:
			baslik=getString(R.string.lblayarlarogleezani)+" "+getString(R.string.sesi);
			break;
		case 8:
			baslik=getString(R.string.lblayarlarikindiezani)+" "+getString(R.string.sesi);
			break;
		case 9:
			baslik=getString(R.string.lblayarlaraksamezani)+" "+getString(R.string.sesi);
			break;
		case 10:
			baslik=getString(R.string.lblayarlaryatsiezani)+" "+getString(R.string.sesi);
			break;

		default:
			break;
		}
		return baslik;
	}
	
	/**
	 * Runs on the main thread and wraps the freshly loaded sesler in a new SesAdapter, which also
	 * becomes the adapter that mlistener refreshes.
	 */
	private Handler listeGeldi = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lv.setAdapter(new SesAdapter(getActivity(), R.layout.ses_sec_cell,
						sesler));
				adapter = (SesAdapter) lv.getAdapter();

				break;

			default:
				break;

			}

		}

	};
	
	/**
	 * A new list is created on every load, so selection flags from an earlier dialog are
	 * discarded.
	 */
	private void sesleriYukle() {
		sesler = new ArrayList<Ses>();
		dahiliSesleriYukle();
		kullaniciSesleriniYukle();
		
	}
	
	/**
	 * The silent entry goes first with value -99, then the 20 built-ins with values 0 to 19, whose
	 * names follow the order of seslere.
	 */
	private void dahiliSesleriYukle() {
		String[] sesisimleri = {getString(R.string.uyaritonu1),getString(R.string.uyaritonu2),getString(R.string.uyaritonu3),getString(R.string.uyandirma1),getString(R.string.uyandirma2),getString(R.string.uyandirma3), getString(R.string.ezan1), getString(R.string.ezan2), getString(R.string.ezan3),getString(R.string.ezan4),getString(R.string.bulbul),getString(R.string.dingdong), getString(R.string.sabahses), getString(R.string.ogleses), getString(R.string.ikindises), getString(R.string.aksamses), getString(R.string.yatsises), getString(R.string.davul), getString(R.string.saata), getString(R.string.sela) };
		Ses s = new Ses();
		s.setIsmi("Sessiz/No Voice");
		s.setKullanici(false);
		s.setDegeri(-99);
		
		sesler.add(s);
		 
		for (int i = 0; i < sesSayisi; i++) {
			Ses ses = new Ses();
			ses.setIsmi(sesisimleri[i]);
			ses.setKullanici(false);
			ses.setDegeri(i);
			sesler.add(ses);
			}
	}
	/**
	 * Creates the sounds folder when it is missing. Adds files whose last dot-separated part is
	 * exactly "mp3" or "MP3"; "Song.Mp3" and names without a dot are skipped. isKullanici is set on
	 * these entries. If the folder cannot be listed, listFiles returns null, and the resulting
	 * exception is caught and printed.
	 */
	private void kullaniciSesleriniYukle() {
		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				
				String path=Environment.getExternalStorageDirectory().getPath()+"/EzanVakti/sesler/";
				File fl = new File(path);
				if(!fl.exists()){
					fl.mkdirs();
				}
				
				File[] files = fl.listFiles();
				for (File file : files) {
					// A name such as "a.b.mp3" splits into three parts and its last part, "mp3",
					// is the extension checked below.
					String[] filenameArray = file.getName().split("\\.");
					String extension=filenameArray[filenameArray.length - 1];
					if(extension.equals("mp3") || extension.equals("MP3")){
						Ses ses=new Ses();
					    ses.setIsmi(file.getName());
					    ses.setPath(file.getPath());
					    ses.setKullanici(true);
					    // User files get the running counter as their value, 20 and up on the
					    // first load.
					    ses.setDegeri(deger);
					    deger++;
					    sesler.add(ses);
					}
				}
				

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Sets isPaused so pending handler messages are dropped, resets kurmagunu and releases any
	 * preview player; exceptions here are ignored.
	 */
	@Override
	public void onPause() {
    	super.onPause();
    	isPaused=true;
    	try {
    		settings.edit().putLong("kurmagunu", 0).apply();
    		if (mp != null) {
        		mp.release();
        		mp = null;
			}
		} catch (Exception ex) {
		}
    }
	
	/**
	 * Notification mode dialog with three rows. The tick shows the current mode: notifonly with
	 * notifonlyvoice ticks row 4, notifonly alone ticks row 2, and anything else ticks row 3. Each
	 * row asks for confirmation, then writes both flags, resets kurmagunu and closes the dialog.
	 */
	private void bildirimDialogAc(){
		final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.uyari_ayar_popup);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.setCancelable(true);
		
		
		
		final boolean isOnlyNotification = settings.getBoolean("notifonly", false);
		final boolean isOnlyNotificationVoice = settings.getBoolean("notifonlyvoice", false);
		
		ImageView iv2 = (ImageView) dialog.findViewById(R.id.imageView2);
		ImageView iv3 = (ImageView) dialog.findViewById(R.id.imageView3);
		ImageView iv4 = (ImageView) dialog.findViewById(R.id.imageView4);
		
		ToggleButton tb = (ToggleButton) dialog.findViewById(R.id.toggleButton1);
		
		if (isOnlyNotification) {
			if (isOnlyNotificationVoice) {
				iv4.setImageResource(R.drawable.hatimcheck);
			} else {
				iv2.setImageResource(R.drawable.hatimcheck);
			}
		} else {
			iv3.setImageResource(R.drawable.hatimcheck);
		}
		
		// Row 2 sets notifonly on and notifonlyvoice off, then shows the bildirimmesaj
		// explanation.
		LinearLayout l = (LinearLayout) dialog.findViewById(R.id.linearLayout2);
		l.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
		    	alt_bld.setMessage(getString(R.string.onay)).setCancelable(
		    			false).setPositiveButton(getString(R.string.evet),
		    	new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface d, int id) {
		    		settings.edit().putBoolean("notifonly", true).apply();
		    		settings.edit().putBoolean("notifonlyvoice", false).apply();
		    		settings.edit().putLong("kurmagunu", 0).apply();
		    		dialog.dismiss();
		    		dialogMessage(getString(R.string.bildirimmesaj));
		    		d.dismiss();
		    	}
		    	}).setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface d, int id) {
		    	d.cancel();
		    	}
		    	});
		    	AlertDialog alert = alt_bld.create();
		    	alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	alert.show();
				
			}
		});
		
		// Row 3 turns both flags off.
		l = (LinearLayout) dialog.findViewById(R.id.linearLayout3);
		l.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
		    	alt_bld.setMessage(getString(R.string.onay)).setCancelable(
		    			false).setPositiveButton(getString(R.string.evet),
		    	new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface d, int id) {
		    		
		    		
		    		settings.edit().putBoolean("notifonly", false).apply();
		    		settings.edit().putBoolean("notifonlyvoice", false).apply();
		    		settings.edit().putLong("kurmagunu", 0).apply();
		    		dialog.dismiss();
		    		d.dismiss();
		    	}
		    	}).setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface d, int id) {
		    	d.cancel();
		    	}
		    	});
		    	AlertDialog alert = alt_bld.create();
		    	alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	alert.show();
				
			}
		});
		
		// Row 4 turns both flags on.
		l = (LinearLayout) dialog.findViewById(R.id.linearLayout4);
		l.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
		    	alt_bld.setMessage(getString(R.string.onay)).setCancelable(
		    			false).setPositiveButton(getString(R.string.evet),
		    	new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface d, int id) {
		    		

		    		settings.edit().putBoolean("notifonly", true).apply();
		    		settings.edit().putBoolean("notifonlyvoice", true).apply();
		    		settings.edit().putLong("kurmagunu", 0).apply();
		    		
		    		dialog.dismiss();
		    		d.dismiss();
		    	}
		    	}).setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface d, int id) {
		    	d.cancel();
		    	}
		    	});
		    	AlertDialog alert = alt_bld.create();
		    	alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	alert.show();
				
			}
		});
		
		
		// The toggle starts from the snapshot field and keeps that field and the ezanduasi
		// preference in step.
		tb.setChecked(isEzanDuasiOkunsun);
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isEzanDuasiOkunsun=isChecked;
				settings.edit().putBoolean("ezanduasi", isEzanDuasiOkunsun).apply();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Greys out the manual calculation rows while automatic mode is on: four labels turn light
	 * grey, the four rows lose their click handlers and the four icons are lightened.
	 */
	private void siliklestir() {
		LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.lManuel);

		int gri = getResources().getColor(R.color.acikgri);

		EzanTextView tv = (EzanTextView) layout.findViewById(R.id.textView36);
		tv.setTextColor(gri);

		tv = (EzanTextView) layout.findViewById(R.id.textView38);
		tv.setTextColor(gri);

		tv = (EzanTextView) layout.findViewById(R.id.textView39);
		tv.setTextColor(gri);

		tv = (EzanTextView) layout.findViewById(R.id.textView41);
		tv.setTextColor(gri);

		
		LinearLayout l = (LinearLayout) getActivity().findViewById(R.id.linearLayout13);

		LinearLayout l1 = (LinearLayout) getActivity().findViewById(R.id.linearLayout14);
		
		LinearLayout l2 = (LinearLayout) getActivity().findViewById(R.id.linearLayout15);
		
		LinearLayout l3 = (LinearLayout) getActivity().findViewById(R.id.linearLayout16);
		
		l.setOnClickListener(null);
		l1.setOnClickListener(null);
		l2.setOnClickListener(null);
		l3.setOnClickListener(null);
		
		// LightingColorFilter multiplies each channel by the first colour and then adds the
		// second; white leaves colours as they are and adding 0x88 per channel lifts every icon
		// toward light grey.
		LightingColorFilter filter = new LightingColorFilter(0xFFFFFFFF,0xFF888888);
		ImageView iv = (ImageView) getActivity().findViewById(R.id.imageView22);
		iv.setColorFilter(filter);
		
		iv = (ImageView) getActivity().findViewById(R.id.imageView29);
		iv.setColorFilter(filter);
		
		iv = (ImageView) getActivity().findViewById(R.id.imageView27);
		iv.setColorFilter(filter);
		
		iv = (ImageView) getActivity().findViewById(R.id.imageView28);
		iv.setColorFilter(filter);

	}

	/**
	 * Undoes siliklestir: black labels, no icon filter, and the four rows open the method,
	 * correction, juristic and high-latitude dialogs.
	 */
	private void aktiflestir() {

		LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.lManuel);

		int siyah = getResources().getColor(R.color.siyah);

		EzanTextView tv = (EzanTextView) layout.findViewById(R.id.textView36);
		tv.setTextColor(siyah);

		tv = (EzanTextView) layout.findViewById(R.id.textView38);
		tv.setTextColor(siyah);

		tv = (EzanTextView) layout.findViewById(R.id.textView39);
		tv.setTextColor(siyah);

		tv = (EzanTextView) layout.findViewById(R.id.textView41);
		tv.setTextColor(siyah);

		
		LinearLayout l = (LinearLayout) getActivity().findViewById(R.id.linearLayout13);

		LinearLayout l1 = (LinearLayout) getActivity().findViewById(R.id.linearLayout14);
		
		LinearLayout l2 = (LinearLayout) getActivity().findViewById(R.id.linearLayout15);
		

		LinearLayout l3 = (LinearLayout) getActivity().findViewById(R.id.linearLayout16);
		
		l.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {

				methodPopupAc();
							

			}
		});
		l1.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {

				temkinDialogAc();

			}
		});
		l2.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {

				mezhepPopupAc();

			}
		});
		l3.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {

				hilatPopupAc();

			}
		});
		
		ImageView iv = (ImageView) getActivity().findViewById(R.id.imageView22);
		iv.setColorFilter(null);
		
		iv = (ImageView) getActivity().findViewById(R.id.imageView29);
		iv.setColorFilter(null);
		
		iv = (ImageView) getActivity().findViewById(R.id.imageView27);
		iv.setColorFilter(null);
		
		iv = (ImageView) getActivity().findViewById(R.id.imageView28);
		iv.setColorFilter(null);

	}
	
	/**
	 * Redraws the calculation section from mCs and reinstalls the automatic toggle listener. It is
	 * called after every save or cancel in the option dialogs, so this is the single place where
	 * the section reflects mCs.
	 */
	private void hesaplamaSet(){
		
		LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.lManuel);
		
		ToggleButton tb=(ToggleButton) getActivity().findViewById(R.id.toggleButton0);
		// The listener is detached first so that setChecked below does not fire it and recurse
		// into this method.
		tb.setOnCheckedChangeListener(null);
		tb.setChecked(mCs.isAutomatic);
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning automatic on replaces mCs with the localized settings for the country
				// code, or empty settings when none exist, saves them and redraws. Turning it off
				// only enables the manual rows; the in-memory flag is saved with the next
				// csKaydet.
				mCs.isAutomatic=isChecked;
				if(isChecked){
					AutomaticCalculationHelper ach = new AutomaticCalculationHelper();
					mCs = ach.getLocalizedSettings(mCs.getCountryCode());
			    	if(mCs==null){
			    		mCs=ach.getEmptySettings();
			    		
			    	}else{
			    		mCs.isCanAuto=true;
			    	}
					mCs.isAutomatic=true;
					csKaydet();
					hesaplamaSet();
					siliklestir();
				}else{
					aktiflestir();
				}
				
			}
		});
		
		// Settings without automatic support leave the toggle disabled.
		if(!mCs.isCanAuto){
			tb.setEnabled(false);
		}

		if (mCs.isAutomatic) {
			siliklestir();
		} else {
			aktiflestir();
		}
		
		String[] yontemler = getResources().getStringArray(R.array.yontemler);
		
		TextView tv = (TextView) getActivity().findViewById(R.id.textView37);
		tv.setText(yontemler[mCs.getDisplayId()]);
		
		TextView tv1 = (TextView) getActivity().findViewById(R.id.textView40);
		// Shows the six corrections, fajr first and isha last, joined by commas; the Fazilet
		// preset, for example, reads "-10,-8,10,10,10,10".
		tv1.setText(String.format("%d",mCs.getCorrectionFajr())+","+String.format("%d",mCs.getCorrectionSunrise())+","+String.format("%d",mCs.getCorrectionDhuhr())+","+
		String.format("%d",mCs.getCorrectionAsr())+","+String.format("%d",mCs.getCorrectionMaghrib())+","+String.format("%d",mCs.getCorrectionIsha()));
		
		TextView tv2 = (TextView) getActivity().findViewById(R.id.textView45);
		// Only juristic values 0 and 1 have a label; other values leave the text from the layout.
		if(mCs.getJuristic()==0){
			tv2.setText(getString(R.string.mezhep0));
		}else
			if(mCs.getJuristic()==1){
				tv2.setText(getString(R.string.mezhep1));
			}
		
		TextView tv3 = (TextView) getActivity().findViewById(R.id.textView48);
		
		String[] yuksekler = getResources().getStringArray(R.array.hilatyontemleri);
		tv3.setText(yuksekler[mCs.getHighLatMethod()]);
		
		
	}
	
	   /**
	    * Index highlighted by AyarAdapter in the option dialog; set from mCs before the dialog
	    * opens and moved by mlistenerx.
	    */
	   int tempDefValue;
	   
	   /**
	    * Lists every calculation method except the last entry of yontemler and highlights the
	    * current display id.
	    */
	   private void methodPopupAc() {
			
			final ArrayList liste = new ArrayList<>();
			
			String[] yontemler = getResources().getStringArray(R.array.yontemler);
			
			Collections.addAll(liste, yontemler);
			liste.remove(liste.size() - 1);
			tempDefValue = mCs.getDisplayId();
			dialogAc(getString(R.string.yontem),"methoddisplayid",liste,1);

		}
		
		/**
		 * Two juristic choices; the list position is the stored juristic value.
		 */
		private void mezhepPopupAc() {
			
			final ArrayList liste = new ArrayList<>();
			
			liste.add(getString(R.string.mezhep0));
			liste.add(getString(R.string.mezhep1));
			
			tempDefValue = mCs.getJuristic();
			dialogAc(getString(R.string.ikindihesabi),"juristic",liste,1);

		}
		
		/**
		 * High-latitude methods; the list position is the stored method index.
		 */
		private void hilatPopupAc() {
			
			final ArrayList liste = new ArrayList<>();
			String[] yuksekler = getResources().getStringArray(R.array.hilatyontemleri);
			
			Collections.addAll(liste, yuksekler);
			tempDefValue = mCs.getHighLatMethod();
			dialogAc(getString(R.string.yuksekacihesabi),"hilatmethod",liste,1);

		}
		
		/**
		 * Option row adapter: draws each string in black and shows the tick only on the row at
		 * tempDefValue, hiding it elsewhere because rows are recycled.
		 */
		private class AyarAdapter extends ArrayAdapter<String> {

			private ArrayList<String> items;

			public AyarAdapter(Context context, int textViewResourceId,
					ArrayList<String> items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.ses_sec_cell, null);
				}

				String o = items.get(position);

				if (o != null) {
					TextView isim = (TextView) v.findViewById(R.id.textView1);
					isim.setTextColor(Color.BLACK);
					ImageView iv = (ImageView) v.findViewById(R.id.htmimageview);

					if (position == tempDefValue) {
						iv.setImageResource(R.drawable.okey);
						iv.setVisibility(View.VISIBLE);
					} else {
						iv.setVisibility(View.GONE);
					}

					isim.setText(o);

				}

				return v;

			}

		}
		
		/**
		 * Correction dialog: six buttons show fajr to isha corrections and are tagged 0 to 5 so
		 * sadeStepperDialogAc knows which field to set. The dialog is not cancelable; its OK
		 * button saves mCs and redraws the section.
		 */
		public void temkinDialogAc() {
			
			dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.correction_settings);

			Button b = (Button) dialog.findViewById(R.id.sabahb);
			b.setText(String.format("%d",mCs.getCorrectionFajr()));
			b.setTag(0);
			b.setOnClickListener(dialogButtonClickListener);
			
			b = (Button) dialog.findViewById(R.id.gunesb);
			b.setText(String.format("%d",mCs.getCorrectionSunrise()));
			b.setTag(1);
			b.setOnClickListener(dialogButtonClickListener);
			
			b = (Button) dialog.findViewById(R.id.ogleb);
			b.setText(String.format("%d",mCs.getCorrectionDhuhr()));
			b.setTag(2);
			b.setOnClickListener(dialogButtonClickListener);
			
			b = (Button) dialog.findViewById(R.id.ikindib);
			b.setText(String.format("%d",mCs.getCorrectionAsr()));
			b.setTag(3);
			b.setOnClickListener(dialogButtonClickListener);
			
			b = (Button) dialog.findViewById(R.id.aksamb);
			b.setText(String.format("%d",mCs.getCorrectionMaghrib()));
			b.setTag(4);
			b.setOnClickListener(dialogButtonClickListener);
			
			b = (Button) dialog.findViewById(R.id.yatsib);
			b.setText(String.format("%d", mCs.getCorrectionIsha()));
			b.setTag(5);
			b.setOnClickListener(dialogButtonClickListener);
			
			Button tmm = (Button) dialog.findViewById(R.id.button2);
			tmm.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {

					csKaydet();
					hesaplamaSet();
					dialog.dismiss();

				}
			});
			
			dialog.show();
		}
		
		
		/**
		 * Stepper for one correction button, starting from the button's text. OK writes the new
		 * value to the button and to the matching mCs field by tag, but nothing is persisted until
		 * the correction dialog's OK calls csKaydet.
		 */
		private void sadeStepperDialogAc(final View button,  final int minD) {

			final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.stepper_dialog);
			final TextView tv = (TextView) dialog.findViewById(R.id.stbT);
			tv.setText(((Button) button).getText());

			Button arti = (Button) dialog.findViewById(R.id.button1);
			arti.setOnClickListener(new OnClickListener() {

				
				public void onClick(View v) {
					int d = Integer.parseInt(tv.getText().toString());
					d++;
					tv.setText(String.format("%d", d));
					tv.invalidate();

				}
			});

			Button eksi = (Button) dialog.findViewById(R.id.button2);
			eksi.setOnClickListener(new OnClickListener() {

				
				public void onClick(View v) {
					int d = Integer.parseInt(tv.getText().toString());
					d--;
					if (d < minD) {
						d = minD;
					}
					tv.setText(String.format("%d", d));
					tv.invalidate();

				}
			});

			Button tmm = (Button) dialog.findViewById(R.id.button3);
			tmm.setOnClickListener(new OnClickListener() {

				
				public void onClick(View v) {
					
					int d = Integer.parseInt(tv.getText().toString());
					((Button) button).setText(String.format("%d", d));
					
					// Tags were autoboxed with Integer.valueOf, and Integer caches small values,
					// so comparing by identity matches for tags 0 to 5.
					if(button.getTag()==Integer.valueOf(0)){
						mCs.setCorrectionFajr(d);
					}
					
					if(button.getTag()==Integer.valueOf(1)){
						mCs.setCorrectionSunrise(d);
					}
					
					if(button.getTag()==Integer.valueOf(2)){
						mCs.setCorrectionDhuhr(d);
					}
					
					if(button.getTag()==Integer.valueOf(3)){
						mCs.setCorrectionAsr(d);
					}
					
					if(button.getTag()==Integer.valueOf(4)){
						mCs.setCorrectionMaghrib(d);
					}
					
					if(button.getTag()==Integer.valueOf(5)){
						mCs.setCorrectionIsha(d);
					}
					
					
					
					dialog.dismiss();
				}
			});

			dialog.show();
		}

		/**
		 * Single-choice option dialog built on the sound dialog layout with the path hint hidden.
		 * Cancel redraws from mCs without changes; OK applies tempDefValue to the field named by
		 * keyadi, saves and redraws even when applying throws.
		 */
		private void dialogAc(String baslik,final String keyadi,final ArrayList array,final int sehirIndex) {
			dialog = new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
			dialog.setContentView(R.layout.sessec);
			

			EzanTextView bildiri = (EzanTextView) dialog.findViewById(R.id.textView1);
			ListView lv = (ListView) dialog.findViewById(R.id.listView1);
			bildiri.setText(baslik);
			EzanTextView pt = (EzanTextView) dialog.findViewById(R.id.aeksi);
			pt.setVisibility(View.GONE);
			dialogAdapter=new AyarAdapter(getActivity(), R.layout.ses_sec_cell,
					array);
			lv.setAdapter(dialogAdapter);
			lv.setOnItemClickListener(mlistenerx);

			Button vazgec = (Button) dialog.findViewById(R.id.btndialogCancel);
			vazgec.setOnClickListener(new View.OnClickListener() {

				
				public void onClick(View v) {
					
					hesaplamaSet();

					dialog.dismiss();

				}
			});

			Button tmm = (Button) dialog.findViewById(R.id.btnDialogTamam);
			tmm.setOnClickListener(new View.OnClickListener() {

				
				public void onClick(View v) {
					

					try {
						
						if (keyadi.equals("methoddisplayid")) {
							AutomaticCalculationHelper ach = new AutomaticCalculationHelper();
							// Display ids map to method ids through the helper, so the stored
							// display id and method id are written together.
							mCs.setDisplayId(tempDefValue);
							mCs.setMethodId(ach.getMethodFromdisplayId(tempDefValue));
							
							// Choosing the Fazilet method also loads its fixed corrections: -10,
							// -8, then 10 for dhuhr, asr, maghrib and isha.
							if (mCs.getMethodId()==CalculationSetting.METHOD_FAZILET) {
								mCs.setCorrectionFajr(-10);
								mCs.setCorrectionSunrise(-8);
								mCs.setCorrectionDhuhr(10);
								mCs.setCorrectionAsr(10);
								mCs.setCorrectionMaghrib(10);
								mCs.setCorrectionIsha(10);
							}

							

						} else {
							
							if (keyadi.equals("juristic")) {
								mCs.setJuristic(tempDefValue);
							} else {
								if (keyadi.equals("hilatmethod")) {
									mCs.setHighLatMethod(tempDefValue);
								}
							}

						}

						csKaydet();

					} catch (Exception ex) {
						ex.printStackTrace();
					}
					hesaplamaSet();
					dialog.dismiss();

				}
			});

			dialog.show();
		}
		
		
		/**
		 * Persists mCs under keys prefixed with "sehir" and the active city number; for city 3 the
		 * fajr correction is stored as "sehir3cfajr".
		 */
		private void csKaydet() {

			SharedPreferences settings = getActivity().getSharedPreferences("SEHIRLER", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor;

			editor = settings.edit();

			editor.putBoolean("sehir" + vh.getActiveCity() + "isauto", mCs.isAutomatic);

			editor.putInt("sehir" + vh.getActiveCity() + "methoddisplayid", mCs.getDisplayId());
			
			editor.putInt("sehir" + vh.getActiveCity() + "methodid", mCs.getMethodId());

			editor.putInt("sehir" + vh.getActiveCity() + "juristic", mCs.getJuristic());

			editor.putInt("sehir" + vh.getActiveCity() + "hilatmethod", mCs.getHighLatMethod());

		

			editor.putInt("sehir" + vh.getActiveCity() + "cfajr", mCs.getCorrectionFajr());
		
			editor.putInt("sehir" + vh.getActiveCity() + "csunrise", mCs.getCorrectionSunrise());
	

			editor.putInt("sehir" + vh.getActiveCity() + "cdhuhr", mCs.getCorrectionDhuhr());
			

			editor.putInt("sehir" + vh.getActiveCity() + "casr", mCs.getCorrectionAsr());
		

			editor.putInt("sehir" + vh.getActiveCity() + "cmagrib", mCs.getCorrectionMaghrib());
		

			editor.putInt("sehir" + vh.getActiveCity() + "cisha", mCs.getCorrectionIsha());

			editor.apply();

		}
	
		
		/**
		 * Placeholder adapter that inflates the waiting cell for each row, whatever the item.
		 */
		private class WaitAdapter extends ArrayAdapter<String> {

			

			public WaitAdapter(Context context, int textViewResourceId,
					ArrayList<String> items) {
				super(context, textViewResourceId, items);
				
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.listview_wait_cell, null);
				}

				return v;
			}
	}
	/**
	 * Entries with isKullanici set, the mp3 files, are drawn red; built-in entries are drawn black.
	 * The check mark follows isSecili, and visibility is set in both branches because rows are
	 * recycled.
	 */
	private class SesAdapter extends ArrayAdapter<Ses> {

		private ArrayList<Ses> items;

		public SesAdapter(Context context, int textViewResourceId,
				ArrayList<Ses> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.ses_sec_cell, null);
			}

			Ses o = items.get(position);

			if (o != null) {
				TextView isim = (TextView) v.findViewById(R.id.textView1);
				ImageView iv = (ImageView) v.findViewById(R.id.htmimageview);

				if (o.isKullanici()) {
					isim.setTextColor(Color.RED);
				} else {
					isim.setTextColor(Color.BLACK);
				}
					if (o.isSecili()) {
						iv.setImageResource(R.drawable.okey);
						iv.setVisibility(View.VISIBLE);
					} else {
						iv.setVisibility(View.GONE);
					}

				isim.setText(o.getIsmi());

			}

			return v;
		}
		

	}
	
	/**
	 * Clears isPaused so handler messages are processed again and rebuilds the settings rows from
	 * preferences.
	 */
	@Override
    public void onResume() {
        super.onResume();
        isPaused=false;
        ekraniAyarla();
    }

	/**
	 * One row of the sound picker: degeri is -99 for silence, 0 to 19 for a built-in index into
	 * seslere, or 20 and up for an mp3 file whose path is kept; ismi is the shown name,
	 * isKullanici marks files and isSecili the tick.
	 */
	public class Ses {
		boolean isKullanici=false;
		
		public boolean isKullanici() {
			return isKullanici;
		}

		public void setKullanici(boolean isKullanici) {
			this.isKullanici = isKullanici;
		}

		int degeri;
		String path;
				
		public int getDegeri() {
			return degeri;
		}

		public void setDegeri(int degeri) {
			this.degeri = degeri;
		}


		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getIsmi() {
			return ismi;
		}

		public void setIsmi(String ismi) {
			this.ismi = ismi;
		}

		public boolean isSecili() {
			return isSecili;
		}

		public void setSecili(boolean isSecili) {
			this.isSecili = isSecili;
		}

		String ismi;
		boolean isSecili;

	}

   
}
