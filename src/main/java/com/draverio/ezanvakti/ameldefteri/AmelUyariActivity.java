/*
 * Shows the daily deed-journal reminder prompt, started with a partial wake lock held. If
 * reminders are turned off in the AMELDEFTERI preferences, it only refreshes the alarms and
 * closes. Otherwise it shows the question dialog, plays a chime or vibrates depending on ringer
 * mode, posts a 180-second timeout as message 1, and refreshes the alarms. Both buttons set
 * isFinished and cancel the timeout. If the timeout fires first, notifyThis posts the question as
 * notification 33 and the activity finishes. onDestroy cancels the timeout and releases the wake
 * lock.
 */
package com.draverio.ezanvakti.ameldefteri;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.draverio.ezanvakti.util.ContextHelper;
import com.draverio.ezanvakti.util.EzanAlarmManager;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.ui.EzanButton;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvaktiproplus.R;

public class AmelUyariActivity extends Activity {

	/**
	 * isFinished stops the timeout from posting a notification once the user has answered or the
	 * activity is being destroyed.
	 */
	boolean isUyari, isFinished;
	Handler handler;
	MediaPlayer mp;
	PowerManager.WakeLock wl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Amel Vakti");
		
		// On API levels above 10 the lock lasts 183 s, 3 s beyond the 180 s timeout, so the device
		// stays awake until the timeout fires. On older levels it lasts only 1.5 s.
		if(Build.VERSION.SDK_INT > 10){
			wl.acquire(183 * 1000L);	
		}else{
			wl.acquire(1500);
		}				
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if(!isFinished){
						notifyThis();
					}
					onPause();
					finish();
				}
			}
		};
		
		SharedPreferences set = getSharedPreferences("AMELDEFTERI", 0);
		isUyari = set.getBoolean("uyari", true);
		int saat = set.getInt("uyarisaati", 23);
		int dk = set.getInt("uyaridk", 0);

		// With reminders disabled, no UI is shown, but the alarm schedule is still refreshed
		// before finishing.
		if (!isUyari) {
			alarmKur();
			finish();
		} else {

			SharedPreferences settings = getSharedPreferences("AYARLAR", 0);

			ContextHelper.setLocale(this,settings);

			setContentView(R.layout.amel_uyari_dialog);

			EzanButton tmm = (EzanButton) findViewById(R.id.button1);
			tmm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (mp != null) {
							mp.stop();
						}
						// When mp is null, for example after the completion listener has released
						// it, the release call throws and the empty catch skips the rest of the
						// try. The later removeMessages call therefore still cancels the timeout.
						assert mp != null;
						mp.release();
						handler.removeMessages(1);
					} catch (Exception e) {
					}

					// Opens the journal's main screen before finishing; isFinished makes any
					// pending timeout skip its notification.
					Intent intent = new Intent(getApplicationContext(), AmelDefteriMainActivity.class);
					startActivity(intent);				
					isFinished = true;
					handler.removeMessages(1);
					finish();

				}

			});

			EzanButton close = (EzanButton) findViewById(R.id.button2);
			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (mp != null) {
							mp.stop();
						}
						assert mp != null;
						mp.release();
						handler.removeMessages(1);
					} catch (Exception e) {
					}

					isFinished = true;
					handler.removeMessages(1);
					finish();
				}
			});


			EzanTextView tv = (EzanTextView) findViewById(R.id.textView1);

			SharedPreferences pref = getSharedPreferences("AYARLAR", 0);

			tv.setText(pref.getString("amelsoru", getString(R.string.amelsoru)));
			CheckBox tb = (CheckBox) findViewById(R.id.toggleButton);
			// The box means "don't remind again" and starts unchecked on every prompt. Checking it
			// stores uyari as false, which the next prompt reads to close silently.
			tb.setChecked(false);
			tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					SharedPreferences settings = getSharedPreferences("AMELDEFTERI", 0);
					settings.edit().putBoolean("uyari", !isChecked).apply();
					isUyari = !isChecked;
				}
			});

			VakitHelper vh = new VakitHelper(getApplicationContext());

			final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			// In silent or vibrate ringer mode the app's silent-mode setting decides the response:
			// 0 does nothing, 1 vibrates for 800 ms, and 2 chimes. Any other value keeps the
			// default "CAL" and plays the chime.
			if (am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL){
				String neYap = "CAL";
				// 0: silent, 1: vibrate, 2: play sound
				switch (vh.getSessizdeNeYap()) {
				case 0:
					neYap = "SESSIZ";
					break;
				case 1:
					neYap = "TITRE";
					break;
				case 2:
					neYap = "CAL";
					break;
				}
				if (neYap.equals("CAL")) {
					mp = MediaPlayer.create(this, R.raw.dingdong);
					mp.setVolume(0.80f, 0.80f);
					mp.start();
					// Once the chime ends in this branch, the player and the wake lock are both
					// released, without waiting for the 183 s expiry.
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {
							mp.release();
							mp = null;
							if(wl.isHeld()){wl.release();}
						}
					});
				} else if (neYap.equals("TITRE")) {
					Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(800);
				}

			}else{

				// In normal ringer mode the chime always plays. Failures are swallowed, leaving mp
				// possibly null. This completion handler leaves the wake lock to expire or to be
				// released in onDestroy.
				try {
					mp = MediaPlayer.create(this, R.raw.dingdong);
					mp.setVolume(0.80f, 0.80f);
					mp.start();
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {
							try {
								mp.release();
								mp = null;
							} catch (Exception e) {
							}
						}
					});
				} catch (Exception e) {
				}

			}

			// 180 * 1000 = 180,000 ms. If no button is pressed within three minutes, handleMessage
			// posts the notification and finishes.
			handler.sendEmptyMessageDelayed(1, 180 * 1000);

			alarmKur();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
				
		// isFinished is set before the timeout is removed, so a message already being handled does
		// not notify.
		isFinished = true;
		
		try {
			handler.removeMessages(1);
			if(wl.isHeld()){wl.release();}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * Tapping the notification opens the journal in a new task, using FLAG_IMMUTABLE on API 23 and
	 * above. The notification has no sound and the vibration pattern {0, 100, 0, 100}, which means
	 * two 100 ms pulses with no gap. The fixed id 33 makes each new reminder replace the previous
	 * one. Any failure is silently ignored.
	 */
	public void notifyThis() {
		try {
			SharedPreferences pref = getSharedPreferences("AYARLAR", 0);
			Intent intent = new Intent(getApplicationContext(),AmelDefteriMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(AmelUyariActivity.this, 0, intent,
					Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(getString(R.string.ameldefteri))
					.setContentText(pref.getString("amelsoru", getString(R.string.amelsoru)))
					.setContentIntent(contentIntent)
					.setSound(null)
					.setVibrate(new long[]{0, 100, 0, 100});

			// API 23 and above get a separate small icon resource.
			if (Build.VERSION.SDK_INT >= 23) {
				builder.setSmallIcon(R.drawable.small_icon_mm);
			} else {
				builder.setSmallIcon(R.drawable.small_icon);
			}

			Notification notification = builder.build();

			NotificationManagerCompat nMgr = NotificationManagerCompat.from(AmelUyariActivity.this);
			nMgr.notify(33, notification);
		} catch (Exception e) {
		}
	}

	/**
	 * Asks EzanAlarmManager to set up the app's alarms again; any exception is swallowed, so a
	 * failure leaves the schedule as it was.
	 */
	private void alarmKur() {
		try {
			EzanAlarmManager em = new EzanAlarmManager();
			em.alarmlariKur(getApplicationContext());
		} catch (Exception e) {
		}
	}


}
