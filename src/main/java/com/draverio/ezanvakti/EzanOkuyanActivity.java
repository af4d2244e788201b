/*
 * Runs when a prayer-time alarm fires in full-screen mode. onCreate reads the extras and, in
 * notification mode or when the alarm is stale, only reschedules. Otherwise it builds the screen,
 * silences the ringer, records the time and starts the sound or a vibration. sesCal, its
 * completion listener and sesiDurdur share mp, isPlaying and duaOkundu, so a stop also keeps the
 * adhan prayer from following. Both exits of onCreate end in alarmKur, so the next alarms are
 * armed either way.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverio.ezanvakti.util.ContextHelper;
import com.draverio.ezanvakti.util.EzanAlarmManager;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvaktiproplus.R;

import java.util.Date;

/**
 * The prayer-time alarm in full-screen mode (extras vakitAdi, vakitSirasi, saat): what AlarmReceiver
 * does for tip 1 in notification mode, with a screen instead of the notification. It shows the
 * prayer's name and time and plays its adhan as the settings choose, then the adhan prayer when
 * "ezanduasi" is on; the first button stops the sound, the second closes the screen.
 */
public class EzanOkuyanActivity extends Activity {

	private VakitHelper vh;
	private SharedPreferences settings;
	private String okunanVakitAdi;
	private int vakitSirasi = -1;
	private long time;
	private MediaPlayer mp;
	private boolean isPlaying = false;
	private boolean isEzanDuasiOkunsun = false;
	private boolean duaOkundu = false;
	PowerManager.WakeLock wl;
	Button durdurBtn;

	/**
	 * Indexed by the sound number from getEzanSesi. sesCal reads values 0 to 19 from here, treats
	 * 20 and above as a file path, and a negative value as the adhan prayer.
	 */
	private int[] sesler = { R.raw.uyaritonu, R.raw.uyari2, R.raw.uyari3,
			R.raw.wakeup, R.raw.alarm, R.raw.yuksekfrekans, R.raw.ezan1,
			R.raw.ezan2, R.raw.ezan3, R.raw.sabah, R.raw.bulbul,
			R.raw.dingdong, R.raw.sabahsaba, R.raw.ogle, R.raw.ikindi,
			R.raw.aksam, R.raw.yatsi, R.raw.davul, R.raw.saat, R.raw.sela };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Ezan Vakti");
		// The lock is taken with a 15-second timeout, so it lapses on its own.
		wl.acquire(15000);

		vh = new VakitHelper(getBaseContext());
		settings = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
		Intent sender = getIntent();
		okunanVakitAdi = sender.getStringExtra("vakitAdi");
		vakitSirasi = sender.getIntExtra("vakitSirasi", -1);
		// A missing "saat" gives 0, so now minus 0 is far above 3600000 and the check below only
		// reschedules.
		time = sender.getLongExtra("saat", 0);

		// In notification mode AlarmReceiver does the job; an alarm more than an hour late only
		// reschedules, as there.
		if (vh.isNotifyOnly() || new Date().getTime() - time > 3600000) {
			// The next alarms are set before finishing, so even a skipped alarm keeps the chain
			// going.
			alarmKur();
			finish();
			return;
		}

