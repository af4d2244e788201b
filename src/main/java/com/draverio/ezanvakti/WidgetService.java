/*
 * Keeps a foreground ongoing notification showing the city, the time left until the next prayer
 * time, and the day's six prayer times, styled from stored colour settings. A Handler message with
 * what 0 drives the refresh. Each run rebuilds and posts the notification, broadcasts a
 * widget-update intent, and reschedules itself for the start of the next minute. A dynamically
 * registered receiver pauses the loop when the screen turns off, restarts it when the screen turns
 * on, stops the service on a close action, and reapplies the locale or colours on language or
 * theme actions. setNotification fills the fields that getShortViews and paintIt read, so it must
 * run before them.
 */
package com.draverio.ezanvakti;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.draverio.ezanvakti.util.ContextHelper;
import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.Vakit;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvaktiproplus.R;

import java.util.Date;

public class WidgetService extends Service {
	private NotificationManager mNotificationManager;
	private Notification mNotification;

	/**
	 * The same id is used for startForeground and for every notify, so each update replaces the
	 * foreground notification instead of adding a new one.
	 */
	private int NOTIFICATION_ID = 999;

	/**
	 * paintIt reads bgColor as 0 for a transparent, 1 for a white and 2 for a black background.
	 * Any other value leaves the layout's own background.
	 */
	int bgColor=0;
	int txColor=0;
	boolean isSigdir=false;
	
	
	
	
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	SharedPreferences prefs;
	boolean is24;

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = getSharedPreferences("AYARLAR", 0);
		is24 = prefs.getBoolean("is24", true);
		
		// When no text colour is stored, the default is 1 (black) on SDK levels above 19 and 0
		// (grey) otherwise.
		txColor = prefs.getInt("ogtextcolor", Build.VERSION.SDK_INT>19?1:0);
		bgColor = prefs.getInt("ogbackcolor", bgColor);
		isSigdir = prefs.getBoolean("ogissigdir", false);

		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		PendingIntent pIntent = PendingIntent.getActivity(this, 20, new Intent(this, HolderActivity.class),PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.transparent).setAutoCancel(true)
				.setContentIntent(pIntent)
				.setSound(null);

		mNotification = builder.build();
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		
		pu = new ParseUtil();

		// dilAyarla applies the locale and calls update(), which builds and posts the first
		// notification. mNotificationManager must already be set at this point.
		dilAyarla();

		
		
	
		
		// The first tick runs after 15 ms; the handler then aligns later ticks to minute
		// boundaries.
		handleR.sendEmptyMessageDelayed(0, 15);
		// Builds the notification again and promotes the service to the foreground under
		// NOTIFICATION_ID.
		startForeground();

