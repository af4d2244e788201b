/*
 * Shows a reminder screen for the type given in the "tip" extra and plays a sound for it. onCreate
 * reads that type and checks its on/off flag in the HATIRLATICILAR preferences, finishing at once
 * when the flag is off. Otherwise it picks a layout and message, sets up the buttons and starts a
 * MediaPlayer with a bundled tone or a stored file path. The single player field is shared by the
 * button handlers, which stop it, and by onDestroy, which releases it.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draverio.ezanvakti.util.ContextHelper;
import com.draverio.ezanvakti.util.ReminderHelper;
import com.draverio.ezanvaktiproplus.R;

public class HatirlatanActivity extends Activity {
	int durum;
	MediaPlayer mp=new MediaPlayer();
	/**
	 * A sound index below 20 picks an entry here, e.g. 15 plays the fifth-from-last tone; an index
	 * of 20 or more plays the stored file path instead.
	 */
	private int sesler[] = { R.raw.uyaritonu, R.raw.uyari2, R.raw.uyari3,R.raw.wakeup, R.raw.alarm, R.raw.yuksekfrekans, R.raw.ezan1, R.raw.ezan2, R.raw.ezan3,R.raw.sabah,R.raw.bulbul,R.raw.dingdong,R.raw.sabahsaba,R.raw.ogle,R.raw.ikindi,R.raw.aksam,R.raw.yatsi,R.raw.davul,R.raw.saat,R.raw.sela};
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    SharedPreferences settings=getSharedPreferences("AYARLAR", 0);
		ContextHelper.setLocale(this,settings);
	    
	    PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
	    WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Hatirlatma Vakti");
		// The 5000 ms timeout lets the lock release itself after five seconds, so no release call
		// is needed.
		wakeLock.acquire(5000);
        Intent intent = getIntent();
        durum=intent.getExtras().getInt("tip");
        // Type 2 keeps the empty key because it never reads a stored sound.
        String key="";
        if (durum==0) key="tses";
        if (durum==1) key="ppses";
        if (durum==3) key="cses";
        if (durum==4) key="sses";
        SharedPreferences ayar=getSharedPreferences("HATIRLATICILAR", 0);
        boolean isTeheccut=ayar.getBoolean("isteheccut", false);
        boolean isSahur=ayar.getBoolean("issahur", false);
        boolean isPP=ayar.getBoolean("ispp", false);
        boolean isCuma=ayar.getBoolean("iscuma", false);
        boolean isUyar=ayar.getBoolean("isuyar", false);
        Log.v("durum",""+durum);
        Log.v("boolean",""+isTeheccut);
        // Each branch reads the stored index with its own default (17, 18 or 19) and returns after
        // finish() so the rest of setup never runs for a switched-off reminder; a type outside 0
        // to 4 passes every check and plays index 0.
        int ses=0;
        if (durum==4){
        	ses=ayar.getInt(key,17);
    		if (isSahur==false){
    			finish();
    			return;}
       	}
        if (durum==0){
        	ses=ayar.getInt(key,18);
    		if (isTeheccut==false){
    			finish();
    			return;}
       	}
        if (durum==3){
        ses=ayar.getInt(key,19);
		if (isCuma==false){
			finish();
			return;}
    	}
        if (durum==1){
            ses=ayar.getInt(key,17);
    		if (isPP==false){
    			finish();
    			return;}
           	}
        if (durum==2){
            ses=0;
    		if (isUyar==false){
    			finish();
    			return;}
           	}
        String sesPath="";
        
        // The path is read for any index above 11 but is only used when the index is 20 or more.
        if(ses>11) sesPath=ayar.getString(key+"path", "");
		if (durum==2){
        // Type 2 gets the warning layout, whose button2 schedules through orucKur before stopping
        // the sound and closing.
        setContentView(R.layout.hatirlatan_uyari);
    	Button evet  = (Button) findViewById(R.id.button2);
		evet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ReminderHelper rh=new ReminderHelper(HatirlatanActivity.this);
		        
					rh.orucKur();
				
		        try{
	        	if (mp.isPlaying()){mp.stop();}
	        }
	        catch (Exception e) {}
		        finish();
			}
		});
		}
		else{
        setContentView(R.layout.hatirlatan);
        TextView tv=(TextView) findViewById(R.id.textView1);
        if (durum==3) tv.setText(getString(R.string.cumauyari));
        if (durum==0) tv.setText(getString(R.string.teheccuduyari));
        // Types 1 and 4 share the same sahur text.
        if (durum==1) tv.setText(getString(R.string.sahuruyari));    
        if (durum==4) tv.setText(getString(R.string.sahuruyari));    
        }
		// This lookup runs after either layout is set, so button1 acts as the cancel button on
		// both screens.
		Button iptal  = (Button) findViewById(R.id.button1);
		iptal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        // Any exception from isPlaying or stop is swallowed so finish() is still reached.
		        try{
			        	if (mp.isPlaying()){mp.stop();}
			        }
		        catch (Exception e) {
				}
				finish();
			}
		});
		// The player created with the field is released before being replaced.
		mp.release();
		if(ses<20){
			mp=MediaPlayer.create(this, sesler[ses]);}	
		else{
		    mp = new MediaPlayer();
		    mp.reset();
		    // A file that is gone or unreadable gives the first bundled tone instead.
		    try {mp.setDataSource(sesPath);mp.prepare();} catch (Exception e){mp.release();mp=MediaPlayer.create(this, sesler[0]);}
		    mp.setLooping(false);	
			}
		mp.setVolume(0.8F, 0.8F);mp.start();
	}
	@Override
	protected void onDestroy() {
		// Releasing here frees the player even when no button was pressed.
		if (mp != null) mp.release();
		super.onDestroy();
	}
}
