package com.draverio.ezanvakti;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Started at boot, keeps the home-screen widget redrawn. The screen-on and minute-tick broadcasts
 * reach only a receiver registered at run time, so this service holds EzanScreenReceiver for them,
 * which passes each on as the widget's DKEZAN_WIDGET_UPDATE.
 */
public class DummyWidgetUpdaterService extends Service {

	EzanScreenReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new EzanScreenReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