		// Registered here and unregistered in onDestroy.
		mScreenStateReceiver = new ScreenStateReceiver();
		IntentFilter screenStateFilter = new IntentFilter();
		screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenStateFilter
				.addAction("com.draverio.ezanvakti.close_ongoing_widget");
		screenStateFilter
			.addAction("com.draverio.ezanvakti.dil_degisti");
		screenStateFilter
		.addAction("com.draverio.ezanvakti.tema_degisti");
		registerReceiver(mScreenStateReceiver, screenStateFilter);

	}

	private void dilAyarla() {
		SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
		ContextHelper.setLocale(this, settings);
		// Runs on create and on a language change, so strings in the rebuilt views use the newly
		// set locale.
		update();
	}
	
	private void startForeground() {
		setNotification();
		startForeground(NOTIFICATION_ID, mNotification);
	}
	

	public void update() {
		setNotification();

		mNotificationManager.notify(NOTIFICATION_ID, mNotification);

	}

	ParseUtil pu;
	Gun bugun;
	Vakit sonrakiVakit;

	/**
	 * Hours and minutes left until the next time; setNotification sets them and getShortViews
	 * displays them.
	 */
	int dk ;
	int saat;
	String sehir ;
	private void setNotification() {

		VakitHelper vh = new VakitHelper(this);

		sehir = vh.getSehir();
		// Unlike the widget config screen, the GPS label here uses unrounded coordinates and has
		// no "(GPS)" suffix.
		if (vh.getActiveCity() == 0) {
			if (vh.getNavSehir().equals(""))
				sehir = vh.getLat() + "," + vh.getLon();
			else
				sehir = vh.getNavSehir();
		}

		bugun = vh.getBugun();
		sonrakiVakit = vh.getSonrakiVakit();

		Date d = new Date();
		// Integer division truncates toward zero; for example, 125,000 ms left gives 2 minutes.
		int dkfarki = (int) ((vh.getSonrakiVakit().vakitSaati.getTime() - d
				.getTime()) / (1000 * 60));

		// Splits the minutes into hours and remainder; for example, 135 gives saat 2 and dk 15.
		saat = dkfarki / 60;
		dk = dkfarki - saat * 60;

		int iconResId = 0;
		
		PendingIntent pIntent = PendingIntent.getActivity(this, 20, new Intent(this, HolderActivity.class),PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.transparent).setAutoCancel(true)
				.setContentIntent(pIntent)
				.setSound(null);

		// Under 61 minutes, this looks up a drawable named "dk" plus the minute count, such as
		// "dk45". getIdentifier returns 0 for a name with no drawable, and then the transparent
		// icon already set on the builder stays.
		if (dkfarki < 61) {
			
			// minute-countdown icon named "dk<minutes>"
			iconResId = getResources().getIdentifier(
					"dk" + dkfarki, "drawable", getPackageName());
			
			if (iconResId != 0)
				builder.setSmallIcon(iconResId);
		} else {
			builder.setSmallIcon(R.drawable.transparent);
		}
		// The custom content view is attached after build, replacing the builder's default layout.
		mNotification = builder.build();
		
		RemoteViews contentView = getShortViews(dkfarki,iconResId);
		mNotification.contentView = contentView;
		
	}

	
	private RemoteViews getShortViews(int dkfarki,int iconResId) {
		RemoteViews contentView;
		
		// isSigdir picks the alternate short layout. The setters below target the same view ids in
		// either layout.
		if(isSigdir)
			contentView= new RemoteViews(getPackageName(),
				R.layout.ongoing_notification_layout_short2);
		else
			contentView= new RemoteViews(getPackageName(),
				R.layout.ongoing_notification_layout_short);
		
		
		contentView.setImageViewResource(R.id.imageView, R.drawable.icon);
		contentView.setTextViewText(R.id.textView2, sehir);
		// Zero-pads both parts; for example, saat 2 and dk 5 show "02:05".
		contentView.setTextViewText(R.id.textView1,
				String.format("%02d", saat) + ":" + String.format("%02d", dk));

		contentView.setTextViewText(R.id.textView11,
				pu.parseVakitToString(bugun.imsak, is24));
		contentView.setTextViewText(R.id.textView12,
				pu.parseVakitToString(bugun.gunes, is24));
		contentView.setTextViewText(R.id.textView13,
				pu.parseVakitToString(bugun.ogle, is24));
		contentView.setTextViewText(R.id.textView14,
				pu.parseVakitToString(bugun.ikindi, is24));
		contentView.setTextViewText(R.id.textView15,
				pu.parseVakitToString(bugun.aksam, is24));
		contentView.setTextViewText(R.id.textView16,
				pu.parseVakitToString(bugun.yatsi, is24));

		// This replaces the image set above. Under 61 minutes it shows the same countdown drawable
		// used for the small icon; otherwise it shows the app icon.
		if (dkfarki < 61) {
			contentView.setImageViewResource(R.id.imageView, iconResId);
		}else{
			contentView.setImageViewResource(R.id.imageView, R.drawable.icon);
		}
		
		return paintIt(contentView);
	}
	
	private RemoteViews paintIt(RemoteViews contentView) {
		
		// Background by bgColor: 1 gives white with a grey image backing, 2 gives black with a
		// transparent backing, and 0 gives transparent with a grey backing.
		if(bgColor==1){
			contentView.setInt(R.id.linearLayout1, "setBackgroundColor",Color.WHITE);
			contentView.setInt(R.id.imageView,"setBackgroundColor", Color.parseColor("#cbcbcb"));
		}else if(bgColor==2){
			contentView.setInt(R.id.linearLayout1, "setBackgroundColor",Color.BLACK);
			contentView.setInt(R.id.imageView,"setBackgroundColor", Color.TRANSPARENT);
		}else if(bgColor==0){
			contentView.setInt(R.id.linearLayout1, "setBackgroundColor",Color.TRANSPARENT);
			contentView.setInt(R.id.imageView,"setBackgroundColor", Color.parseColor("#cbcbcb"));
		}
		
		contentView.setInt(R.id.button, "setBackgroundResource",R.drawable.widget_ayar_bt_beyaz);
		
		// Text colour by txColor: 1 gives black and 0 gives grey #cbcbcb for the city, countdown,
		// six values and six labels. Other values leave the layout's colours.
		if(txColor==1){
			contentView.setInt(R.id.textView2, "setTextColor", Color.BLACK);
			contentView.setInt(R.id.textView1, "setTextColor", Color.BLACK);
			contentView.setInt(R.id.textView, "setTextColor", Color.BLACK);

			contentView.setInt(R.id.textView11, "setTextColor", Color.BLACK);
			contentView.setInt(R.id.textView12, "setTextColor", Color.BLACK);
			contentView.setInt(R.id.textView13, "setTextColor", Color.BLACK);
			contentView.setInt(R.id.textView14, "setTextColor", Color.BLACK);
			contentView.setInt(R.id.textView15, "setTextColor", Color.BLACK);
			contentView.setInt(R.id.textView16, "setTextColor", Color.BLACK);

			contentView.setInt(R.id.textView21, "setTextColor", Color.BLACK);
			contentView.setInt(R.id.textView22, "setTextColor", Color.BLACK);
			contentView.setInt(R.id.textView23, "setTextColor", Color.BLACK);
			contentView.setInt(R.id.textView24, "setTextColor", Color.BLACK);
			contentView.setInt(R.id.textView25, "setTextColor", Color.BLACK);
			contentView.setInt(R.id.textView26, "setTextColor", Color.BLACK);
		}else if(txColor==0){
			contentView.setInt(R.id.textView2, "setTextColor", Color.parseColor("#cbcbcb"));
			contentView.setInt(R.id.textView1, "setTextColor", Color.parseColor("#cbcbcb"));
			contentView.setInt(R.id.textView, "setTextColor", Color.parseColor("#cbcbcb"));

			contentView.setInt(R.id.textView11, "setTextColor", Color.parseColor("#cbcbcb"));
			contentView.setInt(R.id.textView12, "setTextColor", Color.parseColor("#cbcbcb"));
			contentView.setInt(R.id.textView13, "setTextColor", Color.parseColor("#cbcbcb"));
			contentView.setInt(R.id.textView14, "setTextColor", Color.parseColor("#cbcbcb"));
			contentView.setInt(R.id.textView15, "setTextColor", Color.parseColor("#cbcbcb"));
			contentView.setInt(R.id.textView16, "setTextColor", Color.parseColor("#cbcbcb"));

			contentView.setInt(R.id.textView21, "setTextColor", Color.parseColor("#cbcbcb"));
			contentView.setInt(R.id.textView22, "setTextColor", Color.parseColor("#cbcbcb"));
			contentView.setInt(R.id.textView23, "setTextColor", Color.parseColor("#cbcbcb"));
			contentView.setInt(R.id.textView24, "setTextColor", Color.parseColor("#cbcbcb"));
			contentView.setInt(R.id.textView25, "setTextColor", Color.parseColor("#cbcbcb"));
			contentView.setInt(R.id.textView26, "setTextColor", Color.parseColor("#cbcbcb"));
		}
		// Colours one value and label pair orange based on the next time's order number,
		// overriding the text colour set just above. Order n marks column n-1: 2 marks imsak, 3
		// marks gunes, and so on up to 6 for aksam, while 1 wraps around to yatsi in the last
		// column.
		if(sonrakiVakit.getVakitSirasi()==1){
			contentView.setInt(R.id.textView16, "setTextColor", Color.parseColor("#fc5300"));
			contentView.setInt(R.id.textView26, "setTextColor", Color.parseColor("#fc5300"));
		}
		if(sonrakiVakit.getVakitSirasi()==2){
			contentView.setInt(R.id.textView11, "setTextColor", Color.parseColor("#fc5300"));
			contentView.setInt(R.id.textView21, "setTextColor", Color.parseColor("#fc5300"));
		}
		if(sonrakiVakit.getVakitSirasi()==3){
			contentView.setInt(R.id.textView12, "setTextColor", Color.parseColor("#fc5300"));
			contentView.setInt(R.id.textView22, "setTextColor", Color.parseColor("#fc5300"));
		}
		if(sonrakiVakit.getVakitSirasi()==4){
			contentView.setInt(R.id.textView13, "setTextColor", Color.parseColor("#fc5300"));
			contentView.setInt(R.id.textView23, "setTextColor", Color.parseColor("#fc5300"));
		}
		if(sonrakiVakit.getVakitSirasi()==5){
			contentView.setInt(R.id.textView14, "setTextColor", Color.parseColor("#fc5300"));
			contentView.setInt(R.id.textView24, "setTextColor", Color.parseColor("#fc5300"));
		}
		if(sonrakiVakit.getVakitSirasi()==6){
			contentView.setInt(R.id.textView15, "setTextColor", Color.parseColor("#fc5300"));
			contentView.setInt(R.id.textView25, "setTextColor", Color.parseColor("#fc5300"));
		}
		
		
		// The settings button opens OngoingConfigActivity. It uses request code 21, distinct from
		// the 20 used by the content intent.
		Intent activityIntent = new Intent(this, OngoingConfigActivity.class);	
		PendingIntent pendingLaunchIntent = PendingIntent.getActivity(getApplicationContext(), 21, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.button, pendingLaunchIntent);

		
		// Labels come from string resources, so they follow the locale applied by dilAyarla.
		contentView.setTextViewText(R.id.textView21,
				getString(R.string.lblimsak));
		contentView.setTextViewText(R.id.textView22,
				getString(R.string.lblgunes));
		contentView.setTextViewText(R.id.textView23, getString(R.string.lblogle));
		contentView.setTextViewText(R.id.textView24,
				getString(R.string.lblikindi));
		contentView.setTextViewText(R.id.textView25,
				getString(R.string.lblaksam));
		contentView.setTextViewText(R.id.textView26,
				getString(R.string.lblyatsi));
		contentView
				.setTextViewText(R.id.textView, getString(R.string.vaktincikmasina));
		
		return contentView;
	}


	

	ScreenStateReceiver mScreenStateReceiver;

	/**
	 * Created at field initialisation with the no-argument constructor, so it uses the looper of
	 * the thread constructing the service.
	 */
	private Handler handleR = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				update();

				Intent i = new Intent(getApplicationContext(),
						updatewidgetn.class);
				// Sent explicitly to updatewidgetn, so the home-screen widgets refresh on the same
				// minute ticks as the notification.
				i.setAction("com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATE");
				sendBroadcast(i);

				// reschedule at the start of the next minute
				handleR.removeMessages(0);
				// The removeMessages call just above drops any pending tick, so a screen-on
				// trigger cannot start a second loop. The delay is 60 minus the current seconds;
				// for example, at 10:15:42 it is 18 s.
				long l = System.currentTimeMillis();
				Date d = new Date(l);
				int sn = d.getSeconds();
				int s = 60 - sn;

				handleR.sendEmptyMessageDelayed(0, s * 1000);
			}
		}
	};

	public void completed() {
		// Removes the ongoing notification posted under NOTIFICATION_ID.
		mNotificationManager.cancel(NOTIFICATION_ID);
	}

	@Override
	public void onDestroy() {
		// The receiver and the pending tick are removed before the notification is cancelled, so
		// no later update can repost it.
		unregisterReceiver(mScreenStateReceiver);
		handleR.removeMessages(0);
		completed();
		super.onDestroy();
	}

	private class ScreenStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Screen-off drops the pending tick, so nothing refreshes while the screen is off.
			// Screen-on runs a tick at once, which restarts the minute chain.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				handleR.removeMessages(0);

			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				handleR.sendEmptyMessage(0);
			} else if (intent.getAction().equals(
					"com.draverio.ezanvakti.close_ongoing_widget")) {
				// The close action records isongoing as false, cancels all of the app's
				// notifications and stops the service; onDestroy then unregisters and cancels.
				prefs.edit().putBoolean("isongoing", false).apply();
				NotificationManagerCompat mn = NotificationManagerCompat
						.from(getApplicationContext());
				mn.cancelAll();
				stopSelf();
			}else if (intent.getAction().equals(
					"com.draverio.ezanvakti.dil_degisti")) {
				dilAyarla();
			}else if (intent.getAction().equals("com.draverio.ezanvakti.tema_degisti")) {
				// Theme colours come from the intent extras only when present and are not saved
				// here. isSigdir is re-read from preferences, and then the notification is
				// rebuilt.
				if(intent.hasExtra("ogtextcolor"))
					txColor = intent.getIntExtra("ogtextcolor", 0);
				if(intent.hasExtra("ogbackcolor"))
					bgColor = intent.getIntExtra("ogbackcolor", 0);
				isSigdir = prefs.getBoolean("ogissigdir", false);
				update();
			}
		}
	}

}