		if (Build.VERSION.SDK_INT >= 19) {
			sendBroadcast(new Intent("com.draverio.ezanvakti.WEAR_UPDATE"));
		}
		ContextHelper.setLocale(this, settings);
		isEzanDuasiOkunsun = settings.getBoolean("ezanduasi", false);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.ezan_okuyan);

		int[] resimler = { R.drawable.vakit6, R.drawable.vakit1, R.drawable.vakit2, R.drawable.vakit3, R.drawable.vakit4, R.drawable.vakit5 };
		// Order 1 to 6 picks resimler[0] to [5], for example 1 gives vakit6 and 2 gives vakit1.
		// Any other value keeps the layout's own image.
		if (vakitSirasi > 0 && vakitSirasi < 7)
			((ImageView) findViewById(R.id.imageView1)).setImageResource(resimler[vakitSirasi - 1]);
		((TextView) findViewById(R.id.textView1)).setText(okunanVakitAdi);
		((TextView) findViewById(R.id.textView2)).setText(new ParseUtil().parseVakitToString(new Date(time), settings.getBoolean("is24", true))
				+ " " + getString(R.string.ezanivakti));

		durdurBtn = (Button) findViewById(R.id.button1);
		durdurBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sesiDurdur();
			}
		});
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sesiDurdur();
				finish();
			}
		});

		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// What the ringer allowed before this time silences it: 0 silent, 1 vibrate, 2 play.
		String neYap = "CAL";
		// The mode is read here, before sessizeAl changes it, so the decision follows the user's
		// mode and not the one set for this time.
		if (am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			int sessizde = vh.getSessizdeNeYap();
			neYap = sessizde == 0 ? "SESSIZ" : sessizde == 1 ? "TITRE" : "CAL";
		}
		sessizeAl(am);

		// Order 2 neither updates okunansonvakit nor starts VaktindeKilService, and sessizeAl
		// skips it as well.
		if (vakitSirasi != 2) {
			settings.edit().putInt("okunansonvakit", vakitSirasi).apply();
			if (settings.getBoolean("isvaktinde", false)) {
				startService(new Intent(this, VaktindeKilService.class));
			}
		}
		settings.edit().putInt("kilinansonvakit", 0).apply();

		if (vh.ezanOkunsunMu(vakitSirasi) && neYap.equals("CAL")) {
			// -1 means no sound is chosen, so only the texts are shown.
			int ses = vh.getEzanSesi(vakitSirasi);
			if (ses != -1)
				sesCal(ses, vh.getEzanPath(vakitSirasi));
		} else if (vh.ezanOkunsunMu(vakitSirasi) && neYap.equals("TITRE")) {
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
		}
		// Nothing started, whether from vibration, silence or a failed player, so there is nothing
		// for the stop button to do.
		if (!isPlaying)
			durdurBtn.setVisibility(View.INVISIBLE);

		sendBroadcast(new Intent("com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATE"));
		alarmKur();
	}

	/** Silences the ringer for the minutes set for this time and arms its return, as AlarmReceiver. */
	private void sessizeAl(AudioManager am) {
		// sure is in minutes, and 0 or less means no silencing. Date.getDay() counts from Sunday
		// as 0, so 5 is Friday, when order 3 is left alone under Friday tracking.
		int sure = vakitSirasi == 2 ? -1 : vh.isVakitSessiz(vakitSirasi);
		if (sure <= 0 || (vh.isCumaTakip() && new Date().getDay() == 5 && vakitSirasi == 3))
			return;
		int oncekidurum = am.getRingerMode();
		// Above API 19 the phone is set to vibrate instead of full silence.
		am.setRingerMode(Build.VERSION.SDK_INT > 19 ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT);
		Intent intent = new Intent(this, CumaAyarActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("action", "Don");
		intent.putExtra("durum", oncekidurum);
		// The fixed request code 88888 with FLAG_UPDATE_CURRENT makes a newer silencing replace
		// the pending restore rather than add a second one.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 88888, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager amm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// For example, sure 20 sets the restore for 1,200,000 ms from now. A window length of 0
		// asks for that exact moment.
		amm.setWindow(AlarmManager.RTC_WAKEUP, new Date().getTime() + 60000L * sure, 0, pendingIntent);
	}

	/** Plays a bundled sound (below 20) or the file at path; when it ends, the adhan prayer once if chosen. */
	private void sesCal(int ses, String path) {
		try {
			mp = new MediaPlayer();
			// The "adjustringtone" setting, on by default, plays on the ring stream so the ringer
			// volume governs it; otherwise the music stream is used.
			mp.setAudioStreamType(settings.getBoolean("adjustringtone", true) ? AudioManager.STREAM_RING : AudioManager.STREAM_MUSIC);
			if (ses < 20) {
				AssetFileDescriptor afd = getResources().openRawResourceFd(ses < 0 ? R.raw.ezanduasi : sesler[ses]);
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				// The descriptor can be closed once setDataSource has taken it.
				afd.close();
			} else {
				mp.setDataSource(path);
			}
			mp.prepare();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer m) {
					m.release();
					mp = null;
					isPlaying = false;
					// duaOkundu is set before the recursive call, so the prayer's own completion
					// does not start it again.
					if (isEzanDuasiOkunsun && !duaOkundu) {
						duaOkundu = true;
						sesCal(-1, null);
					}
					// If the prayer started, isPlaying is true again and the button stays visible.
					if (!isPlaying)
						durdurBtn.setVisibility(View.INVISIBLE);
				}
			});
			mp.start();
			isPlaying = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sesiDurdur() {
		// Marking the prayer as done keeps any later completion from starting it.
		duaOkundu = true;
		try {
			// Errors from a player in a bad state are ignored so that the buttons always work.
			if (mp != null && mp.isPlaying())
				mp.stop();
		} catch (Exception e) {
		}
		isPlaying = false;
		durdurBtn.setVisibility(View.INVISIBLE);
	}

	private void alarmKur() {
		try {
			// A failure to schedule is swallowed so it cannot crash the alarm screen.
			new EzanAlarmManager().alarmlariKur(getApplicationContext());
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		// The completion listener sets mp to null after releasing it, so the player is not
		// released twice here.
		if (mp != null) {
			try {
				mp.release();
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}
}
