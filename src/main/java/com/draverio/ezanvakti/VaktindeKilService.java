/*
 * Keeps a foreground notification showing the time elapsed since a start time picked from the
 * day's entries, and repeats a reminder sound until the user marks it done. onCreate stops at once
 * when "isvaktinde" is off. Otherwise it builds the notification, starts the per-minute refresh in
 * handleR, registers ScreenStateReceiver and sets the first alarm firstShoot × 5 minutes ahead.
 * Each alarm broadcast reaches the receiver, which stops the service when "okunansonvakit" equals
 * "kilinansonvakit". If they differ, it refreshes the notification and calls tick, which plays the
 * chosen sound and sets the next alarm siklik × 5 minutes ahead. The notification button sends the
 * close broadcast, which copies okunansonvakit into kilinansonvakit and stops the service.
 */
package com.draverio.ezanvakti;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.draverio.ezanvakti.util.ContextHelper;
import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvaktiproplus.R;

import java.util.Calendar;
import java.util.Date;

public class VaktindeKilService extends Service {

	/**
	 * One id is used by startForeground, update and completed, so all three address the same
	 * notification.
	 */
	private int NOTIFICATION_ID = 998;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private VakitHelper vh;
	ScreenStateReceiver mScreenStateReceiver;
	SharedPreferences settings;
	int sonOkunanVakit;
	int sonKilinanVakit;
	int firstShoot;
	int siklik,ses;
	boolean isAdjustRingtone = false;
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	boolean isKucuk = false;
	/**
	 * setNotification writes sira from VakitHelper's next entry and getVakitString reads it, so
	 * setNotification must run before getVakitString.
	 */
	int sira = 0, bgColor = 0, txColor = 0;

	@Override
	public void onCreate() {
		super.onCreate();

		settings = getSharedPreferences("AYARLAR", 0);

		// The default text colour is 1 on SDK levels above 19 and 0 below.
		txColor = settings.getInt("ogtextcolor", VERSION.SDK_INT > 19 ? 1 : 0);
		bgColor = settings.getInt("ogbackcolor", bgColor);
		isKucuk = settings.getBoolean("ogkucuk", false);

		mNotificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);

