/*
 * Runs as the prayer-time warning screen: it decides whether an incoming alarm is still current,
 * re-arms the app's alarms, and either closes at once or shows a countdown, a daily saying, a
 * verse, a snooze spinner and an ad, while playing a sound, vibrating or staying silent according
 * to ringer mode and settings. Most of the work is in onCreate. Notify-only mode, an alarm more
 * than five minutes late or not for the upcoming time, and a disabled warning all end in alarmKur
 * and finish. The Handler runs the 15-minute auto-close poll (what 1), reloads the verse after a
 * download (66) and reloads the saying after a background fetch (77). The "AYARLAR" preferences,
 * the MediaPlayer with its isPlaying flag, the baslama start time and the encoded verse index
 * sonGosterilenAyet are shared across these paths.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.draverio.ezanvakti.kuran.Ayet;
import com.draverio.ezanvakti.kuran.MealVT;
import com.draverio.ezanvakti.kuran.ResourceHelper;
import com.draverio.ezanvakti.util.ContextHelper;
import com.draverio.ezanvakti.util.EzanAlarmManager;
import com.draverio.ezanvakti.util.EzanDeviceManager;
import com.draverio.ezanvakti.util.Hazine;
import com.draverio.ezanvakti.util.HazineHelper;
import com.draverio.ezanvakti.util.HazineVT;
import com.draverio.ezanvakti.util.NetworkHelper;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.ui.EzanButton;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvaktiproplus.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UyariVerenActivity extends Activity
{
	/**
	 * Source of the sound choice, the upcoming prayer time, the per-time warning switch and the
	 * network check used throughout.
	 */
	private VakitHelper vh;
	private String okunanVakitAdi;
	/**
	 * Stays -1 unless the launching intent carries extras. It selects the sound, the header image
	 * and the saying, and gives the notification id vakitSirasi+10.
	 */
	private int vakitSirasi=-1;
	MyReceiver receiver;
	/**
	 * Start reference for elapsed-time checks in the receiver, the auto-close handler and
	 * onResume. Once the dialog is shown it is replaced by the alarm's own time.
	 */
	private Date baslama;
	private HazineHelper hazineHelper;
	PublisherAdView publisherAdView;
	PublisherAdRequest publisherRequest;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		// acquire(15000) keeps the CPU running for at most 15 seconds while setup runs. The lock
		// then lapses by its timeout.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Uyari Vakti");
		wl.acquire(15000);
		
		// Set before any early exit so that baslama is non-null for the receiver and handler.
		baslama=new Date();	
		vh = new VakitHelper(getBaseContext());
		SharedPreferences prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
		// The locale string is passed to the server fetch in threadBaslat.
		mLng = EzanDeviceManager.getLocaleString(prefs.getInt("local", 0));
		
		// In notify-only mode no UI is built. onPause is called by hand before finish so that
		// pending auto-close messages and the keep-screen-on flag are cleared.
		if(vh.isNotifyOnly()){
			alarmKur();	
			onPause();
			finish();
		}
		else{

			sender=getIntent();

			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			if (Build.VERSION.SDK_INT>=19) {
				sendBroadcast(new Intent("com.draverio.ezanvakti.WEAR_UPDATE"));
			}


			settings= getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
			isEzanDuasiOkunsun = settings.getBoolean("ezanduasi", false);
			bolge = settings.getInt("local", 0);
			isAutoClose=settings.getBoolean("isautoclosepopup", true);
			ContextHelper.setLocale(this, settings);

			isAdjustRingtone = settings.getBoolean("adjustringtone", true);


			// The snooze flag is cleared because this warning is now firing. The snooze button
			// sets it to true again.
			Editor edit=settings.edit();
			edit.putBoolean("isertelendi", false);
			edit.apply();
			alarmKur();
			
			// Spinner labels for 5, 10 and 15 minutes. Spinner position p is turned back into
			// (p+1)*5 minutes in the snooze handler.
			String[] dklar={ String.format("%d",5) +getString(R.string.dk) , String.format("%d",10) + getString(R.string.dk) , String.format("%d",15) + getString(R.string.dk)};


			// Without extras, vakitSirasi stays -1, time stays 0 and saat stays null. The
			// staleness check below then closes the activity.
			if(sender.hasExtra("vakitAdi")){
				okunanVakitAdi=sender.getExtras().getString("vakitAdi");
				vakitSirasi=sender.getExtras().getInt("vakitSirasi");
				time=sender.getExtras().getLong("saat");
				saat=new Date();
				saat.setTime(sender.getExtras().getLong("saat"));



			}

			// -1 means play nothing. Values below 20 index the bundled sesler array, and higher
			// values use the file path from vh.
			ses=vh.getUyariSesi(vakitSirasi);
			String path = vh.getUyariPath(vakitSirasi);

			// Registers for this action and then broadcasts it. Each open instance compares the
			// current time with its own baslama and closes once more than 120000 ms have passed.
			receiver = new MyReceiver();
			IntentFilter screenStateFilter = new IntentFilter();
			screenStateFilter.addAction("com.draverio.ezanvakti.uyariverildi");
			registerReceiver(receiver, screenStateFilter);
			sendBroadcast(new Intent("com.draverio.ezanvakti.uyariverildi"));
			// Stale if the alarm time is more than 300000 ms in the past. For example, an alarm
			// for 08:00 arriving at 08:06 gives 360000 and closes. It is also stale if the next
			// upcoming time has a different index. With no extras, time is 0, so the elapsed value
			// is huge.
			if( (new Date().getTime()-time)>5*60000 || vh.getSonrakiVakit().getVakitSirasi()!=vakitSirasi)
			{
				// In a fresh instance mp is still null here, so this guard makes the stop a no-op.
				try{if(mp!=null && mp.isPlaying())mp.stop();}catch(Exception e){}
				cancelNotification();
				alarmKur();
				onPause();
				finish();
			}
			else
			{

				// Records the scheduled time of the last warning actually shown, in the same
				// "AYARLAR" file.
				Editor edit2 = prefs.edit();
				edit2.putLong("sonuyari", saat.getTime());
				edit2.apply();

				if(!vh.uyariVerilsinMi(vakitSirasi)){
					try{if(mp!=null && mp.isPlaying())mp.stop();}catch(Exception e){}
					alarmKur();
					onPause();
					finish();
				}
				else
				{
					setContentView(R.layout.uyaridialog_yeni);
					reklam=(LinearLayout) findViewById(R.id.reklamLayout);

					// The 15-minute auto-close counts from the alarm's time, not from launch. A
					// snoozed alarm set for 08:10 closes at 08:25.
					baslama=saat;
					LinearLayout l=(LinearLayout) findViewById(R.id.linearLayout3);
					ayetPaylasButton=(ImageView)findViewById(R.id.imageView5);

					File file=new File("/data/data/" + getPackageName() + "/databases/quran_translation.db3");
					File file2=new File("/data/data/" + getPackageName() + "/databases/quran.db3");

					// Region 8 needs the Arabic database quran.db3, and every other region needs
					// the translation database. If the needed file exists, linearLayout3 is hidden
					// and the next verse is shown; otherwise the verse index resets and the share
					// button is hidden.
					if((bolge==8 &&file2.exists()) || (bolge!=8 && file.exists())){
						sonGosterilenAyet=settings.getInt("vaktinsonayeti", 0);

						l.setVisibility(View.GONE);
						vaktinAyetiniGoster();
					}
					else{
						sonGosterilenAyet=0;
						ayetPaylasButton.setVisibility(View.GONE);
					}

					

					sp = (Spinner) findViewById(R.id.spinner1);
					ArrayAdapter aa;

					aa = new ArrayAdapter(this, R.layout.simple_list_item2, dklar);
					sp.setAdapter(aa);
					// Position 1 preselects 10 minutes.
					sp.setSelection(1);

					vakitImage=(ImageView) findViewById(R.id.imageView1);
					imageLayout=(RelativeLayout) findViewById(R.id.vakitImageLayout);

					reklam=(LinearLayout) findViewById(R.id.reklamLayout);

					tb=(ToggleButton) findViewById(R.id.toggleButton1);
					tb.setChecked(isAutoClose);
					// Persists the choice and updates the field. onResume reads the field to
					// decide whether to start the auto-close poll.
					tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							settings.edit().putBoolean("isautoclosepopup", isChecked).apply();
							isAutoClose=isChecked; 
						}
					});

					// An ad is created only when the admobid string resource is not empty. The
					// unit id comes from publisheradid.
					if(!getString(R.string.admobid).equals(""))
					{
						publisherAdView = new PublisherAdView(this);
						publisherAdView.setAdSizes(AdSize.SMART_BANNER);
						String publisherAdId = getString(R.string.publisheradid);
						publisherAdView.setAdUnitId(publisherAdId);

						if(reklam!=null){
							reklam.removeAllViews();
							reklam.addView(publisherAdView);
						}

						publisherRequest = new PublisherAdRequest.Builder().build();
						publisherAdView.loadAd(publisherRequest);
					}
					


					// Heights are in units of a 640-pixel-wide design and are scaled to the
					// screen. For case 4 on a 1080-px-wide display, 164*1080/640 = 276. Any other
					// index leaves the height at 0.
					int height=0;
					switch(vakitSirasi){
					case 1:
						height=107;
						vakitImage.setImageResource(R.drawable.vakit6);
						break;
					case 2:
						height=106;
						vakitImage.setImageResource(R.drawable.vakit1);
						break;
					case 3:
						height=107;
						vakitImage.setImageResource(R.drawable.vakit2);
						break;
					case 4:
						height=164;
						vakitImage.setImageResource(R.drawable.vakit3);
						break;
					case 5:
						height=140;
						vakitImage.setImageResource(R.drawable.vakit4);
						break;
					case 6:
						height=107;
						vakitImage.setImageResource(R.drawable.vakit5);
						break;
					}

					LinearLayout.LayoutParams lp=(LayoutParams) imageLayout.getLayoutParams();
					lp.height=height * dm.widthPixels/640;
					erteleBtn=(EzanButton) findViewById(R.id.button2);
					erteleBtn.setText(erteleBtn.getText().toString().toUpperCase());
					erteleBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							try{
							// Spinner positions 0, 1 and 2 become 5, 10 and 15 minutes.
							int ertelenecekDk=(sp.getSelectedItemPosition()+1)*5;
							Calendar cal = Calendar.getInstance();
							cal.add(Calendar.MINUTE,ertelenecekDk );
							// Re-launches this activity with the same extras, but "saat" is the
							// snooze time. This lets the staleness check pass when the alarm
							// fires.
							Intent intent = new Intent(getBaseContext(), UyariVerenActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("vakitAdi",okunanVakitAdi);
							intent.putExtra("vakitSirasi",vakitSirasi);
							intent.putExtra("saat",cal.getTimeInMillis());
							intent.putExtra("uyarisuresi",ses);

							if(cal.getTimeInMillis()<(new Date()).getTime())
								return;

							// A fixed request code with FLAG_UPDATE_CURRENT yields the same
							// PendingIntent each time. A later snooze therefore replaces the
							// earlier one instead of adding a second alarm.
							PendingIntent pendingIntent = PendingIntent.getActivity(UyariVerenActivity.this, 1111, intent,PendingIntent.FLAG_UPDATE_CURRENT);
							AlarmManager amg = (AlarmManager) getSystemService(ALARM_SERVICE);
							// A zero-length window asks for exact delivery on API 19+, where plain
							// set() may be deferred.
							if (Build.VERSION.SDK_INT>=19) {
								amg.setWindow(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 0, pendingIntent);
							}else{
								amg.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
							}


							SharedPreferences.Editor edit=settings.edit();
							edit.putBoolean("isertelendi",true);
							edit.apply();	
							if(isPlaying)mp.stop();

							// Releasing and nulling mp keeps onDestroy from touching the player
							// again.
							if(mp!=null)mp.release();
							mp=null;

							cancelNotification();
							onPause();
							}
							catch(Exception e){
								// Any failure closes the activity without the snooze flag being
								// written.
								e.printStackTrace();
								finish();
							}

							finish();
						}
					});
					am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

					sozLayout=(LinearLayout) findViewById(R.id.linearLayout2);
					
					try
					{

						// May start a background fetch that later re-enters through handler
						// message 77.
						hazineyiGoster();

						Button paylas=(Button)findViewById(R.id.button3);
						paylas.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if(isPlaying)mp.stop();
								// The shared image is built from the saying's two source fields
								// and its text.
								Uri bmpUri=NetworkHelper.createBitmap(getApplicationContext(),hazine.getKaynak() +" - " + hazine.getKaynak2(),hazine.getMessage(), false);
								if(bmpUri!=null)
								{
									Intent shareIntent = new Intent(Intent.ACTION_SEND);
									shareIntent.setType("image/png");

									shareIntent.putExtra(Intent.EXTRA_STREAM,bmpUri);
									startActivity(Intent.createChooser(shareIntent, "Share"));
								}
							}
						});
					}
					catch(Exception e){}


					tv=(EzanTextView) findViewById(R.id.textView1);
					// Minutes left, rounded up by adding 1. For example, 14 min 30 s gives
					// 870000/60000 = 14, and adding 1 gives 15.
					int kalandk=(int)( vh.getSonrakiVakit().getVakitSaati().getTime()-(new Date()).getTime() )/60000+1;
					String ss= okunanVakitAdi + " " + getString(R.string.vaktine)  + " " + String.format("%d",kalandk) + " " + getString(R.string.dkkaldi)  ;
					tv.setText(ss);

					btn=(Button)findViewById(R.id.button1);
					btn.setText(btn.getText().toString().toUpperCase());
					// Dismiss: stops and frees the player, removes the notification, re-arms
					// alarms and closes.
					btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {	
							try{
								if(isPlaying)mp.stop();
								if(mp!=null)mp.release();
								mp=null;
							}catch(Exception e){}
							cancelNotification();
							
							alarmKur();
							onPause();
							finish();
						}

					});
					am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

					String neYap="CAL";

					// Only a ringer mode other than normal consults the setting: 0 means silent, 1
					// means vibrate, 2 means play. Any other value keeps "CAL".
					if(am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL){
						switch(vh.getSessizdeNeYap())
						{
						case 0:
							neYap="SESSIZ";
							break;
						case 1:
							neYap="TITRE";
							break;
						case 2:
							neYap="CAL";
							break;
						}
					}

					// !isPlaying prevents a second start, and ses == -1 disables sound.
					if(neYap.equals("CAL") && !isPlaying && ses!=-1)
					{
						try{	
							// Points the volume keys at the ring stream. The ring volume is
							// written back with its current value.
							if(isAdjustRingtone){
								setVolumeControlStream(AudioManager.STREAM_RING);
								am.setStreamVolume(AudioManager.STREAM_RING, am.getStreamVolume(AudioManager.STREAM_RING), 0);
							}

						}catch(Exception e){}

						try
						{
							mp=new MediaPlayer();					
							mp.reset();
							if(isAdjustRingtone)
								mp.setAudioStreamType(AudioManager.STREAM_RING);

							try {
								// With ring adjustment on, normal mode plays on the ring stream.
								// Otherwise the player switches to the music stream, so the chosen
								// sound is still heard while the ringer is silenced or vibrating.
								if (am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL && isAdjustRingtone) {
									mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
								}
							} catch (Exception e1) {
							}
							mp.setLooping(false);

							// Indexes 0–19 map to the 20 raw resources in sesler.
							if(ses < 20)
							{
								final Resources res = getResources();
								final AssetFileDescriptor afd = res.openRawResourceFd(sesler[ses]);
								mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()); 
								afd.close();
								mp.prepare();
							}
							else
							{
								mp.setDataSource(path);	
								mp.prepare();
							}

							try
							{
								TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
								// During an active call the warning plays at 15% volume. If the
								// check fails, it plays at full volume.
								if(tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK)
									mp.setVolume(0.15f, 0.15f);	
								else
									mp.setVolume(1.0f, 1.0f);
							}
							catch(Exception e)
							{
								mp.setVolume(1.0f, 1.0f);
							}

							isPlaying=true;
							mp.start();

							// When playback ends, the flag is cleared and the stop button is
							// hidden.
							mp.setOnCompletionListener(new OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer arg0) {
									try
									{
										isPlaying=false;
									}
									catch(Exception e)
									{
										return;
									}
									try {
										(findViewById(R.id.button6)).setVisibility(View.INVISIBLE);
									} catch (Exception e) {
									}
									catch(Throwable t)
									{

									}
								}
							});


						}catch(Exception e){}				
					}
					else if(neYap.equals("TITRE") ){
						Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
						v.vibrate(1000);
					}

					// The stop button halts playback and hides itself. The player is kept for
					// onDestroy to release.
					Button b=(Button)findViewById(R.id.button6);
					b.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if(mp!=null && mp.isPlaying()){
								mp.stop();
							}
							v.setVisibility(View.INVISIBLE);
						}
					});

					Button ayarButton=(Button)findViewById(R.id.button5);
					ayarButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogAc();
						}
					});

					// Runs after hazineyiGoster, so the notification carries the saying when one
					// was found synchronously.
					notifyThis();
				}
			}
			
		}
	}

	PowerManager.WakeLock wl;

	/**
	 * Closes this instance when a newer warning's broadcast arrives more than two minutes after
	 * baslama.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.draverio.ezanvakti.uyariverildi")){
				Date d = new Date();
				if(d.getTime()-baslama.getTime()>120000){
					handler.removeMessages(0);
					onPause();
					finish();
					isPlaying=false;
				}
			}
		}
	}

	/**
	 * Formats elapsed time since s. 0 yields an empty string. Under a minute it uses
	 * R.string.simdi, under an hour it gives minutes, and under a day it gives hours and minutes.
	 * For example, 3 h 25 min gives 12300000/3600000 = 3, then 205 - 60*3 = 25. Beyond that it
	 * gives whole days.
	 */
	private String gecenSure(long s){
		String s1 = "";
		
		if (s==0) {
			s1 = "";
		}else{
			
			try {
				s1 = "";
				Date d = new Date();
				long fark = d.getTime()-s;
				long dk = 60000;
				if (fark<dk) {
					s1 = getString(R.string.simdi);
				}else if (fark<60*dk) {
					s1 = String.format("%d", fark/dk) + " " + getString(R.string.dkonce);
				}else if (fark<60*dk*24) {				
					s1 = String.format("%d", (fark/(60*dk))) + " " + getString(R.string.saat) + " " + (fark/dk - 60*(fark/(60*dk))) + " " + getString(R.string.dkonce);				
				}else {
					s1 = String.format("%d", (fark/(60*dk*24))) + " " + getString(R.string.gonce);			
				}
			} catch (Exception e) {
			}
			
		}
		
		return s1;
	}
	
	/**
	 * Shows the time since the alarm. It starts the auto-close poll after 10 ms when enabled, and
	 * reloads the ad when more than 30 s have passed since baslama.
	 */
	public void onResume() {
		super.onResume();
		try
		{
			
			TextView stv = (TextView)findViewById(R.id.textView10);
			
			stv.setText(gecenSure(time));

			if(isAutoClose)
				handler.sendEmptyMessageDelayed(1, 10);
			if(publisherAdView!=null){
				publisherAdView.resume();
				if(new Date().getTime()-baslama.getTime()>30*1000){
					publisherAdView.loadAd(publisherRequest);}
			}
		}
		catch(Exception e)
		{

		}

	}
	
	public void onDestroy(){
		try{
			// Both calls share one try. The receiver is null on the notify-only path, and the ad
			// view is null when no ad was created.
			unregisterReceiver(receiver);
			publisherAdView.destroy();}
		catch(Exception e){}

		if(mp!=null)mp.release();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(mp!=null && mp.isPlaying())
			mp.stop();
		return true;
	};

	@Override
	public void onPause() {
		super.onPause();
		// Cancels the auto-close poll. Several paths call this by hand just before finish.
		handler.removeMessages(1);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			if(publisherAdView!=null){
				publisherAdView.pause();
			}
		} catch (Exception e) {
		}
		catch(Throwable t)
		{

		}
	}

	private Handler handler = new Handler()  {
		public void handleMessage(Message msg)  {
			// Polls once per second. After 900000 ms from baslama it re-arms alarms, removes the
			// notification and closes. For example, baslama 08:00 closes at 08:15.
			if(msg.what == 1) 
			{	
				Date d = new Date();
				if(d.getTime()-baslama.getTime()>900000)
				{
					alarmKur();
					try{
						cancelNotification();
						finish();}catch(Exception e){}	
				}
				else
				{
					handler.removeMessages(1);
					handler.sendEmptyMessageDelayed(1, 1000);
				}
			}
			else if(msg.what==66){
				LinearLayout l=(LinearLayout) findViewById(R.id.linearLayout3);

				File file=new File("/data/data/" + getPackageName() + "/databases/quran_translation.db3");
				File file2=new File("/data/data/" + getPackageName() + "/databases/quran.db3");

				if((bolge==8 &&file2.exists()) || (bolge!=8 && file.exists()) ){
					sonGosterilenAyet=settings.getInt("vaktinsonayeti", 0);

					l.setVisibility(View.GONE);
					vaktinAyetiniGoster();
				}
				else{
					sonGosterilenAyet=0;
					ayetPaylasButton.setVisibility(View.GONE);
				}

				vaktinAyetiniGoster();
			}
			else if(msg.what==77){
				hazineyiGoster();
			}
		}
	};

	Date saat;
	/**
	 * Scheduled alarm time in ms, from the "saat" extra. It stays 0 without extras.
	 */
	long time;
	AudioManager am;
	private MediaPlayer mp;
	private int ses=0;
	private Boolean isPlaying=false;
	/**
	 * Indexed by ses for values 0–19.
	 */
	private int[] sesler={	
			R.raw.uyaritonu, 
			R.raw.uyari2, 
			R.raw.uyari3, 
			R.raw.wakeup, 
			R.raw.alarm, 
			R.raw.yuksekfrekans, 
			R.raw.ezan1, 
			R.raw.ezan2, 
			R.raw.ezan3, 
			R.raw.sabah, 
			R.raw.bulbul, 
			R.raw.dingdong,
			R.raw.sabahsaba,		
			R.raw.ogle,
			R.raw.ikindi,
			R.raw.aksam, 
			R.raw.yatsi, 
			R.raw.davul,
			R.raw.saat,
			R.raw.sela};
	boolean isAdjustRingtone=true;
	String mLng;

	ToggleButton tb;
	Intent sender;	
	Button btn;
	EzanButton erteleBtn;
	RelativeLayout imageLayout;
	ImageView vakitImage;
	private Spinner sp;
	EzanTextView tv;
	DisplayMetrics dm ;

	SharedPreferences settings;
	/**
	 * Written from the fetch thread. It allows at most one server fetch per activity instance.
	 */
	boolean isThreahBasladi=false;

	private Hazine hazine;
	private LinearLayout sozLayout;
	int bolge;

	String ayetText;
	ImageView ayetPaylasButton;
	LinearLayout reklam;
	/**
	 * Encoded as surah*1000 + verse, so 2255 is surah 2, verse 255. 0 means no verse shown yet.
	 */
	int sonGosterilenAyet=0;
	private boolean isEzanDuasiOkunsun=false;
	private boolean isAutoClose=true;
	/**
	 * Sayings exist only for regions 0 and 1. A one-time step, marked by "hazineduzeltme", sets
	 * the stored date to "01.01.2012". That date, when the network is up, triggers a server fetch
	 * instead of a local lookup. Otherwise the saying is chosen by time index and weekday:
	 * getDay() is 0–6, plus 1. If no saying is found and the network is up, a fetch for the stored
	 * date is started.
	 */
	private void hazineyiGoster(){
		
		if (bolge<2) {
			try {
				if(!settings.getBoolean("hazineduzeltme", false)){
					HazineVT vt = new HazineVT(getApplicationContext());
					SQLiteDatabase db = vt.getWritableDatabase();
					ContentValues v = new ContentValues();
					v.put("tarih", "01.01.2012");
					db.update("tarih", v, "id=1", null);
					settings.edit().putBoolean("hazineduzeltme", true).apply();
					db.close();
				}
				hazineHelper = new HazineHelper(getApplicationContext());
				Date d = new Date();
				if (hazineHelper.getTarih().equals("01.01.2012") && vh.HaveNetworkConnection()) {
										
					threadBaslat("01.01.2012");
				}else {
					hazine = hazineHelper.VakitGetir(vakitSirasi, d.getDay()+1);
				}
				
				if (vh.HaveNetworkConnection() && hazine == null) {
					threadBaslat(hazineHelper.getTarih());
				}
				
				if(hazine !=null ){
					findViewById(R.id.button3).setVisibility(View.VISIBLE);
					sozLayout.setVisibility(View.VISIBLE);
					TextView tv2=(TextView)findViewById(R.id.textView2);
					tv2.setText(hazine.getMessage());

					TextView tv3=(TextView) findViewById(R.id.textView3);
					tv3.setText(hazine.getKaynak());

					TextView tv4=(TextView) findViewById(R.id.textView4);
					tv4.setText(hazine.getKaynak2());

					Editor edit= settings.edit();
					edit.putInt("vaktinhadisiid", hazine.getId());
					edit.apply();		

				}else{
					sozLayout.setVisibility(View.GONE);
					findViewById(R.id.button3).setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		else{
			sozLayout.setVisibility(View.GONE);
			findViewById(R.id.button3).setVisibility(View.GONE);
		}
	}
	
	/**
	 * The network and flag checks run on the background thread. The UI is refreshed only through
	 * message 77, and only if no saying was displayed.
	 */
	private void threadBaslat(final String t){
		Thread th=new Thread(){
			public void run(){

				if(vh.HaveNetworkConnection() && !isThreahBasladi){
					isThreahBasladi=true;
					boolean haveUpdate = hazineHelper.sunucudanGetir(t,mLng);
					if (haveUpdate && hazine==null) {
						handler.sendEmptyMessage(77);
					}
				}
			}								
		};		
		th.start();
	}
	
	/**
	 * Re-arms all scheduled alarms and swallows any failure.
	 */
	private void alarmKur(){
		try {
			EzanAlarmManager em= new EzanAlarmManager();
			em.alarmlariKur(getApplicationContext());
		} catch (Exception e) {
		}
		
	}

	/**
	 * Advances to the next verse after sonGosterilenAyet. In translation mode 0 becomes 1000, so
	 * the first lookup is id 1001. When id+1 is missing, the end of a surah was passed, and it
	 * jumps to the next surah's first verse: 2286 fails as 2287 and becomes 3001. Index 1000 or
	 * 114006 wraps to 1001. Region 8 reads Arabic text through ResourceHelper, with the same wrap
	 * points.
	 */
	private void vaktinAyetiniGoster(){
		

		try{
			boolean bulundu=false;
			
			if (bolge!=8) {
				String table = getTableName();

				// An empty table name aborts without changing the shown verse.
				if(table.equals("")) return;

				if(sonGosterilenAyet==0) sonGosterilenAyet=1000;

				SQLiteDatabase db = new MealVT(getApplicationContext()).getReadableDatabase();

				// The filter is built from an int, so only a numeric id reaches the query text.
				Cursor cursor=db.query(table, new String[] {"*"}, "id =" + (sonGosterilenAyet+1) , null, null, null, "id");

				while (cursor.moveToNext()) {
					bulundu=true;
					sonGosterilenAyet=cursor.getInt(cursor.getColumnIndex("id"));
					ayetText=cursor.getString(cursor.getColumnIndex("text"));
				}

				if(!bulundu){

					String s= sonGosterilenAyet + "";
					int sure = Integer.parseInt(s.substring(0,s.length()-3));
					int ayet = Integer.parseInt(s.substring(s.length()-3,s.length()));
					int yeniIndex=0;
					if(ayet==0 || (sure==114 && ayet==6)  ){
						yeniIndex=1001;	
					}
					else{				
						yeniIndex=(sure+1)*1000+1;
					}	
					cursor=db.query(table, new String[] {"*"}, "id =" + yeniIndex , null, null, null, "id");

					while (cursor.moveToNext()) {
						bulundu=true;
						sonGosterilenAyet=cursor.getInt(cursor.getColumnIndex("id"));
						ayetText=cursor.getString(cursor.getColumnIndex("text"));
					}	
				}
				
				db.close();
			}
			else{
				ResourceHelper rh=new ResourceHelper(this,1);

				if(sonGosterilenAyet==1000)
					sonGosterilenAyet=1001;
				
				if(sonGosterilenAyet==114006)
					sonGosterilenAyet=1001;
				
				Ayet ayetNesnesi=new Ayet();
				ayetNesnesi.setIndex(sonGosterilenAyet);

				ayetNesnesi=rh.getSonrakiAyet(ayetNesnesi);
				if(ayetNesnesi!=null){
					
					sonGosterilenAyet=ayetNesnesi.getIndex();
					ayetText=ayetNesnesi.getArapcaText();
					// Text that is empty or the literal "null" counts as not found.
					bulundu=!TextUtils.isEmpty(ayetText)&&!ayetText.equalsIgnoreCase("null");

				}
			}
		
			// Appends "(surah name - verse)" with a 1-based surah lookup and persists the index so
			// the next warning continues from here.
			if(bulundu){
				String s= sonGosterilenAyet + "";
				
				int sure = Integer.parseInt(s.substring(0,s.length()-3));
				int ayet = Integer.parseInt(s.substring(s.length()-3,s.length()));
				String[] sureIsimleri = getResources().getStringArray(R.array.sureler);
				ayetText = ayetText + "(" + sureIsimleri[sure-1] + " - " + String.format("%d", ayet) + ")";
				TextView tv=(TextView) findViewById(R.id.textView5);
				tv.setText(ayetText);
				ayetPaylasButton.setVisibility(View.VISIBLE);
				settings.edit().putInt("vaktinsonayeti", sonGosterilenAyet).apply();
			}

		}catch(Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Maps region codes to translation table names. Codes not listed, including 0 and 8, fall back
	 * to the English table. Region 8 never calls this method.
	 */
	private String getTableName(){
		String toReturn = "translation_en_sahih";

		if(bolge>0)
		{
			switch(bolge)
			{
			case 1:
				toReturn = "translation_tr_diyanet";
				break;
			case 2:
				toReturn = "translation_en_sahih";
				break;
			case 5:
				toReturn = "translation_nl_keyzer";
				break;
			case 9:
				toReturn = "translation_ur_maudidi";
				break;
			case 3:
				toReturn = "translation_de_zaidan";
				break;
			case 10:
				toReturn = "translation_en_sahih";
				break;
			case 12:
				toReturn = "translation_es_cortes";
				break;
			case 7:
				toReturn = "translation_fr_hamidullah";
				break;
			case 6:
				toReturn = "translation_ms_basmeih";
				break;
			case 4:
				toReturn = "translation_id_bahasa";
				break;
			case 13:
				toReturn = "translation_ru_kuliev";
				break;
			case 11:
				toReturn = "translation_en_sahih";
				break;
			case 14:
				toReturn = "translation_en_sahih";
				break;
			}
		}
		return toReturn;
	}
	/**
	 * Downloads the verse archive (a different one for region 8) into the cache and unpacks it
	 * into the databases folder. Progress is percent of Content-Length: 500000 of 2000000 bytes
	 * gives 25. It stays 0 when the length is unknown. Message 66 and the dialog dismissal follow
	 * even when the download fails.
	 */
	public void dbIndir(View v) {

		if(vh.HaveNetworkConnection()){
			final ProgressDialog pDialog;

			pDialog = new ProgressDialog(this);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
			pDialog.setTitle("Downloading");
			pDialog.setMessage(getString(R.string.mealleriniyor));
			pDialog.setCancelable(false);
			pDialog.setMax(100);
			pDialog.show();

			try{
				new Thread(){

					public void run(){


						try {

							URL durl;
							if(bolge==8)
								durl=new URL("http://cdn.example/v4/kuran.zip");
							else
								durl=new URL("http://cdn.example/kuran/mealler32.zip");
							
							URLConnection conexion = durl.openConnection();
							conexion.connect();

							long lenghtOfFile = conexion.getContentLength();


							InputStream input = new BufferedInputStream(durl.openStream());
							OutputStream output = new FileOutputStream(getCacheDir() + "/mealler2.zip");

							byte data[] = new byte[4096];
							long total = 0;
							int count;
							int d;
							while ((count = input.read(data)) != -1) 
							{
								total += count;
								d=lenghtOfFile > 0 ? (int) (((total*100) / lenghtOfFile)) : 0;
								output.write(data, 0, count);

								pDialog.setProgress(d);

							}

							output.flush();
							output.close();
							input.close();



							unzip(getCacheDir() + "/mealler2.zip","/data/data/" + getPackageName() + "/databases/");


							try
							{
								// unzip already deletes the archive, so this delete usually finds
								// nothing.
								File file = new File(getCacheDir() + "/mealler2.zip");
								file.delete();
							}
							catch(Exception e2)
							{
								e2.printStackTrace();
							}

						} catch (Exception e) {
							
						}
						handler.sendEmptyMessage(66);
						pDialog.dismiss();
					}			 

				}.start();
			}
			catch(Exception e){}
		}
		else
			Toast.makeText(getApplicationContext(),getString(R.string.internetyok), Toast.LENGTH_SHORT).show();

	}

	public static int BUFFER_SIZE = 1024;
	/**
	 * Writes each entry under location and overwrites existing files. Directories are created as
	 * needed. Errors are logged rather than thrown, and the archive file is deleted on both
	 * success and failure.
	 */
	public void unzip(String zipFile, String location) throws IOException 
	{
		try 
		{
			byte[] buffer = new byte[BUFFER_SIZE];

			// A trailing separator is needed because entry names are appended directly.
			if (!location.endsWith("/"))
			{
				location += "/";
			}

			File f = new File(location);
			if(!f.isDirectory()) 
			{
				f.mkdirs();
			}


			ZipInputStream zin = new ZipInputStream(
					new BufferedInputStream(
							new FileInputStream(zipFile),BUFFER_SIZE));
			try
			{
				ZipEntry ze=null;
				while ((ze = zin.getNextEntry()) != null) 
				{
					String path = location + ze.getName();

					File unzipFile = new File(path);

					// skip entries that would be written outside the target folder
					if (!unzipFile.getCanonicalPath().startsWith(f.getCanonicalPath() + File.separator))
					{
						continue;
					}

					if (ze.isDirectory())
					{
						if(!unzipFile.isDirectory())
						{
							unzipFile.mkdirs();
						}
					}
					else 
					{

						File parentDir = unzipFile.getParentFile();
						if ( null != parentDir )
						{
							if ( !parentDir.isDirectory() )
							{
								parentDir.mkdirs();
							}
						}

						FileOutputStream out = new FileOutputStream(unzipFile, false);
						BufferedOutputStream fout = new BufferedOutputStream(out, BUFFER_SIZE);

						try
						{
							int size;
							while ( (size = zin.read(buffer, 0, BUFFER_SIZE)) != -1 )
							{
								fout.write(buffer, 0, size);
							}

							// Closes the entry only after its bytes are fully copied, so
							// getNextEntry starts at the following entry.
							zin.closeEntry();
						}
						finally
						{
							fout.flush();
							fout.close();
						}

					}
				}
			}
			finally
			{
				zin.close();
				File file = new File(zipFile);
				file.delete();
			}
		}
		catch (Exception e)
		{
			Log.e("thequran", "Unzip exception", e);
			File file = new File(zipFile);
			file.delete();
		} 
	}

	/**
	 * Shares the current verse text, including its surah suffix, as an image. Nothing happens if
	 * the image could not be created.
	 */
	public void ayetPaylas(View v){
		Uri bmpUri=NetworkHelper.createBitmap(getApplicationContext(),getString(R.string.app_name),ayetText, false);
		if(bmpUri!=null)
		{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/png");

			shareIntent.putExtra(Intent.EXTRA_STREAM,bmpUri);
			startActivity(Intent.createChooser(shareIntent, "Share"));
		}
	}

	/**
	 * Shows three mutually exclusive modes from two flags. notifonly false marks iv3, notifonly
	 * with voice marks iv4, and notifonly alone marks iv2. Each choice asks for confirmation,
	 * writes both flags and resets "kurmagunu" to 0. Only the plain notification-only choice shows
	 * a follow-up message.
	 */
	private void dialogAc() {

		final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);     
		dialog.setContentView(R.layout.uyari_ayar_popup);

		dialog.getWindow().getAttributes().windowAnimations=R.style.dialog_animation;
		dialog.setCancelable(true);

		boolean isOnlyNotification=settings.getBoolean("notifonly", false);
		boolean isOnlyNotificationVoice=settings.getBoolean("notifonlyvoice", false);

		ImageView iv2=(ImageView)dialog.findViewById(R.id.imageView2);
		ImageView iv3=(ImageView)dialog.findViewById(R.id.imageView3);
		ImageView iv4=(ImageView)dialog.findViewById(R.id.imageView4);

		ToggleButton tb=(ToggleButton) dialog.findViewById(R.id.toggleButton1);

		if(isOnlyNotification){
			if(isOnlyNotificationVoice)
				iv4.setImageResource(R.drawable.hatimcheck);
			else
				iv2.setImageResource(R.drawable.hatimcheck);
		}
		else
			iv3.setImageResource(R.drawable.hatimcheck);


		LinearLayout l=(LinearLayout) dialog.findViewById(R.id.linearLayout2);
		l.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alt_bld=new AlertDialog.Builder(UyariVerenActivity.this);
				alt_bld.setMessage(getString(R.string.onay)).setCancelable(false).setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int id) {

						// Three separate apply calls, each committed asynchronously.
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

		LinearLayout l1=(LinearLayout) dialog.findViewById(R.id.linearLayout3);
		l1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder alt_bld=new AlertDialog.Builder(UyariVerenActivity.this);
				alt_bld.setMessage(getString(R.string.onay)).setCancelable(false).setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {

					@Override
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
		LinearLayout l2=(LinearLayout) dialog.findViewById(R.id.linearLayout4);
		l2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alt_bld=new AlertDialog.Builder(UyariVerenActivity.this);
				alt_bld.setMessage(getString(R.string.onay)).setCancelable(false).setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {

					@Override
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

		// The ezan prayer toggle is persisted immediately under "ezanduasi".
		tb.setChecked(isEzanDuasiOkunsun);
		tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isEzanDuasiOkunsun=isChecked;
				settings.edit().putBoolean("ezanduasi", isEzanDuasiOkunsun).apply();
			}
		});

		dialog.show();
	}

	/**
	 * The later setCancelable(false) wins, so only the button closes this dialog.
	 */
	public void dialogMessage(String s){
		final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.kuran_dialog_message);
		dialog.setCancelable(true);

		TextView tv= (TextView) dialog.findViewById(R.id.textView1);	
		tv.setText(s);

		Button b1=(Button)dialog.findViewById(R.id.button1);
		b1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss(); 
			}
		});

		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * If no saying was loaded, the message stays empty and the id stays -1. The tap action is then
	 * dropped, so tapping opens nothing.
	 */
	public void notifyThis() {

		String message = "";
		int hazineId=-1;
		try {
			message = hazine.getMessage();
			hazineId = hazine.getId();
		} catch (Exception e) {
		}
		
		// The same round-up as the screen title: whole minutes plus 1.
		int kalandk=(int)( vh.getSonrakiVakit().getVakitSaati().getTime()-(new Date()).getTime() )/60000;
		kalandk=kalandk+1;									
		String ss = okunanVakitAdi + " " + getString(R.string.vaktine)  + " " + String.format("%d",kalandk) + " " + getString(R.string.dkkaldi)  + " ";

		try {
			Intent notificationIntent =new Intent(this,HazineGosterenActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("hazineid", hazineId);
			notificationIntent.putExtra("notficicationid", vakitSirasi);
			
			// The request code is vakitSirasi, so each prayer time keeps its own tap target.
			// FLAG_UPDATE_CURRENT refreshes its extras.
			PendingIntent contentIntent = PendingIntent.getActivity(this, vakitSirasi, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			if (hazineId==-1) {
				contentIntent = null;
			}

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setContentTitle(ss)
		    		.setContentText(message).setContentIntent(contentIntent).setSound(null).setVibrate(new long[]{0l,100l,0l,100l});

			if (Build.VERSION.SDK_INT >= 23) {
				mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message.subSequence(0, message.length())))
			    .setSmallIcon(R.drawable.small_icon_mm);
			}else{
				mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message.subSequence(0, message.length())))
			    .setSmallIcon(R.drawable.small_icon);
			}


			Notification notification = new NotificationCompat.BigTextStyle(mBuilder).bigText(message.subSequence(0, message.length())).build();

			NotificationManagerCompat manager = NotificationManagerCompat.from(this);
			// The id vakitSirasi+10 must match cancelNotification.
			manager.notify(vakitSirasi+10, notification);
		} catch (Exception e) {
		}
	}
	
	public void cancelNotification(){
		
		NotificationManagerCompat nMgr = NotificationManagerCompat.from(this);
		// Removes the notification posted by notifyThis for the current time index.
		nMgr.cancel(this.vakitSirasi+10);
		
	}
	
}
