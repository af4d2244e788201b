/*
 * Plays one of two recorded group-recitation tracks and counts each recitation as playback passes
 * the next entry of a per-track array of positions in milliseconds. The Handler polls the player
 * while isPlaying is set and updates the count on screen. Two images turn to a track-specific
 * angle and then swing back and forth until playback stops. Join and leave calls go to ZikirHelper
 * on background threads, and the returned listener count reaches the screen through the Handler. A
 * save button adds the count to today's row in the local gecmis table. onActivityCreated binds the
 * views and creates the first player, onResume then selects a track through zikirDegis, and each
 * play press builds a fresh player.
 */
package com.draverio.ezanvakti;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.ZikirHelper;
import com.draverio.ezanvakti.util.ZikirVT;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;
import java.util.Date;

public class SanalHalakaActivity extends Fragment {
	Button playB, stopB, loopB, nextB, prewB;
	TextView sayiTv;
	ImageView iv1, iv2;
	/**
	 * zikirSayisi counts recitations since the last save or track change; sonrakiIndex is the next
	 * timeLine entry to pass and restarts at 1, so timeLine[0] is never compared; zikirId is 3 or
	 * 4 and picks the audio, array and angles; sira alternates between 1 and 2.
	 */
	int zikirSayisi = 0, cdcount = 1, sonrakiIndex = 1, zikirId = 3,
			dinleyenSayisi = 1, sira = 0, kisiIdInt;
	MediaPlayer mp;
	String zikirAdi;
	int[] timeLine;
	ArrayList<String> zikirler = new ArrayList<String>();
	boolean isPlaying = false, isLooping = false, isPaused = false;
	WakeLock wl;
	ZikirHelper zh;
	PowerManager pm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.halaka, container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		SharedPreferences settings = getActivity().getSharedPreferences(
				"AYARLAR", 0);

		// Sent with every join and leave call; it is 0 when no id has been stored.
		kisiIdInt = settings.getInt("userid", 0);

		zikirler.add("La Ilahe Illallah");
		zikirler.add("Allah");
		playB = (Button) getActivity().findViewById(R.id.button2);
		stopB = (Button) getActivity().findViewById(R.id.button1);
		loopB = (Button) getActivity().findViewById(R.id.button3);
		iv1 = (ImageView) getActivity().findViewById(R.id.imageView3);
		iv2 = (ImageView) getActivity().findViewById(R.id.imageView4);
		sayiTv = (TextView) getActivity().findViewById(R.id.textView1);

		sayiTv.setText(String.format("%d", zikirSayisi));

		// Starts on the halaka1 array, but onResume runs next and replaces it through zikirDegis.
		int resId = getResources().getIdentifier("halaka1", "array",
				getActivity().getPackageName());
		timeLine = getResources().getIntArray(resId);

		// A player exists before any press, so the handlers and zikirDegis can call mp without a
		// null check.
		mp = MediaPlayer.create(getActivity(), R.raw.halaka1);
		try {
			mp.setScreenOnWhilePlaying(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		zh = new ZikirHelper();

		playB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v != null) {
					try {
						if (!isPlaying) {

							// A stopped MediaPlayer cannot start again without being prepared, so
							// each play releases the old player and creates a new one.
							if (mp != null)
								mp.release();
							if (zikirId == 3) {
								mp = MediaPlayer.create(getActivity(),
										R.raw.halaka1);
							} else {
								mp = MediaPlayer.create(getActivity(),
										R.raw.halaka2);
							}
							// The loop flag is applied here because the loop button may have been
							// pressed while nothing was playing.
							mp.setLooping(isLooping);
							mp.setOnCompletionListener(bitinceListener);

							isPlaying = true;
							sadeDon();
							playB.setBackgroundResource(R.drawable.puase_bt);
							mp.start();
							try {
								mp.setScreenOnWhilePlaying(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The first poll comes after 100 ms, and message 0 then reschedules
							// itself every 200 ms while playing.
							looper.sendEmptyMessageDelayed(0, 100);

							new Thread(new Runnable() {
								@Override
								public void run() {

									// The join call runs off the UI thread and its returned count
									// is stored; message 1 then shows it on the UI thread.
									dinleyenSayisi = zh.halakaEkle(zikirId,
											kisiIdInt);
									looper.sendEmptyMessage(1);

								}
							}).start();

						} else {

							// A second press stops playback rather than pausing it, and the index
							// resets so the next play counts from the first entry.
							mp.stop();
							sonrakiIndex = 1;
							isPlaying = false;
							playB.setBackgroundResource(R.drawable.h_play_b);
							stopAnimation(iv1);
							stopAnimation(iv2);

							new Thread(new Runnable() {
								@Override
								public void run() {

									zh.halakaCikar(zikirId, kisiIdInt);
									dinleyenSayisi--;
									looper.sendEmptyMessage(1);

								}
							}).start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});

		stopB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mp != null) {

					// The server is told about a leave only when audio is actually playing, so
					// pressing stop while idle does not lower the listener count.
					if (mp.isPlaying()) {

						new Thread(new Runnable() {
							@Override
							public void run() {

								zh.halakaCikar(zikirId, kisiIdInt);
								dinleyenSayisi--;
								looper.sendEmptyMessage(1);

							}
						}).start();

					}

					mp.stop();
					sonrakiIndex = 1;
					playB.setBackgroundResource(R.drawable.h_play_b);
					stopAnimation(iv1);
					stopAnimation(iv2);
					isPlaying = false;
				}

			}
		});

