/*
 * Shows a floating, draggable countdown button over other apps, then sends its own task to the
 * back so that only the overlay stays visible. The button text is the name for the next Vakit from
 * VakitHelper plus the hours and minutes left until it. A handler tick every 3 seconds refreshes
 * that text and decides visibility. If the "ishud" preference is off, the tick hides the button
 * and finishes; if "ishudlauncher" is on, the button shows only while a launcher is on top.
 * Dragging moves the window, and the release point is saved under "hudx"/"hudy", which onCreate
 * reads back on the next start.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.draverio.ezanvakti.util.Vakit;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvaktiproplus.R;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

public class HUDActivity extends Activity implements View.OnTouchListener {

	SharedPreferences pref;
	Button sayacButonu;
	WindowManager _wm;
	PackageManager pm;
	ActivityManager am;
	WindowManager.LayoutParams wmParams;
	private int status;
	private static final int START_DRAGGING = 0;
	private static final int STOP_DRAGGING = 1;
	Vakit sonrakiVakit;
	VakitHelper vh;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();

		pref = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
		vh = new VakitHelper(getApplicationContext());
		sonrakiVakit = vh.getSonrakiVakit();
		sayacButonu = new Button(this.getApplicationContext());
		_wm = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();

		wmParams.gravity = Gravity.TOP | Gravity.LEFT;

		// "hudx" defaults to -1, so a negative value means no saved position; the button then
		// starts at 5/8 of the width and 1/8 of the height, e.g. on 1080x1920 at x = 540 + 135 =
		// 675 and y = 240.
		if (pref.getInt("hudx", -1) < 0) {
			wmParams.x = display.getWidth() / 2 + display.getWidth() / 8;
			wmParams.y = display.getHeight() / 8;
		} else {
			wmParams.x = pref.getInt("hudx", -1);
			wmParams.y = pref.getInt("hudy", -1);
		}

		// TYPE_PHONE places the window above other apps; the two flags keep it from taking focus
		// and let touches outside the button reach the windows behind it.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;

		wmParams.format = PixelFormat.RGBA_8888;

		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// If addView fails, the error is only logged and setup goes on with a button that is not
		// attached to any window.
		try {
			_wm.addView(sayacButonu, wmParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

		sayacButonu.setDrawingCacheEnabled(true);
		sayacButonu.setOnTouchListener(this);

		sayacButonu
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		sayacButonu.setBackgroundColor(Color.TRANSPARENT);
		sayacButonu.setTextColor(Color.WHITE);

		setText();

		pm = getPackageManager();
		am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

		// Clearing pending ticks first keeps a single tick chain running; the first tick comes
		// 3000 ms later.
		handleR.removeMessages(START_DRAGGING);
		handleR.sendEmptyMessageDelayed(START_DRAGGING, 3000);

		moveTaskToBack(true);
	}

	/**
	 * Each tick either tears the overlay down or refreshes it and schedules the next tick; the
	 * next tick is scheduled only in the enabled branch, so turning "ishud" off ends the loop.
	 */
	private Handler handleR = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == START_DRAGGING) {
				if (!pref.getBoolean("ishud", false)) {
					sayacButonu.setVisibility(View.GONE);
					finish();
					onDestroy();
				} else {
					setText();

					if (pref.getBoolean("ishudlauncher", false)) {
						// The top task's package name is matched by substring, so any package
						// whose name contains "launcher" counts as the home screen.
						List<ActivityManager.RunningTaskInfo> tasks = am
								.getRunningTasks(1);
						String topPackageName = tasks.get(0).topActivity
								.getPackageName();
						if (topPackageName.contains("launcher")) {
							sayacButonu.setVisibility(View.VISIBLE);
						} else {
							sayacButonu.setVisibility(View.GONE);
						}
					} else {
						sayacButonu.setVisibility(View.VISIBLE);
					}

					handleR.sendEmptyMessageDelayed(START_DRAGGING, 3000);
				}
			}
		}
	};

	@Override
	public boolean onTouch(View view, MotionEvent me) {
		// ACTION_DOWN arms dragging, and ACTION_MOVE repositions only while it is armed. ACTION_UP
		// saves the raw touch point, which onCreate later uses directly as the window's top-left.
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			status = START_DRAGGING;
		}

		if (me.getAction() == MotionEvent.ACTION_UP) {
			status = STOP_DRAGGING;
			setParams(me.getRawX(), me.getRawY());

			SharedPreferences.Editor edit = pref.edit();
			edit.putInt("hudx", (int) me.getRawX());
			edit.putInt("hudy", (int) me.getRawY());
			edit.commit();

		} else if (me.getAction() == MotionEvent.ACTION_MOVE
				&& status == START_DRAGGING) {
			setParams(me.getRawX(), me.getRawY());
			sayacButonu.setLayoutParams(wmParams);
			_wm.updateViewLayout(sayacButonu, wmParams);
		}
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		return false;
	}

	/**
	 * Centres the button on the touch point and clamps it to the screen, with offsets under 5
	 * snapping to 0; e.g. for a button 200 wide, X = 50 gives -50, which becomes 0, and on a
	 * 1080-wide screen X = 1050 gives 950, which is capped at 880.
	 */
	private void setParams(float X, float Y) {
		float yPos = Y - (sayacButonu.getHeight() / 2);
		float xPos = X - (sayacButonu.getWidth() / 2);

		if (yPos < 5)
			yPos = 0;

		if (yPos > getResources().getDisplayMetrics().heightPixels
				- sayacButonu.getHeight())
			yPos = getResources().getDisplayMetrics().heightPixels
					- sayacButonu.getHeight();

		if (xPos < 5)
			xPos = 0;

		if (xPos > getResources().getDisplayMetrics().widthPixels
				- sayacButonu.getWidth())
			xPos = getResources().getDisplayMetrics().widthPixels
					- sayacButonu.getWidth();

		wmParams.x = (int) xPos;
		wmParams.y = (int) yPos;
	}

	/**
	 * Reads the platform "status_bar_height" dimension only when no on-screen system bar is
	 * detected; otherwise, or if the resource is absent, it returns 0.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		if (!hasOnScreenSystemBar()) {
			int resourceId = getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			if (resourceId > 0) {
				result = getResources().getDimensionPixelSize(resourceId);
			}
		}
		return result;
	}

	private boolean hasOnScreenSystemBar() {
		Display display = getWindowManager().getDefaultDisplay();
		int rawDisplayHeight = 0;
		try {
			// getRawHeight is looked up by reflection; any failure leaves rawDisplayHeight at 0,
			// which makes the method return false. With a raw height of 1920 and a usable height
			// of 1794, it returns true.
			Method getRawHeight = Display.class.getMethod("getRawHeight");
			rawDisplayHeight = (Integer) getRawHeight.invoke(display);
		} catch (Exception ex) {
		}
		int UIRequestedHeight = display.getHeight();

		return rawDisplayHeight - UIRequestedHeight > 0;
	}

	/**
	 * Once the cached next Vakit has passed, a fresh helper is built. The remaining time is
	 * truncated to whole minutes, so 125 minutes shows as "02:05".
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
	 * Maps order numbers 1–6 to string resources; any other number yields an empty label.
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
		// Pending ticks are removed so that none runs after teardown, and the view is removed only
		// while it is still attached to a window.
		handleR.removeMessages(START_DRAGGING);
		if (sayacButonu != null && sayacButonu.getParent() != null) {
			_wm.removeView(sayacButonu);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (pref.getBoolean("ishud", true)) {
		}
	}

}
