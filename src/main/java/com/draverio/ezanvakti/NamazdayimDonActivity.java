/*
 * Restores the phone's ringer when the prayer-time silent state ends, then closes at once. It acts
 * only when the launch intent's action extra is "Namazdayim" and the namazdayim flag is still set;
 * it then clears that flag and broadcasts a widget update. A one-second partial wake lock keeps
 * the CPU running for the work.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

public class NamazdayimDonActivity extends Activity{
	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    Log.e("Namazdayima Geldi", "");
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Namaz Vakti bitti");
		wl.acquire(1000);
		Intent sender = getIntent();
        // The launching intent must carry extras with an action string.
        String action = sender.getExtras().getString("action");
        
        if(action.equals("Namazdayim")){
        	SharedPreferences settings = getSharedPreferences("AYARLAR", MODE_PRIVATE);
        	
    		boolean namazdayim=settings.getBoolean("namazdayim", true);
    		
    		if(namazdayim==false){
    			finish();
    			return;
    		}
        	AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        
			try {
				// The ringer mode is chosen by namazdayimsonra: 0 restores the saved namazdayimses
				// mode (normal if absent), 1 sets normal, 2 sets vibrate, and any other value sets
				// silent. If setting the mode throws, normal is used.
				int neyap=settings.getInt("namazdayimsonra", 0);//0 ayardaki gibi, 1 mutemzil,2 titresim,3 sessiz
				if(neyap==0){
					am.setRingerMode(settings.getInt("namazdayimses", AudioManager.RINGER_MODE_NORMAL));
				}else if(neyap==1){
					am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				}else if(neyap==2){
					am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				}else
					am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			} catch (Exception e) {
				am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
        	SharedPreferences.Editor ed = settings.edit();
			ed.putBoolean("namazdayim", false);
			
			// commit writes synchronously, so the cleared flag is stored before the widget update
			// broadcast is sent.
			ed.commit();
			
			Intent intent = new Intent(this,updatewidgetn.class);
			intent.setAction("com.draverio.ezanvakti.updatewidget.NAMAZ_WIDGET_UPDATE");			
			sendBroadcast(intent);
        }
        	finish();
	    
	}
}
