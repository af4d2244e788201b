/*
 * Runs the same countdown overlay as a Service, so it stays up without an activity in front. The
 * window type is chosen from the SDK level, the button is placed at the saved "hudx"/"hudy"
 * position or at 0,0, and dragging moves it by the finger's offset and saves the result. A handler
 * tick every second refreshes the text and, when the launcher-only setting is on, shows the button
 * only while a launcher process is first in the list. onDestroy stops the ticks and detaches the
 * button.
 */
package com.draverio.ezanvakti;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.draverio.ezanvakti.util.Vakit;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvaktiproplus.R;

import java.util.Date;
import java.util.List;

public class HUDService extends Service {

	private WindowManager windowManager;
	SharedPreferences pref;
	Button sayacButonu;
	PackageManager pm;
	ActivityManager am;
	WindowManager.LayoutParams wmParams;
	private int status;
	private static final int START_DRAGGING = 0;
	private static final int STOP_DRAGGING = 1;
	Vakit sonrakiVakit;
	VakitHelper vh;

	@Override
    public IBinder onBind(Intent intent) {
          return null;
    }

	@Override
	public void onCreate() {
		super.onCreate();

		vh = new VakitHelper(getApplicationContext());
		sonrakiVakit = vh.getSonrakiVakit();
		pref = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		sayacButonu = new Button(this.getApplicationContext());

		// From API 19 to 24 the window uses TYPE_TOAST. Other versions use TYPE_SYSTEM_ALERT, or
		// TYPE_APPLICATION_OVERLAY from API 26, which need the SYSTEM_ALERT_WINDOW permission.
		if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 25) {
			// FLAG_WATCH_OUTSIDE_TOUCH with NOT_TOUCH_MODAL and NOT_FOCUSABLE lets taps outside
			// the button pass through to other apps; TRANSLUCENT keeps the transparent background
			// see-through.
			wmParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_TOAST,
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
		} else {
			wmParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					Build.VERSION.SDK_INT >= 26
							? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
							: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
		}

		wmParams.gravity = Gravity.TOP | Gravity.LEFT;

		// Without a saved position (default -1), the button starts in the top-left corner.
		if (pref.getInt("hudx", -1) < 0) {
			wmParams.x = 0;
			wmParams.y = 0;
		} else {
			wmParams.x = pref.getInt("hudx", -1);
			wmParams.y = pref.getInt("hudy", -1);
		}

		try {
			windowManager.addView(sayacButonu, wmParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

		sayacButonu.setDrawingCacheEnabled(true);
		// ACTION_DOWN records the window origin and the raw touch point, and MOVE/UP add the
		// finger's offset to that origin; e.g. origin (100,200), down at (300,400) and move to
		// (350,380) gives (150,180). UP also persists the position with apply, which writes in the
		// background.
		sayacButonu.setOnTouchListener(new View.OnTouchListener() {

			// paramsF refers to the same wmParams object, so ACTION_DOWN reads the position left
			// by the previous drag.
			private WindowManager.LayoutParams paramsF = wmParams;
			private int initialX;
			private int initialY;
			private float initialTouchX;
			private float initialTouchY;

			@Override
			public boolean onTouch(View view, MotionEvent me) {
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					status = START_DRAGGING;

					initialX = paramsF.x;
					initialY = paramsF.y;
					initialTouchX = me.getRawX();
					initialTouchY = me.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					wmParams.x = initialX
							+ (int) (me.getRawX() - initialTouchX);
					wmParams.y = initialY
							+ (int) (me.getRawY() - initialTouchY);

					sayacButonu.setLayoutParams(wmParams);
					windowManager.updateViewLayout(sayacButonu,
							wmParams);
					SharedPreferences.Editor edit = pref.edit();
					edit.putInt("hudx", wmParams.x);
					edit.putInt("hudy", wmParams.y);
					edit.apply();
					break;
				case MotionEvent.ACTION_MOVE:
					wmParams.x = initialX
							+ (int) (me.getRawX() - initialTouchX);
					wmParams.y = initialY
							+ (int) (me.getRawY() - initialTouchY);

					sayacButonu.setLayoutParams(wmParams);
					windowManager.updateViewLayout(sayacButonu,
							wmParams);
					break;
				}
				return false;
			}
		});

		sayacButonu.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				14);

