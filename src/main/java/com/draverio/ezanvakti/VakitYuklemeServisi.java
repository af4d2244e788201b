/*
 * Loads prayer times for up to two saved cities in the background, then stops itself. onCreate
 * starts AsyncYukle only when a connection exists. doInBackground reads the cities from the "ULKE"
 * preferences and fetches each one with a positive id, and onPostExecute posts message 0 to
 * handler, whose handleMessage calls stopSelf.
 */
package com.draverio.ezanvakti;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.draverio.ezanvakti.util.NetworkHelper;
import com.draverio.ezanvakti.util.VakitleriYukleyici;

public class VakitYuklemeServisi extends Service {

	boolean isStarted =false;
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind, so the service runs only when started.
		return null;
	}
	 
	@Override
	public void onCreate() {
		super.onCreate();
		// With no connection the service stops at once without loading anything.
		if(NetworkHelper.HaveConnection(getApplicationContext()) && !isStarted){
		AsyncYukle yukle = new AsyncYukle();
		yukle.execute(0);
		isStarted =true;
		}
		else this.stopSelf();
	}
	

	class AsyncYukle extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected String doInBackground(Integer... params) {
			VakitleriYukleyici yukleyici = new VakitleriYukleyici(getApplicationContext());
				SharedPreferences ayar = getApplicationContext().getSharedPreferences("ULKE",0);
				String ulke = ayar.getString("ulke", "");
				String sehir = ayar.getString("sehir", "");
				String ulke2 = ayar.getString("ulke2", "yok");
				String sehir2 = ayar.getString("sehir2", "");
				// A missing or zero id skips that city, so either city can load on its own.
				int sehirid = ayar.getInt("sehirid", 0);
				int sehirid2 = ayar.getInt("sehirid2", 0);
				if(sehirid>0)
					yukleyici.VakitleriGetir(ulke, sehir, sehirid,1);
				if(sehirid2>0)
					yukleyici.VakitleriGetir2(ulke2, sehir2, sehirid2);
			return null;
		}

		 
		@Override
		protected void onPostExecute(String result) {
			// Message 0 is the only one handled, so stopping goes through the handler after 10 ms
			// instead of happening directly.
			handler.sendEmptyMessageDelayed(0, 10);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}
	
	// stops the service once loading is done
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (0 == msg.what) {
				try {
					stopSelf();
				} catch (Throwable thr) {
					thr.printStackTrace();
				}
			}
		}
	};

}