		// setSound(null) keeps the notification silent; the audible reminder comes only from tick.
		NotificationCompat.Builder notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.v2vaktindekilaktif)
				.setAutoCancel(true).setSound(null);

		sonOkunanVakit = settings.getInt("okunansonvakit", 0);
		sonKilinanVakit = settings.getInt("kilinansonvakit", 0);
		firstShoot= settings.getInt("vaktindefirst", 2);
		isAdjustRingtone=settings.getBoolean("adjustringtone", true);
		siklik=settings.getInt("vaktindesiklik", 1);
		boolean isVaktindeKil = settings.getBoolean("isvaktinde", false);

		if (!isVaktindeKil) {
			// The service stops; its onDestroy clears messages, tries to unregister and cancels the
			// notification. The try/catch there covers the receiver never having been registered
			// on this path.
			stopSelf();
		} else {

			// Must be built before dilAyarla, because update writes a content view into
			// mNotification.
			mNotification = notificationBuilder.build();
			mNotification.flags = Notification.FLAG_NO_CLEAR;
			dilAyarla();
			handleR.removeMessages(0);
			// The first refresh comes after a full minute; from then on handleR aligns each
			// refresh to the start of a minute.
			handleR.sendEmptyMessageDelayed(0, 60000);
			startForeground();

			// register receiver for screen on/off, reminder and close actions
			mScreenStateReceiver = new ScreenStateReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction("com.draverio.ezanvakti.vaktindekilmesaji");
			filter.addAction("com.draverio.ezanvakti.close_vaktindekil_widget");
			registerReceiver(mScreenStateReceiver, filter);

			Calendar cal = Calendar.getInstance();
			Date date = new Date();
			// For example, firstShoot 2 gives 5 × 2 × 60 × 1000 = 600000 ms, so the first reminder
			// comes ten minutes from now.
			date.setTime(date.getTime() + (5 * firstShoot * 60 * 1000));
			cal.setTime(date);
			Intent intent = new Intent("com.draverio.ezanvakti.vaktindekilmesaji");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Request code 997 with FLAG_UPDATE_CURRENT is also used in tick, so each scheduling
			// replaces the one pending alarm instead of adding another.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplication(), 997, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager amm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			if(VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
				// On KitKat and later, setWindow with a zero-length window is used; older versions
				// use plain set.
				amm.setWindow(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),0,pendingIntent);
			} else {
				amm.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(), pendingIntent);
			}

		}

	}

	private void tick() {
		
		// A new player is made on each tick and is released either by its completion listener or
		// in the catch block.
		MediaPlayer mp = new MediaPlayer();
		mp.reset();
		mp.setLooping(false);
		try {
			
			// "adjustringtone" defaults to true, which plays through the ring stream so the ringer
			// volume applies; otherwise the music stream is used.
			if (isAdjustRingtone) {
				mp.setAudioStreamType(AudioManager.STREAM_RING);
			}
			else
			{
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
			Resources res = getResources();
			if(ses==0)
			{
				AssetFileDescriptor afd = res.openRawResourceFd(R.raw.vaktinde_kil);
				mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
				afd.close();
			}
			else
			{
				AssetFileDescriptor afd = res.openRawResourceFd(R.raw.vaktinde_kil2);
				mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
				afd.close();
			}
			
			// prepare is synchronous, so start below only runs on a ready player.
			mp.prepare();
			
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
			mp.release();
		}



		// Rescheduling runs even when playback failed, so reminders keep coming. For example,
		// siklik 1 sets the next alarm 5 minutes ahead.
		Calendar cal = Calendar.getInstance();
		Date date = new Date();
		date.setTime(date.getTime() + (5 * siklik * 60 * 1000));
		cal.setTime(date);
		Intent intent = new Intent("com.draverio.ezanvakti.vaktindekilmesaji");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplication(), 997, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager amm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		if(VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
			amm.setWindow(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(),0,pendingIntent);
		} else {
			amm.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(), pendingIntent);
		}
		
	}

	/**
	 * Receives screen on/off, reminder and close messages
	 * 
	 */
	private class ScreenStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Screen off stops the refresh loop; screen on resumes it with an immediate refresh.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

				handleR.removeMessages(0);

			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				handleR.sendEmptyMessage(0);

			} else if (intent.getAction().equals(
					"com.draverio.ezanvakti.vaktindekilmesaji")) {

				// Re-read on each reminder because the settings screen may have changed them after
				// onCreate. Equal values stop the service without playing a sound.
				sonOkunanVakit = settings.getInt("okunansonvakit", 0);
				sonKilinanVakit = settings.getInt("kilinansonvakit", 0);
				siklik=settings.getInt("vaktindesiklik", 2);
				ses=settings.getInt("vaktindeses", 0);
				if (sonOkunanVakit == sonKilinanVakit) {
					VaktindeKilService.this.stopSelf();
					return;
				}
				
				update();
				tick();

			} else if (intent.getAction().equals(
					"com.draverio.ezanvakti.close_vaktindekil_widget")) {
				// Makes the two keys equal, which is the same test that makes a reminder stop the
				// service.
				settings.edit().putInt("kilinansonvakit", sonOkunanVakit).apply();
				VaktindeKilService.this.stopSelf();
			}

		}
	}

	private Handler handleR = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				update();

				handleR.removeMessages(0);
				long time = System.currentTimeMillis();
				Date d = new Date(time);
				// Aligns to the next minute: at 45 seconds past, the next refresh comes 15 seconds
				// later.
				int seconds = d.getSeconds();
				int sleepSecs = 60 - seconds;
				// wake up again at the start of the next minute
				handleR.sendEmptyMessageDelayed(0, sleepSecs * 1000L);

			}

		}
	};

	private void dilAyarla() {
		ContextHelper.setLocale(this, settings);
		// Runs after ContextHelper.setLocale, so the first content reads its strings after that
		// call.
		update();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		handleR.removeMessages(0);
		try {
			unregisterReceiver(mScreenStateReceiver);
		} catch (Exception e) {

		}
		completed();
	}

	private void startForeground() {

		// The content must be set before startForeground posts the notification.
		setNotification();
		startForeground(NOTIFICATION_ID, mNotification);
	}

	public void update() {
		setNotification();
		// Reuses mNotification with a fresh content view under the same id, replacing the shown
		// notification in place.
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);

	}

	/**
	 * Builds the notification content view
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	private void setNotification() {

		// Re-read on each refresh, so colour and size changes show within a minute.
		txColor = settings.getInt("ogtextcolor", VERSION.SDK_INT > 19 ? 1 : 0);
		bgColor = settings.getInt("ogbackcolor", bgColor);
		isKucuk = settings.getBoolean("ogkucuk", false);

		vh = new VakitHelper(this);
		Date now = new Date();
		Gun bugun = vh.getBugun();
		sonOkunanVakit = settings.getInt("okunansonvakit", 0);
		long vakitStart = 0;
		sira = vh.getSonrakiVakit().getVakitSirasi();

		// sira 1 starts from getYatsi, 2 and 3 from getImsak, 4 from getOgle, 5 from getIkindi and
		// 6 from getAksam. Any other value leaves vakitStart at 0.
		if (sira == 1) {
			vakitStart = bugun.getYatsi().getTime();

		} else if (sira < 4) {
			vakitStart = bugun.getImsak().getTime();

		} else if (sira == 4) {
			vakitStart = bugun.getOgle().getTime();

		} else if (sira == 5) {
			vakitStart = bugun.getIkindi().getTime();

		} else if (sira == 6) {
			vakitStart = bugun.getAksam().getTime();

		}
		long fark = (now.getTime() - vakitStart);
		// Negative when the start time lies after now, so a day is added. For example, now 00:30
		// with a start of 20:00 gives -19.5 h + 24 h = 4.5 h.
		if (fark < 0) {
			fark = ((now.getTime() - vakitStart) + (1000 * 60 * 60 * 24));
		}
		// Splits the whole minutes into hours and minutes: 270 minutes gives saat 4 and dk 30.
		int dkfarki = (int) (fark / 60000);
		int saat = dkfarki / 60;
		int dk = dkfarki - (saat * 60);

		mNotification.contentView = getShortViews(saat, dk);

	}

	private RemoteViews getShortViews(int saat, int dk) {

		RemoteViews contentView = new RemoteViews(this.getPackageName(),
				R.layout.vaktinde_kil_notification);

		// bgColor 1 is white, 2 black and 0 transparent; any other value leaves the layout's own
		// background.
		if (bgColor == 1) {
			contentView.setInt(R.id.kokL, "setBackgroundColor", Color.WHITE);

		} else if (bgColor == 2) {
			contentView.setInt(R.id.kokL, "setBackgroundColor",
					Color.BLACK);

		} else if (bgColor == 0) {
			contentView.setInt(R.id.kokL, "setBackgroundColor",
					Color.TRANSPARENT);
		}

		contentView.setTextViewText(R.id.textView1,
				getVakitString(saat, dk));
		contentView.setTextViewText(R.id.text1,
				getString(R.string.vaktindekil));
		// txColor values other than 0 and 1 leave the layout's own text colours.
		if (txColor == 1) {
			contentView.setInt(R.id.textView1, "setTextColor", Color.BLACK);
			contentView.setInt(R.id.text1, "setTextColor", Color.BLACK);

		} else if (txColor == 0) {
			contentView.setInt(R.id.textView1, "setTextColor",
					Color.parseColor("#cbcbcb"));
			contentView.setInt(R.id.text1, "setTextColor",
					Color.parseColor("#cbcbcb"));

		}

		if (isKucuk) {
			// The smaller 12sp size applies only on KitKat and later.
			if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
				contentView.setTextViewTextSize(R.id.textView1, TypedValue.COMPLEX_UNIT_SP, 12);
			}
		}
		contentView.setTextViewText(R.id.button,
				getString(R.string.kildim));

		Intent mIntent = new Intent(
				"com.draverio.ezanvakti.close_vaktindekil_widget");
		// Request code 21 keeps this close broadcast separate from the 997 alarm.
		PendingIntent mPendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 21, mIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(R.id.button, mPendingIntent);

		return contentView;

	}

	@SuppressLint("StringFormatMatches")
	private String getVakitString(int saat, int dk) {
		String result = "";
		String sure = "";
		// Hours are omitted when zero: saat 0 and dk 7 give "7" plus the dk string, while saat 4
		// and dk 30 give "4", the saat string, "30" and the dk string.
		if (saat == 0) {

			sure = String.format("%d", dk)
					+ " "
					+ getString(R.string.dk);

		} else {

			sure = String.format("%d", saat) + " "
					+ getString(R.string.saat) + " "
					+ String.format("%d", dk)
					+ " " + getString(R.string.dk);
		}

		
		// Sira 2 and 3 both fall in the morning prayer's period. Any value other than 1 to 6
		// returns an empty string.
		if (sira == 2 || sira == 3) {
			result = getString(R.string.vaktindekilmesaj,
					getString(R.string.lblsabah), "" + sure);

		}
		if (sira == 4) {
			result = getString(R.string.vaktindekilmesaj,
					getString(R.string.lblogle), "" + sure);

		}

		if (sira == 5) {
			result = getString(R.string.vaktindekilmesaj,
					getString(R.string.lblikindi), "" + sure);

		}

		if (sira == 6) {
			result = getString(R.string.vaktindekilmesaj,
					getString(R.string.lblaksam), "" + sure);

		}

		if (sira == 1) {
			result = getString(R.string.vaktindekilmesaj,
					getString(R.string.lblyatsi), "" + sure);

		}
		return result;
	}

	public void completed() {
		// Removes the notification; called from onDestroy.
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
}