		loopB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turning looping on changes the current player only while it plays; otherwise the
				// next play press applies isLooping.
				if (!isLooping) {
					if (mp.isPlaying()) {
						mp.setLooping(true);
					}
					isLooping = true;
					loopB.setBackgroundResource(R.drawable.repeat_bt_aktif);
				} else {
					if (mp != null) {
						if (mp.isPlaying()) {
							mp.setLooping(false);
						}
						isLooping = false;
						loopB.setBackgroundResource(R.drawable.repeat_bt_pasif);
					}

				}
			}
		});

		Button kaydet = (Button) getActivity().findViewById(R.id.button4);
		kaydet.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (zikirSayisi >= 1) {

					try {

						ParseUtil pu = new ParseUtil();
						SQLiteDatabase db = new ZikirVT(getActivity()).getWritableDatabase();
						Date d = new Date();
						String dt = pu.parseHatimDateToString(d);
						int sayi = 0;
						int id = 0;

						// Rows are keyed by zikirId plus 100000, for example 3 gives 100003, and
						// by today's date string; if several rows match, the loop keeps the last
						// value.
						Cursor cursor = db.query("gecmis", new String[] { "sayi" },
								"zid=? and tarih=?", new String[] {
										String.valueOf(zikirId + 100000), dt }, null, null,null);

						while (cursor.moveToNext()) {

							sayi = cursor.getInt(0);
						}
						cursor.close();

						// The LIMIT is passed as part of the ordering, so this reads only the
						// highest id, or leaves id at 0 for an empty table.
						cursor = db.query("gecmis", new String[] { "id" }, null,
							null, null, null, "id DESC LIMIT 1");

						while (cursor.moveToNext()) {
							id = cursor.getInt(0);
						}
						cursor.close();

						// For example, a stored 5 and a session count of 7 update the row to 12.
						if (sayi > 0) {
							db.execSQL("UPDATE gecmis SET sayi=? WHERE zid=? and tarih=?;",
									new Object[] { zikirSayisi + sayi, zikirId + 100000, dt });

						} else {
							// The new row takes the highest existing id plus one.
							id++;
							db.execSQL("INSERT INTO gecmis VALUES (" + id + ","
									+ (zikirId + 100000) + ",'" + zikirAdi
									+ "','" + dt + "',2," + zikirSayisi + ");");

						}
						db.close();
						// The count is cleared only after the write succeeds; on an exception it
						// stays on screen so it can be saved again.
						zikirSayisi = 0;
						sayiTv.setText(String.format("%d", zikirSayisi));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		});

		prewB = (Button) getActivity().findViewById(R.id.button6);
		nextB = (Button) getActivity().findViewById(R.id.button5);
		prewB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sayiTv.setText(String.format("%d", 0));
				// With two tracks both buttons simply alternate: sira 2 becomes 1 and loads index
				// 0 (zikirId 3), and sira 1 becomes 2 and loads index 1 (zikirId 4).
				if (sira == 1)
					sira = 2;
				else {
					sira = 1;
				}
				zikirDegis(sira - 1);

			}
		});
		nextB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (sira == 1)
					sira = 2;
				else {
					sira = 1;
				}

				sayiTv.setText(String.format("%d", 0));

				zikirDegis(sira - 1);
			}
		});
	}

	// Set on each new player: a looping one starts again from the first entry, any other ends
	// playback and tells the server this user has left.
	private final OnCompletionListener bitinceListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {

			if (mp.isLooping()) {
				sonrakiIndex = 1;
			} else {
				playB.setBackgroundResource(R.drawable.h_play_b);
				isPlaying = false;
				sonrakiIndex = 1;

				new Thread(new Runnable() {
					@Override
					public void run() {

						zh.halakaCikar(zikirId, kisiIdInt);

					}
				}).start();
			}

		}
	};

	/**
	 * Index 0 selects zikirId 3 and index 1 selects zikirId 4. The method stops any playback and
	 * sends a leave if audio was playing, then resets the count and index. It loads the matching
	 * timeline and name, and leaves a new, unstarted player for that track with the completion
	 * listener set.
	 */
	private void zikirDegis(int sira) {
		if (mp.isPlaying()) {

			new Thread(new Runnable() {
				@Override
				public void run() {

					zh.halakaCikar(zikirId, kisiIdInt);
					dinleyenSayisi--;
					looper.sendEmptyMessage(1);

				}
			}).start();

		}
		mp.stop();
		sonrakiIndex = 1;
		playB.setBackgroundResource(R.drawable.h_play_b);
		stopAnimation(iv1);
		stopAnimation(iv2);
		isPlaying = false;

		zikirSayisi = 0;
		sayiTv.setText(String.format("%d", zikirSayisi));

		sonrakiIndex = 1;
		if (sira == 0) {
			zikirId = 3;
		} else {
			zikirId = 4;
		}

		int resId;
		if (sira == 0) {
			resId = getResources().getIdentifier("halaka1", "array",
					getActivity().getPackageName());

		} else {
			resId = getResources().getIdentifier("halaka2", "array",
					getActivity().getPackageName());

		}
		timeLine = getResources().getIntArray(resId);

		// The name is used by the save insert and shown in textView2.
		zikirAdi = zikirler.get(sira);

		if (mp.isPlaying()) {
			mp.stop();

			isPlaying = true;
		}

		// The old player is released before its replacement is created, so only one player holds
		// audio resources at a time.
		mp.release();
		if (sira == 0)
			mp = MediaPlayer.create(getActivity(), R.raw.halaka1);
		else
			mp = MediaPlayer.create(getActivity(), R.raw.halaka2);

		if (mp != null) {
			try {
				mp.setScreenOnWhilePlaying(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (mp != null) {
			mp.setOnCompletionListener(bitinceListener);

		}

		if (mp != null) {
			try {
				mp.setScreenOnWhilePlaying(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		TextView t = (TextView) getActivity().findViewById(R.id.textView2);
		t.setText(zikirAdi);

	}

	@Override
	public void onResume() {
		super.onResume();
		pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
		// The wake lock is acquired on each resume and released in onPause, which keeps the screen
		// on while the fragment is in front.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "okuyor");
		wl.acquire();

		isPaused = false;
		// Each resume loads the second track ("Allah"), and the next button press switches to the
		// first.
		sira = 2;
		zikirDegis(1);
	}

	/**
	 * Shows mesaj in an untitled dialog with an OK button that cannot be dismissed with Back.
	 */
	private void dialogMessage(String mesaj) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout ll = new LinearLayout(getActivity());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ll.setBackgroundResource(R.drawable.wshape);

		TextView tv = new TextView(getActivity());
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setText(mesaj);
		// For example, a 1080-pixel-wide screen gives a 972-pixel text width.
		int dialogWidth = (int) (dm.widthPixels * 0.9);
		tv.setWidth(dialogWidth);
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);

		Button b1 = new Button(getActivity());
		b1.setText(android.R.string.ok);
		b1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ll.addView(b1);

		dialog.setContentView(ll);
		dialog.setCancelable(false);
		dialog.show();

	}

	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
		// Pending polls are dropped here, and isPaused also makes the Handler ignore any message
		// that arrives later.
		looper.removeMessages(0);
		try {
			try {
				if (wl.isHeld())
					wl.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		isPlaying = false;
		// A leave is sent only if audio was playing; isPlaying is already false, so the swing
		// animation does not chain again.
		if (mp.isPlaying()) {
			mp.stop();
			playB.setBackgroundResource(R.drawable.h_play_b);

			new Thread(new Runnable() {
				@Override
				public void run() {

					zh.halakaCikar(zikirId, kisiIdInt);
					looper.sendEmptyMessage(1);

				}
			}).start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mp != null)
			mp.release();
	}

	/**
	 * baseAci equals the angle where sadeDon stops. iv1 turns from base to base+10 while iv2 turns
	 * from base-10 to base, and solaDon then reverses both. Over one second each way the images
	 * open up to 20 degrees apart and close again, for as long as isPlaying holds.
	 */
	private void sagaDon(final ImageView iv) {
		int baseAci = 0;
		if (zikirId == 3) {
			baseAci = -210;
		} else if (zikirId == 4) {
			baseAci = -60;
		}

		float start = 0, stop = 0;
		if (iv.getId() == R.id.imageView3) {
			start = 0;
			stop = 10;
		} else {
			start = -10;
			stop = 0;
		}

		RotateAnimation r = new RotateAnimation(baseAci + start, baseAci + stop, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		r.setDuration(1000);
		r.setFillAfter(true);
		r.setInterpolator(new DecelerateInterpolator());
		r.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isPlaying)
					solaDon(iv);
			}
		});
		iv.startAnimation(r);
	}

	/**
	 * This is the closing half of the swing: iv2 goes from base to base-10 and iv1 from base+10
	 * back to base, and then sagaDon runs again while isPlaying holds.
	 */
	private void solaDon(final ImageView iv) {
		int baseAci = 0;
		if (zikirId == 3) {
			baseAci = -210;
		} else if (zikirId == 4) {
			baseAci = -60;
		}
		float start = 0, stop = 0;
		if (iv.getId() == R.id.imageView4) {
			start = 0;
			stop = -10;
		} else {
			start = 10;
			stop = 0;
		}
		final RotateAnimation r = new RotateAnimation(baseAci + start, baseAci + stop, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		r.setDuration(1000);
		r.setFillAfter(true);
		r.setInterpolator(new DecelerateInterpolator());
		r.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isPlaying)
					sagaDon(iv);
			}
		});

		iv.startAnimation(r);
	}

	/**
	 * Message 0 advances the recitation count from the playback position, and message 1 shows
	 * dinleyenSayisi; any message is ignored while isPaused is set.
	 */
	private Handler looper = new Handler() {
		@Override
		public void handleMessage(Message m) {
			if(!isPaused)
			switch (m.what) {
			case 0:
				if (isPlaying) {
					// At most one entry is passed per poll. With timeLine {0, 3000, 6000},
					// position 3100 moves the index to 2 and the count to 1, while passing 6000
					// moves the index to 3, equal to the length. That resets the index to 1 and
					// returns without scheduling another poll.
					if (mp.getCurrentPosition() > timeLine[sonrakiIndex]) {
						sonrakiIndex++;
						if (sonrakiIndex < timeLine.length) {
							zikirSayisi++;
							sayiTv.setText(String.format("%d", zikirSayisi));
						} else {
							sonrakiIndex = 1;
							break;
						}
					}
					looper.sendEmptyMessageDelayed(0, 200);
				}

				break;

			case 1:
				TextView tv = (TextView) getActivity().findViewById(R.id.textView4);
				// A decrement that drops below zero is shown as 1.
				if (dinleyenSayisi < 0) {
					dinleyenSayisi = 1;
				}
				tv.setText("" + dinleyenSayisi);
				break;

			}
		}
	};

	/**
	 * Both tracks turn at 100 ms per degree: 210 degrees take 21000 ms and 60 degrees take 6000
	 * ms. Only r1 keeps its end angle and has a listener, and its end starts the swing for both
	 * images.
	 */
	private void sadeDon() {
		float start, stop;
		int duration = 200;
		start = 0;
		stop = 0;
		if (zikirId == 3) {
			start = 0;
			stop = -210;
			duration = duration * 105;
		} else if (zikirId == 4) {
			start = 0;
			stop = -60;
			duration = duration * 30;
		}

		RotateAnimation r1 = new RotateAnimation(start, stop,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		r1.setFillAfter(true);
		r1.setDuration(duration);
		r1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				solaDon(iv2);
				sagaDon(iv1);

			}
		});

		RotateAnimation r2 = new RotateAnimation(start, stop,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		r2.setFillAfter(false);
		r2.setDuration(duration);

		iv1.startAnimation(r1);
		iv2.startAnimation(r2);

	}

	/**
	 * clearAnimation stops the RotateAnimation, and ViewPropertyAnimator animations are cancelled
	 * only on SDK 14 and above.
	 */
	public void stopAnimation(View v) {

		v.clearAnimation();
		if (canCancelAnimation()) {
			v.animate().cancel();
		}
	}

	/**
	 * The lint suppression covers the newer API used behind this check in stopAnimation.
	 */
	@SuppressLint("NewApi")
	public boolean canCancelAnimation() {
		return Build.VERSION.SDK_INT >= 14;
	}
}
