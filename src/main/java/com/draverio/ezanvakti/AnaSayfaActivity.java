/*
 * Runs the main prayer-time screen as a Fragment: location pages (GPS and up to two cities), a
 * live countdown to the next time, the day's six times with the current one highlighted, date and
 * weather pagers, a daily esma card and a namazdayim toggle that silences the ringer and sets a
 * return alarm. onResume calls ResumeEt, which rebuilds the pagers through tamEkranAyarla and
 * restarts the one-second TICK loop on handler. Threads fetch times, city names and weather, then
 * post message codes back to handler. Permission results arrive through PermissionReceiver between
 * onStart and onStop.
 */
package com.draverio.ezanvakti;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.HavaDurumu;
import com.draverio.ezanvakti.util.HicriHesap.HicriHesaplayici;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.Vakit;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.VakitleriYukleyici;
import com.draverio.ezanvakti.util.WeatherHelper2;
import com.draverio.ezanvaktiproplus.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AnaSayfaActivity extends Fragment {

	
	/**
	 * Message codes for handler and iftarHandler; REQUEST_LOCATION is also the request code passed
	 * to requestPermissions and matched in PermissionReceiver.
	 */
	private static final int TICK = 0;
	private static final int HAVA_DURUMU_GELDI = 1;
	private static final int REQUEST_LOCATION = 2;
	private static final int HAVA_DURUMU_EKRANI_DEGIS = 3;
	private static final int VAKITLER_YUKLENEMEDI = 4;
	private static final int SEHIR_ADI_GELDI = 5;
	private static final int TARIH_EKRANI_DEGIS = 6;

	/**
	 * Location pager whose page 0 is GPS, page 1 the first city and page 2 the second city when
	 * one is set.
	 */
	private ViewPager sehirPager;
	/**
	 * Page count of sehirPager: 2 with one city, 3 when a second city exists, set in ResumeEt and
	 * read by SehirPagerAdapter.getCount.
	 */
	private int sehirSayisi=2;
	/**
	 * Selected location page, restored from the "aktifsehir" setting and saved again by
	 * SehirPageListener; 0 means the GPS page.
	 */
	private int aktifSehir=1;
	/**
	 * Source of all prayer-time data; it is replaced with a new VakitHelper whenever the location
	 * or stored times change, so readers must not keep an old reference.
	 */
	private VakitHelper vh;
	private LocationManager manager;
	private Gun bugun;
	/**
	 * Next prayer time, used by the tick loop for the countdown and by aktifVaktiAyarla to choose
	 * which row to highlight.
	 */
	private Vakit sonrakiVakit;
	/**
	 * The four digit fields show hours and minutes, or minutes and seconds under one hour;
	 * saatBilgi and dkBilgi hold the matching unit labels.
	 */
	private TextView saatBirlik;
	private TextView saatOnluk;
	private TextView dkBirlik;
	private TextView dkOnluk;
	private TextView saatBilgi;
	private TextView dkBilgi;
	private TextView hgunTv;
	private ViewPager datePager;
	/**
	 * Page shown in the date pager; 0 is today, and the tick loop redraws the times list only
	 * while it is 0.
	 */
	private int tarihPagerCurrentItem=0;
	
	SharedPreferences settings;
	
	private HavaDurumu hdurumu;
	private boolean ikinciSehirVar=false;
	/**
	 * Set while vh, bugun and sonrakiVakit are being replaced, so the tick loop waits a second
	 * instead of reading half-updated values.
	 */
	private boolean isUpdating=false;
	/**
	 * True while the kerahat icon is shown, so it is turned on only once per window; reset when
	 * the next time passes or the page changes.
	 */
	private boolean isKerahatStarted=false;
	/**
	 * View of the GPS page, captured when SehirPagerAdapter builds page 0, so its city name and
	 * update age can be rewritten in place.
	 */
	private View sehirView;
	
	private ProgressDialog pd;
	
	private ImageView keraatIv;
	
	/**
	 * False until the first weather result arrives; the first result also swaps the weekday label
	 * for the weather pager.
	 */
	private boolean isWeatherSeted=false;
	private ViewPager weatherPager;
	/**
	 * True while one of this screen's dialogs is open; the tick loop then skips restoring the
	 * namazdayim toggle from settings.
	 */
	private boolean isDialog=false;
	/**
	 * Kept so the tick loop can detach and reattach the same listener around its minute-by-minute
	 * restore of the toggle.
	 */
	private OnCheckedChangeListener namazdayimListener;



	private ParseUtil pu=new ParseUtil();
	private String sehir="";
	private String sehir2="";
	
	RelativeLayout esmaL;
	
	boolean isEsmaYeni=false;
	boolean isEsmaAcik=false;
	
	ScrollView essv;
	Button esmaButton;
	ImageView esmaIv;
	ImageView donenIv;
	
	boolean is24;
	
	boolean isCelcius=true;
	
	int hicriduzeltme;
	
	Context mContext;
	
	PermissionReceiver mReceiver;
	
	HicriHesaplayici hc;
	
	HolderComm hcom;

	TextView iftarTv;
	
	/**
	 * Display names of calculation methods, indexed by a method's display id or by the
	 * "calculationmethod" setting.
	 */
	private ArrayList<String> yontemler=new ArrayList<String>();
	
	int bolge;
	/**
	 * Pixels per density-independent pixel, used to size the views built in code for the rating
	 * dialog.
	 */
	public float dipPx;

	/**
	 * Set in onPause and cleared in onResume; both handlers return without rescheduling while it
	 * is set, which ends their loops until resume.
	 */
	boolean isPaused=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// Only inflates the layout; every view lookup happens later through getActivity(), so
			// it runs after the activity's view exists.
			return inflater.inflate(R.layout.main, container, false);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext=getActivity();
        
        // The host activity must implement HolderComm, otherwise this cast throws; its kur and
        // esmaAcildi methods are called later.
        hcom=(HolderComm) getActivity();
        
        // The method names array is looked up by name at runtime and copied into yontemler so
        // pager pages can index it.
        int resId=getResources().getIdentifier("yontemler", "array", mContext.getPackageName());
		String[] liste=getResources().getStringArray(resId);
		for(int i=0;i<liste.length;i++)
            yontemler.add(liste[i]);
        
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Converts 1 dp to pixels for this display; on a screen with density 3.0 this gives 3.0.
		dipPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        
        settings=mContext.getSharedPreferences("AYARLAR", 0);
        is24=settings.getBoolean("is24", true);
        isCelcius=settings.getBoolean("iscelcius", true);
        // The Hijri day correction is stored as a string and parsed here; a value that is not a
        // whole number makes this throw.
        hicriduzeltme=Integer.parseInt(settings.getString("hicriduzeltme", "0"));
        aktifSehir=settings.getInt("aktifsehir", 1);
       
        ScrollView sView = (ScrollView) getActivity().findViewById(R.id.scrollView1);
        sView.setVerticalScrollBarEnabled(false);
        sView.setHorizontalScrollBarEnabled(false);
        
        
        // On first run the explanation popup is shown when bolge is 1, 2 or 3, and its button sets
        // "okuduveanladimi"; for other values the flag is set at once. After that, the what's-new
        // dialog appears once, guarded by "mmnew2", and only for bolge 1.
        if (!settings.getBoolean("okuduveanladimi", false)) {
        	if (bolge == 1 || bolge == 2 || bolge == 3) {
        		rulesPopup();
        	} else {
        		settings.edit().putBoolean("okuduveanladimi", true).apply();
        	}
        } else {
        	if(!settings.getBoolean("mmnew2", false))
        	{
        		settings.edit().putBoolean("mmnew2", true).apply();
        		if(bolge==1)
        			mmnew();
        	}
        }

        
        
        
        try {
        	// The button lookup is wrapped so a layout without R.id.button3 does not stop the rest
        	// of setup.
        	Button hb =(Button) getActivity().findViewById(R.id.button3);
			
	        hb.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hadisClick(v);
					
				}
			});
	        
        	
        	
        }catch(Exception e) {e.printStackTrace();}
        iftarTv = (TextView) getActivity().findViewById(R.id.iftarTv);


		// Created once per creation, registered in onStart and unregistered in onStop, so the
		// permission result sent while the system dialog only pauses this screen still arrives.
		mReceiver = new PermissionReceiver();
	

	}

	/**
	 * Bildirimleri temizle
	 */
	@Override
	public void onStart() {
		super.onStart();
		try {
			// Clears every notification this app has posted whenever the screen becomes visible.
			NotificationManagerCompat nMgr = NotificationManagerCompat.from(getActivity());
			nMgr.cancelAll();
		} catch (Exception e) {}
		// The receiver listens for the app's permission-granted and permission-not-granted
		// broadcasts; what sends them is outside this class.
		IntentFilter screenStateFilter = new IntentFilter();
		screenStateFilter.addAction("com.draverio.ezanvakti.permission_granted");
		screenStateFilter.addAction("com.draverio.ezanvakti.permission_not_granted");
		getActivity().registerReceiver(mReceiver, screenStateFilter);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unregistering a receiver that was never registered throws, so the failure is ignored
		// here.
		try {
			getActivity().unregisterReceiver(mReceiver);
		}catch (Exception e) {}
	}


	
	/**
	 * Builds the namazdayim options dialog from stored settings. Cancel unchecks the main toggle,
	 * which runs that toggle's off branch; confirm saves the choices, may silence the ringer and
	 * sets an alarm that opens NamazdayimDonActivity after the chosen minutes.
	 */
	private void namazdayimOnayAl() {
	
		    final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		    dialog.setContentView(R.layout.namazdayim_onay_dialog);
		    dialog.setCancelable(false);
		    
		    SharedPreferences settings = mContext.getSharedPreferences("AYARLAR", 0);
		    
		    ToggleButton tb=(ToggleButton) dialog.findViewById(R.id.toggleButton1);
		    tb.setChecked(settings.getBoolean("namazdayimsessiz", true));
		    
		    
		    Spinner sp=(Spinner) dialog.findViewById(R.id.spinner1);
		    
		    // Durations from 5 to 60 minutes in steps of 5; "namazdayimsure" maps to an index by
		    // value/5-1, so the default 10 selects index 1.
		    String[] liste={String.format("%d", 5),String.format("%d", 10),String.format("%d", 15),String.format("%d", 20),String.format("%d", 25),String.format("%d", 30),String.format("%d", 35)
		    			   ,String.format("%d", 40),String.format("%d", 45),String.format("%d", 50),String.format("%d", 55),String.format("%d", 60)};
		    sp.setAdapter(new ArrayAdapter<String>(mContext, R.layout.simple_list_item2, liste));
		    sp.setSelection(settings.getInt("namazdayimsure", 10)/5-1);
		    
		    Spinner sp2=(Spinner) dialog.findViewById(R.id.spinner2);
		    String[] liste2={getString(R.string.nmz1),getString(R.string.nmz2),getString(R.string.nmz3),getString(R.string.nmz4)};
		    sp2.setAdapter(new ArrayAdapter<String>(mContext, R.layout.simple_list_item2, liste2));
		    sp2.setSelection(settings.getInt("namazdayimsonra",0));
		    
		    ToggleButton tb1=(ToggleButton) dialog.findViewById(R.id.toggleButton2);
		    tb1.setChecked(settings.getBoolean("namazdayimmesgul", true));
		    ToggleButton tb2=(ToggleButton) dialog.findViewById(R.id.toggleButton3);
		    tb2.setChecked(settings.getBoolean("namazdayimmesaj", true));
		    
		    EditText et=(EditText) dialog.findViewById(R.id.editText1);
		    et.setText(settings.getString("namazdayimmesajbody", getString(R.string.nmzmsg)));
		    
		    Button tmm=(Button) dialog.findViewById(R.id.button1);
		    Button ipt=(Button) dialog.findViewById(R.id.button2);
		    ipt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// This is the screen's toggle, not the dialog's; unchecking it fires
					// namazdayimListener, which clears the stored flag and restores the ringer
					// mode.
					ToggleButton n=(ToggleButton) getActivity().findViewById(R.id.toggleButton1);
					n.setChecked(false);
					isDialog=false;
					dialog.dismiss();
				}
			});
		    tmm.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					
					try
					{

						SharedPreferences set = mContext.getSharedPreferences("AYARLAR", 0);
						
						SharedPreferences.Editor ed=set.edit();
						
						ToggleButton tb=(ToggleButton) dialog.findViewById(R.id.toggleButton1);
						ed.putBoolean("namazdayimsessiz", tb.isChecked());
						boolean isSessiz=tb.isChecked();
						ToggleButton tb3=(ToggleButton) dialog.findViewById(R.id.toggleButton2);
						ed.putBoolean("namazdayimmesgul", tb3.isChecked());
						boolean isMesgul=tb3.isChecked();
						ToggleButton tb4=(ToggleButton) dialog.findViewById(R.id.toggleButton3);
						ed.putBoolean("namazdayimmesaj", tb4.isChecked());
						boolean isMesaj=tb4.isChecked();
						
						Spinner sp=(Spinner) dialog.findViewById(R.id.spinner1);
						
						// The spinner items are plain numbers, so the selected text parses
						// straight to minutes.
						int sure=Integer.parseInt(sp.getSelectedItem().toString());
						ed.putInt("namazdayimsure",sure); 
						ed.putInt("namazdayimsonra", ((Spinner) dialog.findViewById(R.id.spinner2)).getSelectedItemPosition());
						if(isMesaj) {
							EditText et=(EditText) dialog.findViewById(R.id.editText1);
							String mesaj=et.getText().toString();
							ed.putString("namazdayimmesajbody", mesaj);
						}
						
						ed.putBoolean("namazdayim", true);
					
						AudioManager am=(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
  	            	  
						// The ringer mode from before silencing is stored as "namazdayimses" so
						// the toggle's off branch can put it back.
						int oncekidurum=am.getRingerMode();
      			
						if(isSessiz)
						{
	      				
							// Above SDK 19 the phone is set to vibrate; on older versions it is
							// set to silent.
							if (Build.VERSION.SDK_INT>19)
								am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
							else
								am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	      				
							ed.putInt("namazdayimses", oncekidurum);
						}
					
						Calendar cal=Calendar.getInstance(); 
				
						Date g=new Date();
				
						// Moves the trigger time forward by the chosen minutes; with 15 this adds
						// 900000 ms, and at most 60 gives 3600000, which fits in an int.
						g.setTime(g.getTime()+(1000*60*sure));
				
						cal.setTime(g);

						Intent intent = new Intent(mContext.getApplicationContext(), NamazdayimDonActivity.class);
					    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    intent.putExtra("action", "Namazdayim");
					    // A fixed request code with FLAG_CANCEL_CURRENT plus the cancel below
					    // means any earlier namazdayim alarm is replaced, so only one stays
					    // pending.
					    PendingIntent pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), 445330, intent, PendingIntent.FLAG_CANCEL_CURRENT);
						AlarmManager amm =(AlarmManager) mContext.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
						amm.cancel(pendingIntent);
					    // From SDK 19 setWindow with a zero-length window is used so the alarm
					    // fires at the exact time; older versions use set.
					    if (Build.VERSION.SDK_INT>=19)
					    	amm.setWindow(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 0, pendingIntent);
					    else 
					    	amm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
						// Settings are applied before the widget update broadcast, so the widget
						// reads the new namazdayim state.
						ed.apply();
						mContext.sendBroadcast(new Intent("com.draverio.ezanvakti.updatewidget.NAMAZ_WIDGET_UPDATE"));
						
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
					isDialog=false;
					dialog.dismiss();
				}
			});
		    // Marks a dialog open so the tick loop leaves the toggle alone until the dialog is
		    // closed.
		    isDialog=true;
		    //now that the dialog is set up, it's time to show it    
		    dialog.show();
		}
	
	

	
	
	/**
	 * Called from ResumeEt on each resume. It marks the GPS/city indicator, reloads times when
	 * stale, shows any religious-day label, fills today's times, rebuilds the location, date and
	 * weather pagers, starts the tick, and on the GPS page asks for a location and city name.
	 * Weather is fetched every time, and the iftar countdown starts when enabled.
	 */
	private void tamEkranAyarla() {
		
		
		navAyarla(aktifSehir);
		
		isUpdating=true;
		vh=new VakitHelper(mContext);
		// Stale stored times start a background download; the rest of setup continues with what is
		// already stored.
		if (vh.isOutOfDate()) {
			vakitleriYukle();
		}
		Calendar c=Calendar.getInstance();
		TextView kandilTv=(TextView) getActivity().findViewById(R.id.kandilTv);
		// The Hijri calculator for today is kept in hc; TarihPagerAdapter and the iftar default
		// below also read it.
		hc = new HicriHesaplayici(c,hicriduzeltme,getActivity());
		// checkIfHolyDay returns -1 on ordinary days, otherwise an index into the religious days
		// string array.
		if(hc.checkIfHolyDay()>-1)
		{
			kandilTv.setText(getResources().getStringArray(R.array.dinigunler)[hc.checkIfHolyDay()]);
			kandilTv.setVisibility(View.VISIBLE);
		}
		else
		{
			kandilTv.setVisibility(View.GONE);
		}

		
	
		bugun=vh.getBugun();
		sonrakiVakit=vh.getSonrakiVakit();
		// An active city below 1 hands control to the host's kur method.
		if(vh.getActiveCity()<1)
			hcom.kur(getActivity());
		if(!vh.isOutOfDate())
			vakitleriYerlestir(bugun);
		isUpdating=false;
		sehirPager = (ViewPager) getActivity().findViewById(R.id.sehirPager);

		sehirPager.setOnPageChangeListener(new SehirPageListener());
		sehirPager.setAdapter(new SehirPagerAdapter());
		sehirPager.setCurrentItem(aktifSehir);
		
		datePager = ((ViewPager) getActivity().findViewById(R.id.tarihPager));

		datePager.setAdapter(new TarihPagerAdapter());
		datePager.setOnPageChangeListener(new DateListener());

		weatherPager = (ViewPager) getActivity().findViewById(R.id.havaPager);
		// The weather pager stays empty until HAVA_DURUMU_GELDI installs an adapter.
		weatherPager.setAdapter(null);
		handler.sendEmptyMessage(TICK);
	
		if(aktifSehir<1) {
			
			if(vh.getSehir().equals("")) 
				sehirAdiGetir();
			
			checkPermissionAndRequestLocation();
		}
		havaDurumuGetir();
		
		if(bolge==1)
			oylamaKontrol();


		// The iftar countdown runs if "iftarsayaci" is set; with no stored value it defaults to on
		// only in Hijri month 9.
		if (settings.getBoolean("iftarsayaci", hc.getHijriMonth() == 9)) {
			iftarHandler.sendEmptyMessage(TICK);
		}


	}
	
	/**
	 * Without a network connection it only shows a toast. Otherwise a thread fetches times for
	 * each city whose stored id is above 0 and posts VAKITLER_YUKLENEMEDI if either fetch fails. A
	 * city with no id counts as a success.
	 */
	private void vakitleriYukle() {
		if(vh.HaveNetworkConnection()) {
			pd = ProgressDialog.show(mContext, "" ,getString(R.string.vakityukleniyor));
			new Thread(){
				@Override
				public void run() {
				
					VakitleriYukleyici vy=new VakitleriYukleyici(mContext);
					
					SharedPreferences ayar = mContext.getSharedPreferences("ULKE", 0);
					String ulke = ayar.getString("ulke", "");
					String sehir = ayar.getString("sehir", "");
					// The second country defaults to "yok" and the second city id to 0, so no
					// second fetch happens unless a second city was stored.
					String ulke2 = ayar.getString("ulke2", "yok");
					String sehir2 = ayar.getString("sehir2", "");
					int sehirId = ayar.getInt("sehirid", 0);
					int sehirId2 = ayar.getInt("sehirid2", 0);
						boolean s1=true,s2=true;
						if(sehirId>0)
							s1=vy.VakitleriGetir(ulke, sehir, sehirId, 1);
						if(sehirId2>0)
							s2=vy.VakitleriGetir2(ulke2, sehir2, sehirId2);
						
						if(!s1 || !s2)
							handler.sendEmptyMessageDelayed(VAKITLER_YUKLENEMEDI, 50);
					pd.dismiss();
				}
			}.start();
			
			
		}
		else
			Toast.makeText(mContext, "Ayarlardan Vakitleri Güncelleyiniz\nPlease update times from settings!.", Toast.LENGTH_LONG).show();
		return;
	}
	
	/**
	 * Closes an open esma card with a 750 ms linear fade; the layout is hidden only in
	 * onAnimationEnd so the fade stays visible.
	 */
	public void esmayiKapat() {
		if(isEsmaAcik) {
			isEsmaAcik=false;
			final Animation b=AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
			b.setDuration(750);
			b.setInterpolator(new LinearInterpolator());
			b.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
					esmaL.setVisibility(View.GONE);
					
				}
			});
			esmaL.startAnimation(b);
		}
	}
	
	/**
	 * Loop that updates the iftar label once a second while not paused. The label text is written
	 * only between imsak and aksam; before imsak and after aksam the remaining time to the next
	 * imsak is computed without writing the label.
	 */
	private Handler iftarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isPaused)
				return;
			switch (msg.what) {
				case TICK:
					try {
						Date d = new Date();
						String str = "";
						long kalanMs;
						if (bugun.getImsak().getTime() > d.getTime()) {
							str = getString(R.string.imsaga) + ": ";
							kalanMs = bugun.getImsak().getTime() - d.getTime();
						} else if (d.getTime() > bugun.getAksam().getTime()) {
							str = getString(R.string.imsaga) + ": ";
							kalanMs = vh.getYarinImsak().getTime() - d.getTime();
						} else {
							iftarTv.setVisibility(View.VISIBLE);
							str = getString(R.string.iftara) + ": ";
							kalanMs = bugun.getAksam().getTime() - d.getTime();


							// Splits the remaining milliseconds into units; 5025000 ms gives 5025
							// s, so 45 s, 23 min and 1 h.
							int saniye = (int) (kalanMs / 1000);
							int sn = saniye % 60;
							int dk = (saniye / 60) % 60;
							int saat = (saniye / 60) / 60;


							if (dk == 59) {
								dk = 58; // 59 dakika 58 olarak gösterilir
							}
							// Under an hour minutes and seconds are shown, otherwise hours and
							// minutes.
							if (saniye < 3600) {
								str += "<strong>" + String.format("%d", dk) + "</strong> " + getString(R.string.dk) + " <strong>" + String.format("%d", sn) + "</strong> " + getString(R.string.saniye);
							} else {
								str += "<strong>" + String.format("%d", saat) + "</strong> " + getString(R.string.saat) + " <strong>" + String.format("%d", dk) + "</strong> " + getString(R.string.dk);
							}
							iftarTv.setText(Html.fromHtml(str));
						}
					} catch (Exception e) {
					}

					// Reschedules even after an exception, so a failed tick does not stop the
					// countdown.
					iftarHandler.sendEmptyMessageDelayed(TICK, 1000);
					break;
			}
		}
	};






	
	
	/**
	 * Main UI message loop. TICK redraws the countdown once a second and rolls over to the next
	 * time when the current target passes; the other codes apply weather results, flip the weather
	 * page, report load failures and refresh the GPS page after a city-name lookup.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(isPaused)
				return;
			switch (msg.what)
			{
				case TICK:
					try {
						
					// While vh is being replaced or stored times are stale, the tick waits a
					// second without touching the display.
					if(isUpdating||vh.isOutOfDate()) {
						handler.sendEmptyMessageDelayed(TICK, 1000);
						return;
					}

					Date d = new Date();
					
					
					long fark= sonrakiVakit.vakitSaati.getTime() - d.getTime();
					
					// A negative difference means the target time has passed: the kerahat icon is
					// cleared, the next time is read again, and the highlight moves. The times
					// list is redrawn only when the date pager shows today.
					if (fark<0) {
						keraatIv.setVisibility(View.GONE);
						isKerahatStarted=false;
						isUpdating = true;
						sonrakiVakit= vh.getSonrakiVakit();
						isUpdating = false;
						if(tarihPagerCurrentItem == 0)
							vakitleriYerlestir(bugun);
						aktifVaktiAyarla();
						handler.sendEmptyMessageDelayed(TICK, 1000);
						return;
					}
					
	
					// Example: 3725000 ms left gives saniye 3725, sn 5, dk 2 and saat 1.
					int saniye = (int) (fark/1000);
					int sn=saniye%60;
					int dk=(saniye/60)%60;
					int saat=(saniye/60)/60;
				
					
			
					if (fark<-5000)
						return;

					
					// Once a minute, when the seconds reach 0, re-read the stored namazdayim flag
					// into the toggle. A change saved elsewhere then shows up within a minute.
					// This is skipped while one of this screen's dialogs is open. The listener is
					// taken off around the restore, so it does not react to it.
					if(sn==0&&!isDialog)
					{
						SharedPreferences settings = mContext.getSharedPreferences("AYARLAR", 0);
						ToggleButton namazdayimB=(ToggleButton)getActivity().findViewById(R.id.toggleButton1);
	    	
					    namazdayimB.setOnCheckedChangeListener(null);
					    namazdayimB.setChecked(settings.getBoolean("namazdayim", false));
					    namazdayimB.setOnCheckedChangeListener(namazdayimListener);
					}
					
					if(dk==59)
						dk=58;  // 59 dakika 58 olarak gösterilir
			
					
				
					// Under an hour the hour digits show minutes and the minute digits show
					// seconds; the labels are switched to match. With 125 s left the display reads
					// 02 and 05.
					if (saniye<3600)
					{
						dkBilgi.setText(getString(R.string.saniye));
						saatBilgi.setText(getString(R.string.dk));
					
						
					
					if (dk<10)
					{
						saatOnluk.setText(String.format("%d", 0));
						saatBirlik.setText(String.format("%d", dk));
					}
					else
					{
						saatOnluk.setText(String.format("%d", dk / 10));
						// dk - (dk/10)*10 is the ones digit; for 37 it gives 7 next to the tens
						// digit 3.
						saatBirlik.setText(String.format("%d", dk - (dk / 10)*10));
					}
				
					if (sn<10)
					{
						dkOnluk.setText(String.format("%d", 0));
						dkBirlik.setText(String.format("%d", sn));
					}
					else
					{
						dkOnluk.setText(String.format("%d", sn / 10));
						dkBirlik.setText(String.format("%d", sn - ((sn / 10)*10)));
					}
		
					}
				else

					{
						
						dkBilgi.setText(getString(R.string.dk));
						saatBilgi.setText(getString(R.string.saat));
						
						if (saat<10)
						{
							saatOnluk.setText(String.format("%d", 0));
							saatBirlik.setText(String.format("%d", saat));
						}
						else
						{
							saatOnluk.setText(String.format("%d", saat / 10));
							saatBirlik.setText(String.format("%d", saat - ((saat / 10)*10)));
						
						}
					
						if (dk<10)
						{
							dkOnluk.setText(String.format("%d", 0));
							dkBirlik.setText(String.format("%d", dk));
						}
						else
						{
							dkOnluk.setText(String.format("%d", dk / 10));
							dkBirlik.setText(String.format("%d", dk - ((dk / 10)*10)));
						}
					
				}

				// Kerahat only matters before Güneş (order 3) and İkindi (order 5). The icon
				// appears once the time left to the next prayer falls below vh.getKerahatTime()
				// minutes; with 45 minutes that threshold is 2700000 ms.
				int sira=sonrakiVakit.getVakitSirasi();
				if(sira==3||sira==5) {
					long kerahatMs=(vh.getKerahatTime()*60*1000);
					long farkk=vh.getSonrakiVakit().getVakitSaati().getTime() - d.getTime();
					if(farkk<kerahatMs&&!isKerahatStarted) {
						isKerahatStarted=true;
						
						keraatIv.setVisibility(View.VISIBLE);
					}
					// Before Güneş the rule changes: the icon stays on until sunrise plus the
					// kerahat minutes has passed and is hidden after that.
					farkk=(bugun.getGunes().getTime()+kerahatMs);
					if (sira==3) {
						if((farkk-d.getTime())>0) {
							isKerahatStarted=true;
							keraatIv.setVisibility(View.VISIBLE);
						}
						else {
							isKerahatStarted=false;
							keraatIv.setVisibility(View.INVISIBLE);
						}
					}
					
				}
					
					handler.sendEmptyMessageDelayed(TICK, 1000);
					
			} catch (Exception e)
			{
				handler.sendEmptyMessageDelayed(TICK, 1000);
			}
				break;
			// On the first result the weekday label is replaced by the weather pager. Later
			// results clear the adapter first so the pages are built again from the new data.
			case HAVA_DURUMU_GELDI:
				if(!isWeatherSeted) {
					isWeatherSeted=true;
					hgunTv.setVisibility(View.GONE);
					weatherPager = (ViewPager) getActivity().findViewById(R.id.havaPager);
					weatherPager.setVisibility(View.VISIBLE);
					weatherPager.setAdapter(new HavaPagerAdapter());
					weatherPager.setOnPageChangeListener(new WeatherPageListener());
				}
				else {
					weatherPager.setAdapter(null);
					weatherPager.setAdapter(new HavaPagerAdapter());
					weatherPager.setOnPageChangeListener(new WeatherPageListener());
					
				}
				// Page 1 (today's detail) is shown first, and two seconds later the posted message
				// moves the pager to page 0, the multi-day list.
				weatherPager.setCurrentItem(1);
				handler.sendEmptyMessageDelayed(HAVA_DURUMU_EKRANI_DEGIS, 2000);
				break;
				
			case HAVA_DURUMU_EKRANI_DEGIS:
				weatherPager.setCurrentItem(0);
				break;
			case VAKITLER_YUKLENEMEDI:
				Toast.makeText(mContext, R.string.webservisihatasi, Toast.LENGTH_LONG).show();
				break;
				
			case SEHIR_ADI_GELDI:


				// The GPS page view is rewritten only if that page is still selected when the city
				// name arrives.
				if (aktifSehir <= 0) {
					((SehirPagerAdapter) sehirPager.getAdapter()).myUpdate0(sehirView);
				}
				break;
			case TARIH_EKRANI_DEGIS:
				datePager.setCurrentItem(0);
				
				break;
			}
		
		}
		
		
		
	};

	
	/**
	 * Location callbacks used only while the GPS page wants a fix: enabling a provider retries the
	 * request, and the first fix stops updates when both location permissions are granted, then
	 * goes to koordinatGeldi.
	 */
	private LocationListener locationListener = new LocationListener()
	{

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}

		@Override
		public void onProviderEnabled(String provider)
		{

			checkPermissionAndRequestLocation();
		}

		@Override
		public void onProviderDisabled(String provider)
		{
		}

		@Override
		public void onLocationChanged(Location location)
		{
			 try
			 {
				 if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					 if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						 manager.removeUpdates(locationListener);
					 }
				 }
			 } catch(Exception e)
			 {
				 
			 }
			koordinatGeldi(location);

		}
	};

	/**
	 * Without fine location permission it asks the system, and the answer returns through
	 * PermissionReceiver, which calls requestLocation; with permission it asks for a fix at once.
	 */
	private void checkPermissionAndRequestLocation() {
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
		} else {
			requestLocation();
		}
	}


	@Override
	public void onResume()
	{
		super.onResume();
		isPaused=false;
		ResumeEt();
		
		
		
	}

	/**
	 * Re-reads the city setup and views on every resume. In localized mode city names and
	 * second-city presence come from vh; otherwise they come from the "ULKE" settings, which also
	 * decide whether the second-city indicator shows. It then rebuilds the screen, restores the
	 * namazdayim toggle and restarts the tick.
	 */
	private void ResumeEt()
	{
		if (!isPaused)
		{
		
			if (vh == null)
				vh = new VakitHelper(getActivity());
			ImageView navSehirIki = (ImageView) getActivity().findViewById(R.id.navSehirIki);
			keraatIv = (ImageView) getActivity().findViewById(R.id.keraatIv);
			
			if (vh.isLocalizedInit()) {
				if (vh.isHasSecandCity()) {
					ikinciSehirVar = true;
					// Three pages when a second city exists: GPS, first city, second city.
					sehirSayisi=3;
					sehir2=vh.sehir2;
				}
				else
					sehirSayisi=2;
				
					sehir=vh.sehir1;
			} else {
				SharedPreferences uset = mContext.getSharedPreferences("ULKE", 0);
				
				if(!uset.getString("sehir2", "").equals("")) {
					sehirSayisi=3;
					ikinciSehirVar=true;
					sehir2=uset.getString("sehir2", "");
					navSehirIki.setVisibility(View.VISIBLE);
				}
				else {
					sehirSayisi=2;
					navSehirIki.setVisibility(View.GONE);
				}
				sehir=uset.getString("sehir", "");
			}

			saatBirlik = (TextView) getActivity().findViewById(R.id.saatBirlik);
			saatOnluk = (TextView) getActivity().findViewById(R.id.saatOnluk);
			dkBirlik = (TextView) getActivity().findViewById(R.id.dkBirlik);
			dkOnluk = (TextView) getActivity().findViewById(R.id.dkOnluk);
			saatBilgi = (TextView) getActivity().findViewById(R.id.saatBilgi);
			dkBilgi = (TextView) getActivity().findViewById(R.id.dkBilgi);
			
			
			
			
			// Tapping this text shows the installed version name in a toast, or a fallback text if
			// the package info cannot be read.
			TextView b=(TextView) getActivity().findViewById(R.id.textView1);
			b.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					String versiyon;
		        	try {
		                PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
		                String version = pInfo.versionName;
		                versiyon = " Version: " + version;

			        } catch (PackageManager.NameNotFoundException e) {
			        	versiyon="Bilgi Yok";
			            e.printStackTrace();
			        }
		        	
		        	Toast.makeText(mContext, versiyon, Toast.LENGTH_SHORT).show();
					
					
				}
			});
			
			
			
			
			hgunTv = (TextView) getActivity().findViewById(R.id.hgunTv);
			Calendar c=Calendar.getInstance();
			// DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 gives the index into the
			// weekday names array.
			hgunTv.setText("" +  getResources().getStringArray(R.array.haftaningunleri)[c.get(Calendar.DAY_OF_WEEK)-1]);
			
		
			tamEkranAyarla();

			settings = mContext.getSharedPreferences("AYARLAR", 0);
			
			ToggleButton namazdayimB=(ToggleButton)getActivity().findViewById(R.id.toggleButton1);
			
			// The toggle is hidden when "namazdayimon" is false; with no stored value it stays
			// visible.
			if(!settings.getBoolean("namazdayimon", true))
				namazdayimB.setVisibility(View.GONE);
			
			
			// The checked state comes from the stored flag. An earlier call's listener is taken
			// off first and this call's is attached afterwards, so none reacts to this restore.
			namazdayimB.setOnCheckedChangeListener(null);
			namazdayimB.setChecked(settings.getBoolean("namazdayim", false));
			
			namazdayimB.setOnCheckedChangeListener(namazdayimListener = new OnCheckedChangeListener() {
				

				@Override
				public void onCheckedChanged(CompoundButton v, boolean isChecked) {
					
					try
					{
					// Turning the toggle on checks phone and SMS permissions before showing the
					// options dialog; turning it off restores the ringer when silencing was
					// chosen, clears the flag and updates the widget.
					if (isChecked)
					{
						
						checkPermissionAndOnay();		
						
					}
					else
					{
						
							 
						 	SharedPreferences.Editor edit=settings.edit();
						 		
					 		AudioManager am=(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
					 		if(settings.getBoolean("namazdayimsessiz", true))
							{
					 			// Restores the mode saved when silencing.
					 			am.setRingerMode(settings.getInt("namazdayimses", AudioManager.RINGER_MODE_NORMAL));
							}
					 			
					 		
					 		edit.putBoolean("namazdayim", false);
					 		edit.apply();
					 		Intent intent = new Intent(mContext, updatewidgetn.class);
						 	intent.setAction("com.draverio.ezanvakti.updatewidget.NAMAZ_WIDGET_UPDATE");
						 	mContext.sendBroadcast(intent);
					 		
					}
					
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
				}
			});
			
			
				
				
				try
				{
				// Re-reads today's times and the next time. Pending TICKs, including the one just
				// posted by tamEkranAyarla, are removed before a new one is posted, so only one
				// tick loop runs.
				isUpdating = true;

				bugun = vh.getBugun();
				sonrakiVakit = vh.getSonrakiVakit();
				vakitleriYerlestir(bugun);
				isUpdating=false;
				handler.removeMessages(TICK);
				handler.sendEmptyMessageDelayed(TICK, 50);
				}catch(Exception e)
				{
					e.printStackTrace();
					handler.removeMessages(TICK);
					handler.sendEmptyMessageDelayed(TICK, 50);
				}
			
				// esma testi
				if(bolge<5||bolge==9)
					esmaKontrol();
		
		}
	
		
	}


	/**
	 * Request code 1 is what PermissionReceiver matches to reopen namazdayimOnayAl after both
	 * permissions are granted.
	 */
	private void checkPermissionAndOnay() {

		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED ||
				ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS}, 1);
		}
		 else {
			namazdayimOnayAl();


		 }


	}

	/**
	 * Turns an elapsed time into text: under a minute "now", then whole minutes, hours or days,
	 * each rounded down. Ninety minutes ago gives 5400000 ms, which becomes 1 hour. A null date
	 * gives an empty string.
	 */
	private String gecenSure(Date s) {
		
		if(s==null)
			return "";
		String s1="";
		
		 try {
			Date d=new Date();
			
			long fark=d.getTime()-s.getTime();
			
			if(fark<(1000*60))
				return getString(R.string.simdi);
			if(fark<(1000*60*60)) {
				s1=fark/(1000*60)+" "+getString(R.string.dkonce);
			}
			else if (fark<(1000*60*60*24)) {
				s1=fark/(1000*60*60)+ " "+getString(R.string.sonce);
			}
			else
				s1=fark/(1000*60*60*24)+" "+ getString(R.string.gonce);
			
			
			
		} catch (Exception e) {
		}
		 
		 return s1;
		
	}
	
	/**
	 * Resets the three page indicators to their inactive images, then marks the one for position:
	 * 0 for GPS, 1 and 2 for the cities. The second indicator is hidden when no second city
	 * exists.
	 */
	private void navAyarla(int position) {
		
		
			ImageView navGps=(ImageView) getActivity().findViewById(R.id.navGps);
			ImageView navSehirBir=(ImageView) getActivity().findViewById(R.id.navSehirBir);
			ImageView navSehirIki=(ImageView) getActivity().findViewById(R.id.navSehirIki);
			
			if(ikinciSehirVar) {
				navSehirIki.setVisibility(View.VISIBLE);
			}
			else {
				navSehirIki.setVisibility(View.GONE);
			}
			
			navGps.setImageResource(R.drawable.navn);
			navSehirBir.setImageResource(R.drawable.sliden);
			navSehirIki.setImageResource(R.drawable.sliden);
			
			if(position == 0)
				navGps.setImageResource(R.drawable.nava);
			if(position==1)
				navSehirBir.setImageResource(R.drawable.slidea);
			if(position==2)
				navSehirIki.setImageResource(R.drawable.slidea);
	}
	

	

	
	/**
	 * Resets all six rows to the normal background, then fills in the day's times in 12- or
	 * 24-hour form as is24 says. The current-time highlight is drawn only when the day of month
	 * matches today's, so other days from the date pager show no highlight.
	 */
	private void vakitleriYerlestir(Gun birgun) {
		LinearLayout l = (LinearLayout) getActivity().findViewById(R.id.ImsakL);
		l.setBackgroundResource(R.drawable.vakitn);
		LinearLayout l1 = (LinearLayout) getActivity().findViewById(R.id.GunesL);
		l1.setBackgroundResource(R.drawable.vakitn);
		LinearLayout l2 = (LinearLayout) getActivity().findViewById(R.id.OgleL);
		l2.setBackgroundResource(R.drawable.vakitn);
		LinearLayout l3 = (LinearLayout) getActivity().findViewById(R.id.IkindiL);
		l3.setBackgroundResource(R.drawable.vakitn);
		LinearLayout l4 = (LinearLayout) getActivity().findViewById(R.id.AksamL);
		l4.setBackgroundResource(R.drawable.vakitn);
		LinearLayout l5 = (LinearLayout) getActivity().findViewById(R.id.YatsiL);
		l5.setBackgroundResource(R.drawable.vakitn);
		TextView tv = (TextView) getActivity().findViewById(R.id.ImsakT);
		tv.setText(pu.parseVakitToString(birgun.getImsak(),is24));
		TextView tv1 = (TextView) getActivity().findViewById(R.id.GunesT);
		tv1.setText(pu.parseVakitToString(birgun.getGunes(),is24));
		TextView tv2 = (TextView) getActivity().findViewById(R.id.OgleT);
		tv2.setText(pu.parseVakitToString(birgun.getOgle(),is24));
		TextView tv3 = (TextView) getActivity().findViewById(R.id.IkindiT);
		tv3.setText(pu.parseVakitToString(birgun.getIkindi(),is24));
		TextView tv4 = (TextView) getActivity().findViewById(R.id.AksamT);
		tv4.setText(pu.parseVakitToString(birgun.getAksam(),is24));
		TextView tv5 = (TextView) getActivity().findViewById(R.id.YatsiT);
		tv5.setText(pu.parseVakitToString(birgun.getYatsi(),is24));
		
		if(bugun.getImsak().getDate()==birgun.getImsak().getDate())
			aktifVaktiAyarla();
		
	}

	
	/**
	 * Highlights the row of the time now in effect, which is the one before sonrakiVakit: order 1
	 * (imsak next) marks Yatsı, 2 marks İmsak, and so on to 6 marking Akşam. For any other order
	 * the new, unattached layout takes the background, so nothing visible changes.
	 */
	private void aktifVaktiAyarla() {
		LinearLayout l=new LinearLayout(mContext);
		int sira=sonrakiVakit.vakitSirasi;
		
		switch (sira) {
		case 1:
			
			l = (LinearLayout) getActivity().findViewById(R.id.YatsiL);
			
			break;
		case 2:
			l = (LinearLayout) getActivity().findViewById(R.id.ImsakL);
			break;
		case 3:
			l = (LinearLayout) getActivity().findViewById(R.id.GunesL);
			break;
		case 4:
			l = (LinearLayout) getActivity().findViewById(R.id.OgleL);
			break;
		case 5:
			l = (LinearLayout) getActivity().findViewById(R.id.IkindiL);
			break;
		case 6:
			l = (LinearLayout) getActivity().findViewById(R.id.AksamL);
	
			break;
		default:
			break;
		}
		l.setBackgroundResource(R.drawable.vakita);
		
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		isPaused=true;
		Log.v("OnPause", "onPause");
		
		// Pending ticks and weather and city-name results are dropped so no UI update runs while
		// paused.
		handler.removeMessages(TICK);
		handler.removeMessages(SEHIR_ADI_GELDI);
		handler.removeMessages(HAVA_DURUMU_GELDI);

		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
				try {
					manager.removeUpdates(locationListener);
				} catch (Exception e){}
		}

		try
		{
			// Location updates are stopped on pause; failures, including a null manager before any
			// request, are ignored.
			manager.removeUpdates(locationListener);
		} catch(SecurityException se)
		{
			
		}
		 catch (Exception t)
		 {
			 
		 }
	
	}
	
	/**
	 * Picks the most accurate last-known location from all providers, counting only fixes newer
	 * than one hour. If there is none, it asks the best enabled coarse provider for updates every
	 * 500 ms or 5000 m, which arrive at locationListener.
	 */
	private void requestLocation() {

		 try {
		manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		
		Location bestResult = null;
		float bestAccuracy = Float.MAX_VALUE;
		long minTime = (new Date()).getTime() -  (DateUtils.HOUR_IN_MILLIS);
		

		List<String> matchingProviders = manager.getAllProviders();
		for (String provider: matchingProviders)
		{	
			Location location = manager.getLastKnownLocation(provider);
			if (location != null) {
				float accuracy = location.getAccuracy();
				long time = location.getTime();

				// Among fixes of the last hour the one with the smallest accuracy radius wins; a
				// fix of 20 m replaces one of 100 m.
				if (time > minTime && accuracy < bestAccuracy) {
					bestResult = location;
					bestAccuracy = accuracy;
				}
			}
		}

	
		
		if(bestResult==null)
		{
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_MEDIUM);

			// Get the name of the best provider
			String provider = manager.getBestProvider(criteria, true);
			
			// Get Current Location
			if (provider != null)
				manager.requestLocationUpdates(provider, 500, 5000, locationListener);
		}
		else
		{
			koordinatGeldi(bestResult);
		}
				
		 } catch(SecurityException se)
		 {
			 Toast.makeText(getActivity(), "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
		 }
		
	}

	/**
	 * Compares the new fix with the stored coordinates; moving over 500 m counts as far. A far fix
	 * saves the new coordinates and clears the stored place name, in "SEHIRLER" for localized mode
	 * or "ULKE" otherwise. The update date is saved on every fix, and a far fix also reloads
	 * times, city name and weather.
	 */
	private void koordinatGeldi(Location location) {

		// A fix arriving after pause is dropped, so nothing here touches views while paused.
		if(isPaused)
			return;
		Location loc1=new Location("");
		loc1.setLatitude(vh.getLat());
		loc1.setLongitude(vh.getLon());
		
		boolean isUzak;
		if(loc1.distanceTo(location)>500)
		{
			isUzak=true;
		}
		else
		{
			isUzak=false;
		}

		try {
			if(vh.isLocalizedInit()) {
	    		SharedPreferences shr = getActivity().getApplicationContext().getSharedPreferences("SEHIRLER", 0);
	    		SharedPreferences.Editor edit = shr.edit();

	    		if (isUzak) {
	    			edit.putString("sehir0ulkeadi", "");
					edit.putString("sehir0sehiradi", "");
					// Coordinates are stored as floats here but as strings in the "ULKE" branch
					// below; each mode reads its own format.
					edit.putFloat("sehir0lat", (float) location.getLatitude());
					edit.putFloat("sehir0lon", (float) location.getLongitude());
				}

				 edit.putString("navguncelleme", pu.parseGunToString(new Date()));				
	    		 edit.apply();
	    	}
	    	else {
	    		
	    		SharedPreferences ayar = getActivity().getApplicationContext().getSharedPreferences("ULKE", 0);
	    		SharedPreferences.Editor edit = ayar.edit();

	    		if (isUzak) {
					edit.putString("lat", location.getLatitude() + "");
					edit.putString("lon", location.getLongitude() + "");
					edit.putString("navsehir", "");
				}
				edit.putString("navguncelleme", pu.parseGunToString(new Date()));
				edit.apply();
	    	}
	    	
		} catch (Exception e) {}
			
		if(isUzak) {

			// A new VakitHelper is built so it reads the coordinates just saved; isUpdating keeps
			// the tick loop off the fields while they are replaced.
			isUpdating = true;
			vh=new VakitHelper(mContext);
			if(aktifSehir==0)
				((SehirPagerAdapter) sehirPager.getAdapter()).myUpdate0(sehirView);
			bugun = vh.getBugun();
			sonrakiVakit = vh.getSonrakiVakit();
			vakitleriYerlestir(bugun);
			isUpdating = false;

			sehirAdiGetir();

			havaDurumuGetir();
		
	}
		
	}
	
	/**
	 * Shows a rating dialog on every tenth call while the user has neither rated nor refused. The
	 * counter "kackez" is raised on calls without the dialog and by "remind later". Example: from
	 * 0 the dialog shows; later sets 1, and the next nine calls raise it to 10, when the dialog
	 * shows again.
	 */
	private void oylamaKontrol()
	{
		SharedPreferences settings = getActivity().getSharedPreferences("ULKE", 0);
    	Boolean oylandimi=settings.getBoolean("oylandimi", false);
    	Boolean gosterme = settings.getBoolean("dahadagosterme", false);
    	final SharedPreferences.Editor editor = settings.edit();
    	
    	int kackere = settings.getInt("kackez",0);
    	if(!oylandimi && !gosterme)
    	{
    		if(kackere%10==0)
    		{
				final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Dialog);        
				
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				LinearLayout ll=new LinearLayout(getActivity());
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
				ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				ll.setBackgroundColor(Color.WHITE);
				ll.setPadding(0, 0, 0, (int)(10*dipPx));

				TextView t=new TextView(getActivity());
				t.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				t.setText(getString(R.string.app_name));
				t.setWidth((int)(300*dipPx));
				t.setHeight((int)(40*dipPx));
				t.setBackgroundColor(Color.parseColor("#107a87"));
				t.setPadding((int)(5*dipPx), 0, 0, 0);
				t.setTextColor(Color.WHITE);
				t.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
				ll.addView(t);
					
					
					
					TextView tv=new TextView(getActivity());
					tv.setGravity(Gravity.CENTER_HORIZONTAL);
					tv.setText(getString(R.string.ozamandestekle));
					tv.setWidth((int)(300*dipPx));
					tv.setPadding((int)(4*dipPx), (int)(6*dipPx), (int)(4*dipPx), (int)(10*dipPx));
					tv.setTextColor(Color.BLACK);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
					ll.addView(tv);

					Button b1=new Button(getActivity());
					b1.setText(getString(R.string.programidestekle));
					b1.setBackgroundColor(Color.TRANSPARENT);
					b1.setTextColor(Color.BLACK);
					b1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					((LinearLayout.LayoutParams) b1.getLayoutParams()).topMargin=(int)(10*dipPx);
					b1.setPadding((int)(5*dipPx), (int)(5*dipPx), (int)(5*dipPx), (int)(5*dipPx));
					b1.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
					b1.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						try {
							// Opens the app's store page through a market URI; if no activity can
							// handle it, only the stack trace is printed, and the rated flag is
							// still set.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.draverio.ezanvakti")));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						if(editor!=null){
								editor.putBoolean("oylandimi", true);
								editor.apply();}
							dialog.dismiss();
							
						}
					});
					Button b2=new Button(getActivity());
					b2.setText(getString(R.string.sonrahatirlat));
					b2.setBackgroundColor(Color.TRANSPARENT);
					b2.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
					b2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					((LinearLayout.LayoutParams) b2.getLayoutParams()).topMargin=(int)(10*dipPx);
					b2.setPadding((int)(5*dipPx), (int)(5*dipPx), (int)(5*dipPx), (int)(5*dipPx));
					b2.setTextColor(Color.BLACK);
					b2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(editor!=null){
								int kackere = settings.getInt("kackez",0);
								editor.putInt("kackez",kackere+1);
								editor.apply();}
							dialog.dismiss();
							
						}
					});
					Button b3=new Button(getActivity());
					b3.setText(getString(R.string.hayirtesekkur));
					b3.setBackgroundColor(Color.TRANSPARENT);
					b3.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
					b3.setPadding((int)(5*dipPx), (int)(5*dipPx), (int)(5*dipPx), (int)(5*dipPx));
					b3.setTextColor(Color.BLACK);
					b3.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(editor!=null){
								editor.putBoolean("dahadagosterme", true);
								editor.apply();}
							dialog.dismiss();
							
						}
					});
					 // Buttons are added bottom-up: no thanks, then remind later, then rate.
					 ll.addView(b3);
					 ll.addView(b2);
					 ll.addView(b1);
					
					
					
				dialog.setContentView(ll);
				
								

				dialog.show();
    		}
    		else {
    			if(editor!=null){
					editor.putInt("kackez", kackere+1);
					editor.apply();
    			}
    		}
    	}
	}
	
	/**
	 * Picks the esma to show from the last shown index and date. Once the saved day has ended
	 * (23:59:59 of that date) the card counts as new and the next index is used. Indices wrap from
	 * 98 to 0, so 99 names cycle. The button image shows read or unread, and tapping it saves the
	 * date and index and plays the reveal animations.
	 */
	private void esmaKontrol() {
		hcom.esmaAcildi();
		String s=settings.getString("sonesmatarihi", "01.01.2012");
		int id= settings.getInt("sonesmaid",0);
		
		Date esmad=pu.parseBaseStringtoDate(s);
		esmad.setHours(23);
		esmad.setMinutes(59);
		esmad.setSeconds(59);
		
		Date now=new Date();
		isEsmaYeni=esmad.getTime()<=now.getTime();
		
		esmaButton=(Button) getActivity().findViewById(R.id.button1);
		if(isEsmaYeni) 
			esmaButton.setBackgroundResource(R.drawable.esma_aktif_okunmamis);
		else 
			esmaButton.setBackgroundResource(R.drawable.esma_aktif_okunmus);
		
		
		esmaIv=(ImageView) getActivity().findViewById(R.id.imageView7);
		esmaIv.setImageResource(R.drawable.esma0);
		
		donenIv=(ImageView)getActivity().findViewById(R.id.imageView6);
		
		TextView tv=((TextView)getActivity().findViewById(R.id.textView2));
		
		String[] esmaisimleri=getResources().getStringArray(R.array.esmabaslik);
		String[] esmakisa=getResources().getStringArray(R.array.esmakisa);
		String[] esmauzun=getResources().getStringArray(R.array.esmauzun);
		
		int sayi;
		
		if(isEsmaYeni)
			sayi=id+1;
		else
			sayi=id;
		
		// Keeps the index inside 0..98; a new card after index 98 gives 99, which wraps to 0.
		if(sayi>98)
			sayi=0;
		if (sayi<0)
			sayi=0;
		

		try
		{
		// Title, short text and long text are joined with line breaks; a missing array entry
		// leaves whatever text was set before the failure.
		tv.setText(esmaisimleri[sayi]);
		tv.setText(tv.getText()+"\n"+esmakisa[sayi]);
		tv.setText(tv.getText()+"\n"+esmauzun[sayi]);
		}
		catch(Exception e)
		{
			
		}

		
		esmaL=(RelativeLayout) getActivity().findViewById(R.id.esmaLayout);
		final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        opts.inScaled = false;
        opts.inPurgeable=true;
		
		esmaL.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.e_bg,opts)));
		essv=(ScrollView) getActivity().findViewById(R.id.scrollView2);
		
		RelativeLayout.LayoutParams p=(RelativeLayout.LayoutParams) essv.getLayoutParams();
		
		
		esmaButton.setVisibility(View.VISIBLE);
		
	
		//butona giris animasyonu
		Animation a = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_left);
		a.setDuration(200);
		a.setInterpolator(new DecelerateInterpolator());
		esmaButton.startAnimation(a);
		
		
		Animation b=AnimationUtils.loadAnimation(mContext, R.anim.slide_in_left);
		b.setDuration(200);
		b.setInterpolator(new DecelerateInterpolator());
		
		Button hazine = (Button) getActivity().findViewById(R.id.button3);
		
		// The hadis button is shown and slid in only when bolge is below 2.
		if(bolge<2) {
			hazine.setVisibility(View.VISIBLE);
			hazine.startAnimation(b);
		}
		
		 esmaButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				
				int id= settings.getInt("sonesmaid",0);
				
				SharedPreferences.Editor edit=settings.edit();
				
				
				// The saved date marks this day as read, so until it ends esmaKontrol shows the
				// same index as already seen.
				edit.putString("sonesmatarihi", pu.parseHatimDateToString(new Date()));
				if(isEsmaYeni)
					id++;
				
				if(id>98)
					id=0;
				if (id<0)
					id=0;
				
				edit.putInt("sonesmaid", id);
				edit.apply();
				
				isEsmaYeni=false;
				isEsmaAcik=true;
				
				Animation a = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_left);
				a.setDuration(500);
				a.setInterpolator(new DecelerateInterpolator());
				esmaButton.startAnimation(a);
				a.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						
						esmaButton.setVisibility(View.GONE);

						
						// After the button slides out the card fades in; then the spinner image
						// rotates and, after 3 seconds, the placeholder fades out and the drawable
						// named "esma" plus the saved index fades in.
						esmaL.setVisibility(View.VISIBLE);

						final Animation b=AnimationUtils.loadAnimation(mContext, R.anim.fadein);
						b.setDuration(750);
						esmaL.startAnimation(b);
						b.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
				
								Animation donme = AnimationUtils.loadAnimation(mContext, R.anim.donme_efekti);
								donme.setInterpolator(new LinearInterpolator());
								
								donenIv.startAnimation(donme);
								
								Animation fadeOut = new AlphaAnimation(1, 0);
								fadeOut.setInterpolator(new AccelerateInterpolator());
								fadeOut.setStartOffset(3000);
								fadeOut.setDuration(200);

								
								fadeOut.setAnimationListener(new AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
										
										
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
										
										
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										
										int id= settings.getInt("sonesmaid",0);
										int resId;
										if(id>98||id<0)
											id=0;

										
										Animation fadeIn = new AlphaAnimation(0, 1);
										fadeIn.setInterpolator(new DecelerateInterpolator()); 
										fadeIn.setDuration(500);
										
										// The image is found by name, so the index read here must
										// match a drawable from esma0 to esma98.
										resId=getResources().getIdentifier("esma"+id,"drawable", mContext.getPackageName());
										esmaIv.setImageResource(resId);
										esmaIv.setAnimation(fadeIn);
										
									}
								});
								esmaIv.startAnimation(fadeOut);
								
								
								
							}
						});
						
						
						
					}
				});
				
				
				
				
			}
		});
		
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Margins follow the screen width; on a 1080-pixel-wide screen they are 98 at the sides
		// and 108 at the top.
		p.setMargins(dm.widthPixels/11, dm.widthPixels/10, dm.widthPixels/11, 0);
		essv.setLayoutParams(p);
		
		
		
		
	}


	
	
	
	public void hadisClick(View v) {

		Intent intent = new Intent(mContext, HazineGosterenActivity.class);
		startActivity(intent);

	}

	
	/**
	 * Shows the explanation popup with two texts read from assets for the device language. For
	 * languages other than Turkish, English or German it returns without a popup, so
	 * "okuduveanladimi" stays unset and the popup is tried again on the next creation.
	 */
	private void rulesPopup()
	{
		
			final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		    dialog.setContentView(R.layout.izahat_popup);
		    dialog.setCancelable(false);
		    //get reference to the views
		    TextView icerik1=(TextView)dialog.findViewById(R.id.textView1);
		    TextView icerik2=(TextView)dialog.findViewById(R.id.textView2);
		    Button btn=(Button)dialog.findViewById(R.id.button1);
		    InputStream fis = null;
		    
		    String prefix;
		    
		    if(Locale.getDefault().getLanguage().equals("tr"))
		    	prefix="tr";
		    else if(Locale.getDefault().getLanguage().equals("en"))
		    	prefix="en";
		    else if (Locale.getDefault().getLanguage().equals("de"))
		    	prefix="de";
		    else
		    	return;

		    
		    
		try { 
		    try
		    {
			    fis = mContext.getAssets().open("aciklama1-"+prefix+".txt");
		    }catch (IOException e1) {	e1.printStackTrace(); }
		    // The asset is read in 2048-byte chunks, each decoded as UTF-8 and appended, and the
		    // result is shown as HTML.
		    byte[] buffer = new byte[2048];
		    StringBuffer fileContent = new StringBuffer("");

		    try
		    {
			    int okunan;
			    while ( (okunan = fis.read(buffer)) != -1 )
			    {
			        fileContent.append(new String(buffer, 0, okunan, "UTF-8"));
			    }
			    fis.close();
			    icerik1.setText(Html.fromHtml(fileContent.toString()));
		    }catch (IOException e) { e.printStackTrace(); } 
		}catch(Exception e) {}   
		
		
		try { 
		    fis = null;
		    try
		    {
			    fis = mContext.getAssets().open("aciklama2-"+prefix+".txt");
		    }catch (IOException e1) {	e1.printStackTrace(); }
		    byte[] buffer = new byte[2048];
		    StringBuffer fileContent = new StringBuffer("");

		    try
		    {
			    int okunan;
			    while ( (okunan = fis.read(buffer)) != -1 )
			    {
			        fileContent.append(new String(buffer, 0, okunan, "UTF-8"));
			    }
			    fis.close();
			    icerik2.setText(Html.fromHtml(fileContent.toString()));
		    }catch (IOException e) { e.printStackTrace(); } 
		}catch(Exception e) {}

		    
		    

		    btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isDialog=false;
					settings.edit().putBoolean("okuduveanladimi", true).apply();
					dialog.dismiss();
				}
			});
		    isDialog=true;
		    //now that the dialog is set up, it's time to show it    
		    dialog.show();
	}

	
	/**
	 * Shows the what's-new dialog, which cannot be cancelled outside its button; isDialog stays
	 * true until the button closes it.
	 */
	private void mmnew()
	{
		
			final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		    dialog.setContentView(R.layout.whats_new);
		    dialog.setCancelable(false);
		    //get reference to the views
		    
		    Button btn=(Button)dialog.findViewById(R.id.button1);

		    btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isDialog=false;
					dialog.dismiss();
				}
			});
		    isDialog=true;
		    //now that the dialog is set up, it's time to show it    
		    dialog.show();
	}
	
	
	private class WeatherPageListener extends ViewPager.SimpleOnPageChangeListener {
		
		@Override
		public void onPageSelected(int position) {

		}
	
	}
	
	/**
	 * Two weather pages: position 1 shows today's detail (weekday, high, low, icon) and position 0
	 * a row per day. Days three to five appear only when the third day's high or low is nonzero.
	 */
	private class HavaPagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			return 2;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public Object instantiateItem(View collection, int position) {
			int resId;
			View v = new View(mContext);
			if( position==1 ) {
				try {
					v = ((LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
							R.layout.havadurumu, null);
					
					Calendar c=Calendar.getInstance();
					
					try {
						TextView gunTv = (TextView) v.findViewById(R.id.gunAdi);
						gunTv.setText("" +  getResources().getStringArray(R.array.haftaningunleri)[c.get(Calendar.DAY_OF_WEEK)-1]);

						TextView havabilgiTv = (TextView) v.findViewById(R.id.durumAdi);
						havabilgiTv.setText("");
						ImageView iv = (ImageView) v.findViewById(R.id.durumIv);
						
						TextView dereceTv = (TextView) v.findViewById(R.id.suanDerece);
						
						// The large reading shows the first day's high value.
						dereceTv.setText(""+String.format("%d", hdurumu.getBirinciH()));
						
						TextView htv = (TextView)v.findViewById(R.id.bgnH);
						TextView ltv = (TextView)v.findViewById(R.id.bgnL);
						
						
						htv.setText(" H:" + String.format("%d", hdurumu.getBirinciH()));
						ltv.setText(" L:" + String.format("%d", hdurumu.getBirinciL()));
						
						
						
						// Icons are drawables named "hava" plus the code from returnCode; a name
						// that resolves to 0 leaves the icon unchanged.
						resId= getResources().getIdentifier("hava"+hdurumu.returnCode(hdurumu.getBirv()),"drawable", getActivity().getPackageName());
						if(resId!=0)
							iv.setImageResource(resId);
					} catch (Exception e) {
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(position==0){ 
				try {
					v = ((LayoutInflater) getActivity()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
							R.layout.havadurumuiki, null);
					
					Calendar c=Calendar.getInstance();
					LinearLayout t=(LinearLayout) v.findViewById(R.id.birinciGun);
					TextView tv1 = (TextView) t.getChildAt(0);
					TextView tv2 = (TextView) t.getChildAt(1);
					ImageView iv = (ImageView) t.getChildAt(2);
					
					try {
						tv1.setText(new SimpleDateFormat("EEE").format(c.getTime()));
						tv2.setText(String.format("%d", hdurumu.getBirinciL()) + "/"
								+ String.format("%d", hdurumu.getBirinciH()));
						resId = getResources ().getIdentifier("hava"+hdurumu.returnCode(hdurumu.getBirv()),"drawable", getActivity().getPackageName());
						if(resId!=0)
							iv.setImageResource(resId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					LinearLayout iki=(LinearLayout) v.findViewById(R.id.ikinciGun);
					// The calendar moves one day per row, so each row's short weekday name matches
					// its forecast day.
					c.add(Calendar.DAY_OF_YEAR, 1);
					tv1 = (TextView) iki.getChildAt(0);
					tv2 = (TextView) iki.getChildAt(1);
					iv = (ImageView) iki.getChildAt(2);
		
					tv1.setText(new SimpleDateFormat("EEE").format(c.getTime()));
					try {
						tv2.setText(String.format("%d", hdurumu.getIkinciL()) + "/"
								+ String.format("%d", hdurumu.getIkinciH()));
						resId = getResources ().getIdentifier("hava"+hdurumu.returnCode(hdurumu.getIkiv()),"drawable", getActivity().getPackageName());
						if(resId!=0)
							iv.setImageResource(resId);
					} catch (Exception e) {
					}
					
			
					// A third day with both values 0 counts as missing, so rows three to five stay
					// hidden.
					if (hdurumu.getUcuncuH()!=0||hdurumu.getUcuncuL()!=0)
					{
						LinearLayout uc=(LinearLayout) v.findViewById(R.id.ucuncuGun);
						c.add(Calendar.DAY_OF_YEAR, 1);
						uc.setVisibility(View.VISIBLE);
						tv1 = (TextView) uc.getChildAt(0);
						tv2 = (TextView) uc.getChildAt(1);
						iv = (ImageView) uc.getChildAt(2);
				
						try {
							tv1.setText(new SimpleDateFormat("EEE").format(c.getTime()));
							tv2.setText(String.format("%d", hdurumu.getUcuncuL()) + "/"
									+ String.format("%d", hdurumu.getUcuncuH()));
							resId = getResources ().getIdentifier("hava"+hdurumu.returnCode(hdurumu.getUcv()),"drawable", getActivity().getPackageName());
							if(resId!=0)
								iv.setImageResource(resId);
						} catch (Exception e) {
						}
						
						
						
						LinearLayout dort=(LinearLayout) v.findViewById(R.id.dorduncuGun);
						c.add(Calendar.DAY_OF_YEAR, 1);
						dort.setVisibility(View.VISIBLE);
						tv1 = (TextView) dort.getChildAt(0);
						tv2 = (TextView) dort.getChildAt(1);
						iv = (ImageView) dort.getChildAt(2);
						
						try {
							tv1.setText(new SimpleDateFormat("EEE").format(c.getTime()));
							tv2.setText(String.format("%d", hdurumu.getDorduncuL()) + "/"
									+ String.format("%d", hdurumu.getDorduncuH()));
							resId = getResources ().getIdentifier("hava"+hdurumu.returnCode(hdurumu.getDortv()),"drawable", getActivity().getPackageName());
							if(resId!=0)
								iv.setImageResource(resId);
						} catch (Exception e) {
						}
						
						
						LinearLayout bes=(LinearLayout) v.findViewById(R.id.besinciGun);
						c.add(Calendar.DAY_OF_YEAR, 1);
						bes.setVisibility(View.VISIBLE);
						tv1 = (TextView) bes.getChildAt(0);
						tv2 = (TextView) bes.getChildAt(1);
						iv = (ImageView) bes.getChildAt(2);
							
						try {
							tv1.setText(new SimpleDateFormat("EEE").format(c.getTime()));
							tv2.setText(String.format("%d", hdurumu.getBesinciL()) + "/"
									+ String.format("%d", hdurumu.getBesinciH()));
							resId = getResources ().getIdentifier("hava"+hdurumu.returnCode(hdurumu.getBesv()),"drawable", getActivity().getPackageName());
							if(resId!=0)
								iv.setImageResource(resId);
							} catch (Exception e) {
								e.printStackTrace();
							}
						
						
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					
				}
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

		@Override
		public void startUpdate(View container) {
		}

	}	
	
	

	/**
	 * Shows the times for the day this many days after today's imsak, updates that page's
	 * Gregorian and Hijri text, and saves the position so the tick loop knows whether today is
	 * shown.
	 */
	private class DateListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			tarihPagerCurrentItem=position;
			Calendar c=Calendar.getInstance();
			c.setTime(bugun.getImsak());
			c.add(Calendar.DAY_OF_YEAR, position);
			Gun birgun = vh.getTarihtekiVakit(c.getTime());
			// Pages are found by the position tag set in TarihPagerAdapter; a page the pager has
			// not built yet gives null and throws here.
			TextView miladiTv=(TextView) datePager.findViewWithTag(position).findViewById(R.id.textView2);
			TextView hicriTv=(TextView) datePager.findViewWithTag(position).findViewById(R.id.textView1);
			miladiTv.setText(pu.parseDtoAyinGunu(c.getTime())+" "+new SimpleDateFormat("MMMMMM").format(c.getTime())+" "+new SimpleDateFormat("yyyy").format(c.getTime()));
			HicriHesaplayici ht = new HicriHesaplayici(c,hicriduzeltme,getActivity());
			// Hijri months are numbered from 1, so 1 is subtracted to index the month names array.
			hicriTv.setText(String.format("%d", ht.getHijriDay())+" "+getResources().getStringArray(R.array.hicriaylar)[ht.getHijriMonth()-1]+" "+String.format("%d",ht.getHijriYear()));
			vakitleriYerlestir(birgun);
			
		}
	
}
	
	
	
	/**
	 * Date pages, one fewer than the number of days with stored times. Each page is built with
	 * today's Gregorian and Hijri text, and DateListener rewrites the selected page with its own
	 * date.
	 */
	private class TarihPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return vh.getVakitliGunSayisi()-1;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			LinearLayout ll = new LinearLayout(collection.getContext());
			ll.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ll.setOrientation(LinearLayout.HORIZONTAL);
			TextView hicriTv = new TextView(collection.getContext());
			hicriTv.setId(R.id.textView1);
			TextView miladiTv = new TextView(collection.getContext());
			miladiTv.setId(R.id.textView2);
			hicriTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT,0.5f));
			miladiTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT,0.5f));
			hicriTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			miladiTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			
			hicriTv.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			miladiTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			hicriTv.setTextColor(getResources().getColor(R.color.beyaz));
			miladiTv.setTextColor(getResources().getColor(R.color.beyaz));
			miladiTv.setTypeface(null, Typeface.BOLD);
			
			
			Calendar c= Calendar.getInstance();
			c.setTime(bugun.imsak);
			miladiTv.setText(pu.parseDtoAyinGunu(c.getTime())+" "+new SimpleDateFormat("MMMMMM").format(c.getTime())+" "+new SimpleDateFormat("yyyy").format(c.getTime()));
			hicriTv.setText(String.format("%d", hc.getHijriDay())+" "+getResources().getStringArray(R.array.hicriaylar)[hc.getHijriMonth()-1]+" "+String.format("%d",hc.getHijriYear()));
			ll.addView(miladiTv);
			ll.addView(hicriTv);
			// The position tag is what DateListener uses to find this page again.
			ll.setTag(position);
			((ViewPager) collection).addView(ll, 0);

			return ll;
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

		@Override
		public void startUpdate(View container) {

		}

	}

/**
 * Handles a switch between GPS and city pages: saves the choice and resets "kurmagunu" to 0,
 * rebuilds vh and the next time, clears kerahat and calls the host's kur. It reloads stale times
 * and refreshes the page text. The GPS page asks for a location, city pages stop location updates.
 * Weather and the date pager are rebuilt afterwards.
 */
private class SehirPageListener extends ViewPager.SimpleOnPageChangeListener {
	@Override
	public void onPageSelected(int position) {

		navAyarla(position);
		
		
		
		if(aktifSehir!=position) {
			SharedPreferences settings=getActivity().getSharedPreferences("AYARLAR", 0);
		    
	        SharedPreferences.Editor edit=settings.edit();
	        edit.putInt("aktifsehir", position);
	        edit.putLong("kurmagunu",0);
	        edit.apply();
 
		}
		aktifSehir=position;
				isUpdating=true;

				vh = new VakitHelper(mContext);
				
				
				bugun = vh.getBugun();
				sonrakiVakit = vh.getSonrakiVakit();
				isUpdating=false;
				keraatIv.setVisibility(View.INVISIBLE);
				isKerahatStarted=false;
				
				 hcom.kur(getActivity());
				
				// Times are downloaded again when vh reports the remaining days used up or the
				// stored times out of date.
				if(vh.isRemainingOut()||vh.isOutOfDate()) {
					vakitleriYukle();
				}
				
				manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
				
				
				if(position==1) {
					((SehirPagerAdapter) sehirPager.getAdapter()).myUpdate1(sehirView);
				}
				if(position==2) {
					((SehirPagerAdapter) sehirPager.getAdapter()).myUpdate2(sehirView);
				}
				
		
				if (!vh.isOutOfDate())
					vakitleriYerlestir(bugun);
				if (aktifSehir == 0) {
					((SehirPagerAdapter) sehirPager.getAdapter()).myUpdate0(
							sehirView);
					checkPermissionAndRequestLocation();

					if (vh.getSehir().equals(""))
						sehirAdiGetir();

				}
				else
				{
					try {

					// City pages take no GPS city name, so a pending name result is dropped.
					handler.removeMessages(SEHIR_ADI_GELDI);	
					
					if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
							manager.removeUpdates(locationListener);
					}


					} catch(Exception e)
					 {
					 }
					
				}
				havaDurumuGetir();
				
				// The date pager gets a new adapter so its page count and dates follow the newly
				// selected location.
				if (datePager != null)
					datePager.setAdapter(new TarihPagerAdapter());
				
	}
	
}



	/**
	 * On a thread, turns the stored coordinates into a place. In localized mode it saves country
	 * and city for location 0; when the country code changes, that location's stored calculation
	 * choices are removed. Otherwise the city name goes into "navsehir". vh is rebuilt and
	 * SEHIR_ADI_GELDI is posted so the UI thread updates the GPS page.
	 */
	private  void sehirAdiGetir()
	{
		new Thread(){
			@Override
			public void run() {
				try {
				WeatherHelper2 wh = new WeatherHelper2();
				// A failed lookup, or one that returns no address, throws inside the try and ends
				// the thread without any UI update.
				Address s = wh.getCityFromLatLon(getActivity(), vh.getLat(), vh.getLon());
				String sehirAdi=WeatherHelper2.getCityName(s);
				
				if(vh.isLocalizedInit()) {
		    		SharedPreferences shr = getActivity().getSharedPreferences("SEHIRLER", 0);
		    		SharedPreferences.Editor edit = shr.edit();

		    		if (!vh.getCalculationSettings().getCountryCode().equalsIgnoreCase(s.getCountryCode())) {
		    			edit.putString("sehir0countrycode", s.getCountryCode());
		    			edit.remove("sehir0isauto");
		    			edit.remove("sehir0methoddisplayid");
		    			edit.remove("sehir0methodid");
		    			edit.remove("sehir0juristic");
		    			edit.remove("sehir0hilatmethod");
		    			edit.remove("sehir0cfajr");
		    			edit.remove("sehir0csunrise");
		    			edit.remove("sehir0cdhuhr");
		    			edit.remove("sehir0casr");
		    			edit.remove("sehir0cmagrib");
		    			edit.remove("sehir0cisha");
					}
		    		 edit.putString("sehir0ulkeadi", s.getCountryName());
					edit.putString("sehir0sehiradi", sehirAdi);
					edit.apply();
					
					
		    	}
		    	else {
		    		
		    		SharedPreferences ayar = getActivity().getSharedPreferences("ULKE", 0);
		    		SharedPreferences.Editor edit = ayar.edit();
					edit.putString("navsehir", sehirAdi);
					edit.apply();
		    	}
				isUpdating = true;

				vh=new VakitHelper(getActivity());
				
				isUpdating = false;
				handler.sendEmptyMessage(SEHIR_ADI_GELDI);
				
				} catch(Exception e)
				{
					
				}
				
				
			}
			
			
		}.start();
		
	}	
	
	
	/**
	 * On a thread, fetches weather by coordinates in localized mode or on the GPS page, otherwise
	 * by country and city name. A non-null result is stored in hdurumu and HAVA_DURUMU_GELDI is
	 * posted so the pager is rebuilt on the UI thread.
	 */
	private void havaDurumuGetir()
	{
		new Thread(){
			@Override
			public void run() {


				try {
                WeatherHelper2 wh=new WeatherHelper2();
                if(vh.isLocalizedInit()||aktifSehir==0) {
                    hdurumu=wh.getWeatherCity(vh.getLat(), vh.getLon(),isCelcius, getActivity());
                }
                else {
                hdurumu=wh.getWeatherCity(vh.getUlke(), vh.getSehir(), true);
                }

              
                if(hdurumu!=null)
                    handler.sendEmptyMessage(HAVA_DURUMU_GELDI);
            } catch(Exception e)
            {

            }
				
				
			}
			
		}.start();
		
		
	}


	/**
	 * Answers permission results by request code: granted location asks for a fix, granted phone
	 * and SMS (code 1) opens the namazdayim dialog, and denied location moves the pager off the
	 * GPS page to the first city.
	 */
	private  class PermissionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.getAction().equals("com.draverio.ezanvakti.permission_granted")) {

				if (intent.getIntExtra("code", -1) == REQUEST_LOCATION) {
					requestLocation();
				}

				if (intent.getIntExtra("code", -1) == 1) {
					namazdayimOnayAl();
				}

			} else if (intent.getAction().equals("com.draverio.ezanvakti.permission_not_granted")) {
				// burda izin verilmeyenler

				if (intent.getIntExtra("code", -1) == REQUEST_LOCATION) {

					// Leaving page 0 fires SehirPageListener, which stops location updates for the
					// city page.
					if (sehirPager.getAdapter().getCount() > 1)
						sehirPager.setCurrentItem(1);
				}

			}

		}


	}


		/**
		 * Builds the location pages. City pages show the city name and a method line: blank when
		 * the active city has an id above 0, otherwise the name of the calculation method. The GPS
		 * page shows the place name with "(GPS)" and the time since the last fix, and its view is
		 * kept in sehirView.
		 */
		private class SehirPagerAdapter extends PagerAdapter {

			@Override
			public int getCount() {
				return sehirSayisi;
			}

			@Override
			public Object instantiateItem(View collection, int position) {
				
				View v = ((LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.navinfo, null);
						
				
				TextView tv1 = (TextView) v.findViewById(R.id.textView1);
				TextView tv2 = (TextView) v.findViewById(R.id.aeksi);
				TextView tv3 = (TextView) v.findViewById(R.id.textView3);
				
				if(position==1)
					tv1.setText(sehir);
				if(position==2)
					tv1.setText(sehir2);
				if(position>0) {
					if(vh.getActiveCityID()>0) {
						tv2.setText(" ");
					}
					else if (vh.isLocalizedInit()) {
						tv2.setText(yontemler.get(vh.getCalculationSettings().getDisplayId()));
					}
					else {
						tv2.setText(yontemler.get(settings.getInt("calculationmethod", 0)));
					}
					tv3.setVisibility(View.GONE);
				}
				else {
					tv3.setVisibility(View.INVISIBLE);
				}
				

				if (position == 0)
				{
					tv2.setText(getString(R.string.guncelleme) + gecenSure(vh.getNavDate()));						
					tv1.setText(vh.getNavSehir() + "(GPS)");
					sehirView = v;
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

			@Override
			public void startUpdate(View container) {
			}

			
			/**
			 * Rewrites the GPS page in place with the current place name and the time since the
			 * last fix; a null view, before page 0 has been built, is ignored.
			 */
			public void myUpdate0(View v) {
			
				if(v!=null) {
				
				
				try {
					TextView tv1 = (TextView) v.findViewById(R.id.textView1);
					TextView tv2 = (TextView) v.findViewById(R.id.aeksi);
					
					TextView tv3 = (TextView) v.findViewById(R.id.textView3);
					tv3.setVisibility(View.VISIBLE);
					tv2.setText(getString(R.string.guncelleme) + gecenSure(vh.getNavDate()));
					tv2.invalidate();
				
					tv1.setText(vh.getNavSehir()+"(GPS)");
				} catch (Exception e) {
				}
				}
			}

			/**
			 * Writes the first city's name into the given view and blanks its method line; a null
			 * view is ignored.
			 */
			public void myUpdate1(View v) {
			
				if(v!=null) {
				try {
					TextView tv1 = (TextView) v.findViewById(R.id.textView1);
					TextView tv2 = (TextView) v.findViewById(R.id.aeksi);
					
					TextView tv3 = (TextView) v.findViewById(R.id.textView3);
					tv3.setVisibility(View.INVISIBLE);
					tv2.setText(" ");
					tv1.setText(sehir);
				} catch (Exception e) {
				}
				}
				
				
			}

			/**
			 * Writes the second city's name into the given view and blanks its method line; a null
			 * view is ignored.
			 */
			public void myUpdate2(View v) {
			
				if(v!=null) {
				try {
					TextView tv1 = (TextView) v.findViewById(R.id.textView1);
					TextView tv2 = (TextView) v.findViewById(R.id.aeksi);
					TextView tv3 = (TextView) v.findViewById(R.id.textView3);
					tv3.setVisibility(View.INVISIBLE);
					tv2.setText(" ");
					tv1.setText(sehir2);
				} catch (Exception e) {
				}
			}
				
				
			}
		}
 

	
	
}