		sayacButonu.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		sayacButonu.setTextColor(Color.WHITE);
		// Draws a shadow with radius 1, offset 2 pixels down, in translucent black beneath the
		// white text.
		sayacButonu.setShadowLayer(1, 0, 2, Color.parseColor("#aa000000"));
		setText();

		pm = getPackageManager();
		am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

		handleR.removeMessages(START_DRAGGING);
		handleR.sendEmptyMessageDelayed(START_DRAGGING, 3000);

	}

	private Handler handleR = new Handler() {
		// say starts at 31, so the very first tick already meets the 30 threshold and reads the
		// preference; after that it is reread about every 30 seconds.
		int say = 31;
		boolean isHudLauncher = false;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == START_DRAGGING) {
				setText();
				// Re-read the launcher-only setting every 30 ticks
				if (say >= 30) {
					say = 0;
					this.isHudLauncher = pref.getBoolean("ishudlauncher", false);
				}

				say = say + 1;

				if (isHudLauncher) {
					// Above API 19 the first running app process's name is tested; at 19 or below,
					// the top task's package from getRunningTasks(1) is tested instead.
					if (Build.VERSION.SDK_INT > 19) {
						List<ActivityManager.RunningAppProcessInfo> tasks = am
								.getRunningAppProcesses();

						String topPackageName = tasks.get(0).processName;
						if (topPackageName.contains("launcher")) {
							sayacButonu.setVisibility(View.VISIBLE);
						} else {
							sayacButonu.setVisibility(View.GONE);
						}
					} else {
						List<ActivityManager.RunningTaskInfo> tasks = am
								.getRunningTasks(1);

						String topPackageName = tasks.get(0).topActivity
								.getPackageName();
						if (topPackageName.contains("launcher")) {
							sayacButonu.setVisibility(View.VISIBLE);
						} else {
							sayacButonu.setVisibility(View.GONE);
						}
					}
				} else {
					sayacButonu.setVisibility(View.VISIBLE);
				}

				// Removing pending ticks before posting keeps exactly one self-rescheduling chain
				// at a 1000 ms interval.
				handleR.removeMessages(START_DRAGGING);
				handleR.sendEmptyMessageDelayed(START_DRAGGING, 1000);
			}
		}
	};

	/**
	 * Adds one minute to the truncated value unless it is already 59, so 124.4 minutes shows as
	 * "02:05". At 59.x minutes the value stays at 59 and shows "00:59", since the hour is computed
	 * before the increment.
	 */
	private void setText() {
		Date d = new Date();
		if (sonrakiVakit.getVakitSaati().getTime() - d.getTime() < 0) {
			vh = new VakitHelper(getApplicationContext());
			sonrakiVakit = vh.getSonrakiVakit();
		}

		int dkfarki = (int) ((vh.getSonrakiVakit().vakitSaati.getTime() - d
				.getTime()) / 60000);
		int saat = dkfarki / 60;
		int dk = dkfarki - saat * 60;

		if(dk<59) dk=dk+1;
		
		String ssaat, sdk;
		if (saat < 10)
			ssaat = "0" + saat;
		else
			ssaat = saat + "";

		if (dk < 10)
			sdk = "0" + dk;
		else
			sdk = dk + "";

		sayacButonu.setText(getVakitadi(sonrakiVakit.getVakitSirasi())
				+ "\n" + ssaat + ":" + sdk);

	}

	/**
	 * Order numbers 1–6 select a string resource; any other number gives an empty label.
	 */
	private String getVakitadi(int sira) {
		String vakitAdi = "";
		switch (sira) {
		case 1:
			vakitAdi = getString(R.string.sabaha);
			break;
		case 2:
			vakitAdi = getString(R.string.gunese);
			break;
		case 3:
			vakitAdi = getString(R.string.ogleye);
			break;
		case 4:
			vakitAdi = getString(R.string.ikindiye);
			break;
		case 5:
			vakitAdi = getString(R.string.aksama);
			break;
		case 6:
			vakitAdi = getString(R.string.yatsiya);
			break;

		default:
			break;
		}
		return vakitAdi;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the tick chain and removes the overlay only while the button is still attached, so
		// removeView is never called on a detached view.
		handleR.removeMessages(START_DRAGGING);
		if (sayacButonu != null && sayacButonu.getParent() != null) {
			windowManager.removeView(sayacButonu);
		}
	}

}
