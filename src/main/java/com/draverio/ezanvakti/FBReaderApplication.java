/*
 * At process start, builds a Google Analytics tracker that the rest of the app reaches through
 * static fields. It also reads the "isceviri" flag from the "AYARLAR" preferences into isCeviri,
 * defaulting to false.
 */
package com.draverio.ezanvakti;

import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;

public class FBReaderApplication extends ZLAndroidApplication {
	/**
	 * Holds only the value read in onCreate; it does not follow later writes to the preference.
	 */
	public boolean isCeviri = false;
	public HolderComm hcom;
	
	//analytics
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	//SharedPreferences
	private SharedPreferences ayarlar;
	
	@Override
	public void onCreate() {
		super.onCreate();
		analytics = GoogleAnalytics.getInstance(this);
		// Queued hits are dispatched every 1800 seconds, that is, every 30 minutes.
		analytics.setLocalDispatchPeriod(1800);
		
		tracker = analytics.newTracker("UA-00000000-0");
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
		
		ayarlar=getSharedPreferences("AYARLAR", 0);
		isCeviri=ayarlar.getBoolean("isceviri", false);
	}
}
