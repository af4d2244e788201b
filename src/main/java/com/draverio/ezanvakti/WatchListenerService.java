/*
 * Receives prayer-time data items from the Wearable data layer, stores them in the "EZAN"
 * SharedPreferences and broadcasts DATA_GELDI so the watch activity reloads. onDataChanged keeps
 * only changed items at one path and passes each one's map to fetchConfig. fetchConfig rebuilds
 * the city and locale code, and today's and tomorrow's Gun objects, but only for blocks whose key
 * is present. saveData then writes every field, so the fields act as a running copy that partial
 * updates merge into.
 */
package com.draverio.ezanvakti;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;
import com.draverio.ezanvakti.util.Gun;

public class WatchListenerService extends WearableListenerService {
	/**
	 * Only data items whose URI path equals this exact string are read, so the sending side must
	 * publish at the same path.
	 */
	private static final String WEARABLE_DATA_PATH = "/EzanVaktiPro/Vakit";

	Gun bugun;
	Gun yarin;
	String sehir;

	int local;

	@Override
	public void onDataChanged(DataEventBuffer dataEvents) {
		// Deleted items are skipped; if the buffer holds several changed items at the path, each
		// is saved in turn and the last one's values remain.
		for (DataEvent event : dataEvents) {
			if (event.getType() == DataEvent.TYPE_CHANGED) {
				
				String path = event.getDataItem().getUri().getPath();
				if (path.equals(WEARABLE_DATA_PATH)) {
					DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
					fetchConfig(dataMap);
				}
			}
		}
	}

	/**
	 * Each block is rebuilt only when its marker key (SEHIR, BUGUN_IMSAK or YARIN_IMSAK) exists;
	 * other keys inside a block that are missing default to 0, that is the epoch.
	 */
	private void fetchConfig(DataMap config) {
	
		try {

			if (config.containsKey("SEHIR")) {
				sehir=config.getString("SEHIR","Istanbul");

				// LOCAL is read only together with SEHIR; its default of 1 becomes Turkish in
				// WatchMainActivity.setLocale.
				local=config.getInt("LOCAL",1);
			}
			
			//TODAY
			if (config.containsKey("BUGUN_IMSAK")) {
				// A new Gun is made so that no times from an earlier message survive into this
				// day.
				this.bugun=new Gun();
				this.bugun.getTarih().setTime(config.getLong("BUGUN_GUN",0));
				Log.e(getPackageName(), "tarih:"+this.bugun.getTarih().toString());
				this.bugun.getImsak().setTime(config.getLong("BUGUN_IMSAK",0));
				Log.e(getPackageName(), "imsak:"+this.bugun.getImsak().toString());
				this.bugun.getGunes().setTime(config.getLong("BUGUN_GUNES",0));
				this.bugun.getOgle().setTime(config.getLong("BUGUN_OGLE",0));
				this.bugun.getIkindi().setTime(config.getLong("BUGUN_IKINDI",0));
				this.bugun.getAksam().setTime(config.getLong("BUGUN_AKSAM",0));
				this.bugun.getYatsi().setTime(config.getLong("BUGUN_YATSI",0));
			}
			
			//TOMORROW
			if (config.containsKey("YARIN_IMSAK")) {
				
				this.yarin=new Gun();
				this.yarin.getTarih().setTime(config.getLong("YARIN_GUN",0));
				this.yarin.getImsak().setTime(config.getLong("YARIN_IMSAK",0));
				this.yarin.getGunes().setTime(config.getLong("YARIN_GUNES",0));
				this.yarin.getOgle().setTime(config.getLong("YARIN_OGLE",0));
				this.yarin.getIkindi().setTime(config.getLong("YARIN_IKINDI",0));
				this.yarin.getAksam().setTime(config.getLong("YARIN_AKSAM",0));
				this.yarin.getYatsi().setTime(config.getLong("YARIN_YATSI",0));
			}

			
			// saveData runs inside the try, so an exception there is also only printed, and no
			// broadcast is sent.
			saveData();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Writes the fields under the lowercase keys that WatchMainActivity.getData reads back, then
	 * notifies the activity.
	 */
	private void saveData() {

		SharedPreferences settings = getSharedPreferences("EZAN", 0);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("sehir", this.sehir);
		editor.putInt("local", this.local);
		

		editor.putLong("bugun_gun", this.bugun.getTarih().getTime());
		editor.putLong("bugun_imsak", this.bugun.getImsak().getTime());
		editor.putLong("bugun_gunes", this.bugun.getGunes().getTime());
		editor.putLong("bugun_ogle", this.bugun.getOgle().getTime());
		editor.putLong("bugun_ikindi", this.bugun.getIkindi().getTime());
		editor.putLong("bugun_aksam", this.bugun.getAksam().getTime());
		editor.putLong("bugun_yatsi", this.bugun.getYatsi().getTime());

	

		// Without a received tomorrow block, the yarin_* values already in preferences are left as
		// they were.
		if (this.yarin != null) {
		editor.putLong("yarin_gun", this.yarin.getTarih().getTime());
		editor.putLong("yarin_imsak", this.yarin.getImsak().getTime());
		editor.putLong("yarin_gunes", this.yarin.getGunes().getTime());
		editor.putLong("yarin_ogle", this.yarin.getOgle().getTime());
		editor.putLong("yarin_ikindi", this.yarin.getIkindi().getTime());
		editor.putLong("yarin_aksam", this.yarin.getAksam().getTime());
		editor.putLong("yarin_yatsi", this.yarin.getYatsi().getTime());
		}
			
		// commit writes synchronously, so the values are stored before the broadcast makes the
		// activity read them.
		editor.commit();
		
		Intent messageIntent = new Intent();
		// This action string must match the one in WatchMainActivity's IntentFilter and receiver.
		messageIntent.setAction("com.draverio.ezanvakti.DATA_GELDI");
		sendBroadcast(messageIntent);
	}
	
	
	
	
}
