/*
 * Acts on a ringer-mode command from its intent and finishes without showing any UI. "SESSIZ"
 * silences the phone, and any action other than the two named ones restores the mode passed in
 * "durum". "Namazdayim" applies the ringer mode chosen in the "AYARLAR" preferences, clears the
 * "namazdayim" flag and asks the widget to refresh. Every path reschedules the daily reminders
 * through ReminderHelper before finishing.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.draverio.ezanvakti.util.ReminderHelper;

public class CumaAyarActivity extends Activity {
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"Cuma Vakti");
		// The timeout releases the partial wake lock after 5 seconds without an explicit release
		// call.
		wl.acquire(5000);

		Intent sender = getIntent();
		// Extras must be present and "action" must be non-null, since it is compared with equals
		// below.
		String action = sender.getExtras().getString("action");
		int oncekiDurum = sender.getExtras().getInt("durum");
		
		if(action.equals("SESSIZ")){
			AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			// On API levels above 19 this path uses vibrate instead of silent.
			if (Build.VERSION.SDK_INT>19)
 				am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			else
				am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		} else if (action.equals("Namazdayim")){
			  SharedPreferences settings = getSharedPreferences("AYARLAR",Context.MODE_PRIVATE);
			  // When the flag is already false (its default is true), nothing changes except the
			  // rescheduling.
			  if (!settings.getBoolean("namazdayim", true)){
				  new ReminderHelper(getApplicationContext()).GunlukUyarilariKur();
				  finish();
				  return;
			  }
			    AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				try
				{
					int neyap = settings.getInt("namazdayimsonra", 0);
					// Values 0 and 1 both restore the stored mode with a normal default, 2 uses a
					// vibrate default, and any other value mutes.
					if (neyap==0){
						am.setRingerMode(settings.getInt("namazdayimses", AudioManager.RINGER_MODE_NORMAL));
					} else if (neyap==1){
						am.setRingerMode(settings.getInt("namazdayimses", AudioManager.RINGER_MODE_NORMAL));
					} else if (neyap==2){
						am.setRingerMode(settings.getInt("namazdayimses", AudioManager.RINGER_MODE_VIBRATE));
					} else {
						if (Build.VERSION.SDK_INT>19)
			 				am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
						else
							am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				Editor ed = settings.edit();
				ed.putBoolean("namazdayim", false);
				ed.apply();
				Intent intent = new Intent(this,updatewidgetn.class);
				intent.setAction("com.draverio.ezanvakti.updatewidget.NAMAZ_WIDGET_UPDATE");
				sendBroadcast(intent);
		} else {
			AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			// "durum" is read as an int and is 0 when missing.
			am.setRingerMode(oncekiDurum);
		}
		// Runs for every action before the activity finishes; the early-return path does the
		// same before it returns.
		new ReminderHelper(getApplicationContext()).GunlukUyarilariKur();
		finish();
	}

}
