/*
 * Handles scheduled alarm broadcasts. The extra "tip" picks the branch: 1 is a prayer-time alarm
 * and 2 is an advance warning. Tip 1 may silence the ringer for a set number of minutes and
 * schedule CumaAyarActivity to restore it; it records the last time, may start VaktindeKilService,
 * and sounds or notifies. Tip 2 notifies with the minutes left. After either branch, the widget is
 * asked to update and EzanAlarmManager re-schedules the alarms on a background task. notifyThis
 * either plays the sound directly or posts a notification, and getUri turns the sound index into a
 * resource or file Uri.
 */
package com.draverio.ezanvakti;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.draverio.ezanvakti.util.EzanAlarmManager;
import com.draverio.ezanvakti.util.Hazine;
import com.draverio.ezanvakti.util.HazineHelper;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvaktiproplus.R;

import java.util.Calendar;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * The array is indexed by the ses value. Indices 0 to 19 pick one of these twenty raw sounds,
	 * and both notifyThis and getUri treat 20 or above as meaning the path argument instead.
	 */
	int[] sesler = new int[] { R.raw.uyaritonu, R.raw.uyari2, R.raw.uyari3,
			R.raw.wakeup, R.raw.alarm, R.raw.yuksekfrekans, R.raw.ezan1,
			R.raw.ezan2, R.raw.ezan3, R.raw.sabah, R.raw.bulbul,
			R.raw.dingdong, R.raw.sabahsaba, R.raw.ogle, R.raw.ikindi,
			R.raw.aksam, R.raw.yatsi, R.raw.davul, R.raw.saat, R.raw.sela };

	public AlarmReceiver() {
        super();
    }

	@Override
	public void onReceive(Context pContext, Intent pIntent) {

		PowerManager pm = (PowerManager) pContext
				.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"Alarm Vakti");
		// A wake lock acquired with a timeout releases itself after 15 s, and nothing releases it
		// earlier.
		wl.acquire(1000 * 15 /* 15 sec */);

		final VakitHelper vh = new VakitHelper(pContext);

		// Returning here, like the stale-alarm return below, also skips the widget update and the
		// alarm re-scheduling at the end of onReceive.
		if (vh.isNotifyOnly() == false)
			return;

		int tip = pIntent.getExtras().getInt("tip");

		long time = pIntent.getExtras().getLong("saat");
		// Alarms that arrive more than 3 600 000 ms (one hour) after the time in "saat" are
		// dropped. For example, one due 70 minutes ago is ignored, while one 50 minutes late still
		// runs.
		if (new Date().getTime() - time > 3600000)
			return;

		final SharedPreferences settings = pContext
				.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
		AudioManager am = (AudioManager) pContext
				.getSystemService(Context.AUDIO_SERVICE);

		// Uyari veya vakit
		if (tip == 1) {
			if (android.os.Build.VERSION.SDK_INT >= 19) {
				Intent i = new Intent(
						"com.draverio.ezanvakti.WEAR_UPDATE");
				pContext.sendBroadcast(i);
			}
			final String okunanVakitAdi = pIntent.getExtras().getString(
					"vakitAdi");
			final int vakitSirasi = pIntent.getExtras().getInt(
					"vakitSirasi");
			Date vakitSaati = new Date();
			// When vakitSirasi matches no case, vakitSaati stays at the current time. Case 1 uses
			// the imsak time if vh says it is in force; otherwise it uses one hour before gunes,
			// so a gunes time of 06:30 gives 05:30.
			switch (vakitSirasi) {
			case 1:
				if (vh.isImsakVaktinde())
					vakitSaati.setTime(vh.getBugun().getImsak().getTime());
				else
					vakitSaati.setTime(vh.getBugun().getGunes()
							.getTime() - (3600 * 1000));
				break;
			case 2:
				vakitSaati = vh.getBugun().getGunes();
				break;
			case 3:
				vakitSaati = vh.getBugun().getOgle();
				break;
			case 4:
				vakitSaati = vh.getBugun().getIkindi();
				break;
			case 5:
				vakitSaati = vh.getBugun().getAksam();
				break;
			case 6:
				vakitSaati = vh.getBugun().getYatsi();
				break;
			default:
				break;
			}
			// Silencing needs a positive sure. It is skipped for vakitSirasi 2, and also when
			// Friday tracking is on, today is Friday (Date.getDay returns 5, counting Sunday as 0)
			// and vakitSirasi is 3.
			if (vakitSirasi != 2) {
				int sure = vh.isVakitSessiz(vakitSirasi);
				if (sure > 0
						&& !(vh.isCumaTakip()
								&& new Date().getDay() == 5 && vakitSirasi == 3)) {
					final int oncekidurum = am.getRingerMode();

					// Devices above API 19 are set to vibrate, and older ones to fully silent.
					if (android.os.Build.VERSION.SDK_INT > 19)
						am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					else
						am.setRingerMode(AudioManager.RINGER_MODE_SILENT);

					Calendar cal = Calendar.getInstance();

					Date g = new Date();
					// sure is in minutes. For example, sure 20 moves the restore time 1 200 000 ms
					// ahead.
					g.setTime(g.getTime() + 60000 * sure);
					cal.setTime(g);

					// The restore intent carries the ringer mode from before silencing under
					// "durum". It reuses request code 88888 with FLAG_UPDATE_CURRENT, so a later
					// silencing updates the same pending restore instead of adding a second one.
					Intent intent = new Intent(pContext,
							CumaAyarActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("action", "Don");
					intent.putExtra("durum", oncekidurum);
					PendingIntent pendingIntent = PendingIntent.getActivity(
							pContext, 88888, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					AlarmManager amm = (AlarmManager) pContext
							.getSystemService(Context.ALARM_SERVICE);
					// On API 19 and above, a window of length 0 asks for delivery at the exact
					// time, because plain set may be batched there.
					if (Build.VERSION.SDK_INT >= 19) {
						amm.setWindow(AlarmManager.RTC_WAKEUP,
								cal.getTimeInMillis(), 0, pendingIntent);
					} else {
						amm.set(AlarmManager.RTC_WAKEUP,
								cal.getTimeInMillis(), pendingIntent);
					}
				}
			}

			// Vakit 2 neither updates "okunansonvakit" nor starts the service, but the
			// "kilinansonvakit" reset below runs for every tip-1 alarm.
			if (vakitSirasi != 2) {
				settings.edit().putInt("okunansonvakit", vakitSirasi)
						.apply();

				boolean isVaktinde = settings.getBoolean("isvaktinde", false);
				if (isVaktinde) {
					Intent vaktindeKilServisi = new Intent(pContext, VaktindeKilService.class);
					pContext.startService(vaktindeKilServisi);
				}
			}

			settings.edit().putInt("kilinansonvakit", 0).apply();

			if (vh.ezanOkunsunMu(vakitSirasi) == true) {

				// ses picks the built-in sound or the file path, following the rule in sesler.
				int ses = vh.getEzanSesi(vakitSirasi);
				String path = vh.getEzanPath(vakitSirasi);

				notifyThis(vakitSaati, vakitSirasi, okunanVakitAdi, pContext, ses, path, tip, 0,
vh.isNotifyOnlyVoice(), settings.getBoolean("is24", true));
			}

		} else if (tip == 2) {

			int vakitSirasi = pIntent.getExtras().getInt("vakitSirasi");
			if (vh.uyariVerilsinMi(vakitSirasi) == true) {
				String okunanVakitAdi = pIntent.getExtras().getString(
						"vakitAdi");
				int ses = vh.getUyariSesi(vakitSirasi);
				String path = vh.getUyariPath(vakitSirasi);

				// The cast applies to the millisecond difference before the division, and the +1
				// rounds partial minutes up. For example, 870 000 ms gives 14 + 1 = 15, while
				// exactly 900 000 ms gives 16.
				int kalandk = (int) (vh.getSonrakiVakit().getVakitSaati().getTime() - new Date()
						.getTime()) / 60000 + 1;

				// A warning shows the current time, not the prayer time, because the message is
				// built from kalandk instead.
				notifyThis(new Date(), vakitSirasi, okunanVakitAdi, pContext,
						ses, path, tip, kalandk, vh.isNotifyOnlyVoice(), settings.getBoolean("is24", true));

			}
			

		}

		// This update and the re-scheduling below also run when tip is neither 1 nor 2.
		Intent in = new Intent(
				"com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATE");
		pContext.sendBroadcast(in);

		alarmKur(pContext);

	}

	/**
	 * EzanAlarmManager.alarmlariKur is handed to an AsyncTask so that it runs off the thread that
	 * delivers the broadcast.
	 */
	private void alarmKur(Context c) {
		AsyncTaskClass ct = new AsyncTaskClass();
		ct.execute(c);
	}

	class AsyncTaskClass extends AsyncTask<Context, String, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Context... params) {
			// params[0] is the receiver's Context, the only argument alarmKur passes to execute.
			EzanAlarmManager em = new EzanAlarmManager();
			em.alarmlariKur(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

	/**
	 * With isOnlyVoice it plays the sound directly and posts no notification, unless the sound
	 * fails. Otherwise it posts a notification whose sound comes from getUri.
	 */
	public void notifyThis(Date vakitSaati, int vakitSirasi,
			String okunanVakitAdi, Context c, int ses, String path, int tip,
			int kalandk, boolean isOnlyVoice, boolean is24) {

		if (isOnlyVoice == true) {
			MediaPlayer mp = new MediaPlayer();
			try {
				mp.reset();
				mp.setLooping(false);
				SharedPreferences prefs = c.getSharedPreferences("AYARLAR",
						Context.MODE_PRIVATE);
				// With the default true, the sound plays on the ring stream, so its volume follows
				// the ringer volume; otherwise it uses the music stream.
				if (prefs.getBoolean("adjustringtone", true)) {
					mp.setAudioStreamType(AudioManager.STREAM_RING);
				} else {
					mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				}
				// Raw sounds are opened through a file descriptor, which is closed once
				// setDataSource has taken it. A negative ses fails at the array index and takes
				// the catch path.
				if (ses < 20) {
					Resources res = c.getResources();
					AssetFileDescriptor afd = res.openRawResourceFd(sesler[ses]);
					mp.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
				} else {
					mp.setDataSource(path);
				}

				// prepare is synchronous, so start runs only on a loaded source. The completion
				// listener frees the player once playback ends.
				mp.prepare();
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});
				mp.start();

			} catch (Exception e) {
				// A sound that cannot be loaded or started gives the notification in its place.
				e.printStackTrace();
				// The retry passes false, so it goes to the notification branch and cannot recurse
				// again.
				mp.release();
				notifyThis(vakitSaati, vakitSirasi, okunanVakitAdi, c, ses, path, tip, kalandk,
						false, is24);
			}
		} else {

			ParseUtil parseUtil = new ParseUtil();
			int id = 0;
			// Warnings add 10 to the id, so a prayer-time notification and its warning do not
			// replace each other. For example, ogle (3) uses 3 and its warning uses 13.
			int notifId = vakitSirasi;
			String message = "";
			Hazine hazine = new Hazine();
			HazineHelper hazineHelper = new HazineHelper(c);
			try {
				// The day index runs from 1 to 7, with Sunday as 1. Exceptions are swallowed: a
				// failed lookup keeps the fresh Hazine, and getters that throw leave id 0 and
				// message empty.
				hazine = hazineHelper.VakitGetir(vakitSirasi,
						new Date().getDay() + 1);
			} catch (Exception e) {
			}

			try {
				id = hazine.getId();
				message = hazine.getMessage();
			} catch (Exception e) {
			}

			if (tip == 2) {
				notifId += 10;
			}

			Intent notificationIntent = new Intent(c, HazineGosterenActivity.class);
			notificationIntent.putExtra("hazineid", id);
			// This extra carries vakitSirasi, not notifId, so a warning and its prayer-time
			// notification send the same value.
			notificationIntent.putExtra("notficicationid", vakitSirasi);
			 // Every notification uses request code 0 with FLAG_UPDATE_CURRENT. That gives one
			 // shared PendingIntent, and the latest extras apply to any earlier notification still
			 // on screen.
			 PendingIntent contentIntent = PendingIntent.getActivity(c, 0, notificationIntent,
					 PendingIntent.FLAG_UPDATE_CURRENT);
			
			String msg = "";
			if (tip == 1) {
				// Tip 1 reads as "time name ezanivakti", with the time formatted as 24-hour or not
				// according to is24. Other tips read as "name vaktine N dkkaldi".
				msg += parseUtil.parseVakitToString(vakitSaati, is24) + " " + okunanVakitAdi + " "
						+ c.getString(R.string.ezanivakti);
			} else {
				msg += okunanVakitAdi + " " + c.getString(R.string.vaktine) + " " + kalandk
						+ " " + c.getString(R.string.dkkaldi);
			}

            SharedPreferences settings = c.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
            // The two branches differ only in setLights: with "isled" on (the default), the light
            // blinks 3000 ms on and 1000 ms off.
            if (settings.getBoolean("isled", true)) {
            	NotificationCompat.Builder builder =  new NotificationCompat.Builder(c)
                        .setContentTitle(msg) .setContentText(message)
                        .setContentIntent(contentIntent)
                        .setSound(getUri(ses, path, c)).setVibrate(new long[] { 0, 100, 0, 100 })
                        .setLights(Color.parseColor("#d64805"),3000,1000)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message.subSequence(0, message.length())))
                        .setSmallIcon(R.drawable.small_icon);
                // Builds the notification and issues it.
                Notification notification = new NotificationCompat.BigTextStyle(builder)
                             .bigText(message.subSequence(0, message.length()))
                             .build();
                NotificationManagerCompat manager = NotificationManagerCompat.from(c);
                manager.notify(notifId, notification);
             }else{
                 NotificationCompat.Builder builder =  new NotificationCompat.Builder(c)
                         .setContentTitle(msg) .setContentText(message)
                         .setContentIntent(contentIntent)
                         .setSound(getUri(ses, path, c)).setVibrate(new long[] { 0, 100, 0, 100 })
                         .setStyle(new NotificationCompat.BigTextStyle().bigText(message.subSequence(0, message.length())))
                         .setSmallIcon(R.drawable.small_icon);
                 // Builds the notification and issues it.
                 Notification notification = new NotificationCompat.BigTextStyle(builder)
                         .bigText(message.subSequence(0, message.length()))
                         .build();
                 NotificationManagerCompat manager = NotificationManagerCompat.from(c);
                 manager.notify(notifId, notification);
             }

		}
	}

	/**
	 * A negative ses gives resource id 0, and 0 to 19 give the raw resource from sesler; for
	 * example, 6 maps to sesler[6]. Anything higher gives a file Uri built from path.
	 */
	private Uri getUri(int ses, String path, Context c) {
		Uri toReturn;
		if (ses < 0){
			toReturn = Uri.parse("android.resource://" + c.getPackageName()
					+ "/" + 0);	
		} else if (ses < 20) {
			toReturn = Uri.parse("android.resource://" + c.getPackageName()
					+ "/" + sesler[ses]);
		} else {
			toReturn = Uri.parse("file://" + path);
		}

		return toReturn;
	}

}
