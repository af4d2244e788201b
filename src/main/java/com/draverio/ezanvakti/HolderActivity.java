package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draverio.ezanvakti.util.ContextHelper;
import com.draverio.ezanvakti.util.EzanAlarmManager;
import com.draverio.ezanvaktiproplus.R;

import java.io.File;

/**
 * The app's main screen: the shared holder layout with one fragment at a time in holderMain, the
 * menu in menuLayout and the background image behind them. It starts on the home screen
 * (AnaSayfaActivity) and serves the fragments through HolderComm.
 */
public class HolderActivity extends AppCompatActivity implements HolderComm {

	/** Fragment id of the home screen. */
	public static final int ANASAYFA = 0;

	RelativeLayout contentViewLayout;
	LinearLayout menuLayout;
	ImageView arkaplan;
	FragmentManager fManager;
	SharedPreferences settings;

	/** Set once the home screen has its daily Esma card, which back closes before leaving. */
	boolean esmaVar = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		settings = getSharedPreferences("AYARLAR", 0);
		ContextHelper.setLocale(this, settings);
		super.onCreate(savedInstanceState);
		// No city chosen yet, by the wizard or in the older ULKE store: the setup wizard comes first.
		if (!settings.getBoolean("localizedinit", false) && getSharedPreferences("ULKE", 0).getString("sehir", "").equals("")) {
			startActivity(new Intent(this, com.draverio.ezanvakti.wizard2.DilSecActivity.class));
			finish();
			return;
		}
		((FBReaderApplication) getApplication()).hcom = this;

		setContentView(R.layout.holder);
		fManager = getSupportFragmentManager();
		contentViewLayout = (RelativeLayout) findViewById(R.id.holderMain);
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		arkaplan = (ImageView) findViewById(R.id.holderBg);

		changeTheme();
		ekraniAyarla();
		if (savedInstanceState == null) {
			startFragment(new AnaSayfaActivity(), ANASAYFA);
		}
	}

	@Override
	protected void onDestroy() {
		FBReaderApplication app = (FBReaderApplication) getApplication();
		if (app.hcom == this) {
			app.hcom = null;
		}
		super.onDestroy();
	}

	/**
	 * Shows fragment alone in holderMain: the fragment shown so far is removed and, once it is paused,
	 * its views cleared before the new one is added under the tag id.
	 */
	@Override
	public void startFragment(Fragment fragment, int id) {
		Fragment f = fManager.findFragmentById(R.id.holderMain);
		if (f != null) {
			FragmentTransaction trans = fManager.beginTransaction();
			trans.remove(f);
			trans.runOnCommit(new Runnable() {
				@Override
				public void run() {
					contentViewLayout.removeAllViews();
				}
			});
			trans.commitAllowingStateLoss();
		}
		if (id != ANASAYFA) {
			esmaVar = false;
		}

		FragmentTransaction transaction = fManager.beginTransaction();
		transaction.add(R.id.holderMain, fragment, "" + id);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void backPress() {
		startFragment(new AnaSayfaActivity(), ANASAYFA);
	}

	@Override
	public void onBackPressed() {
		Fragment f = fManager.findFragmentById(R.id.holderMain);
		if (f instanceof AnaSayfaActivity) {
			AnaSayfaActivity anaSayfa = (AnaSayfaActivity) f;
			if (esmaVar && anaSayfa.isEsmaAcik) {
				anaSayfa.esmayiKapat();
			} else {
				finish();
			}
		} else {
			backPress();
		}
	}

	@Override
	public void esmaAcildi() {
		esmaVar = true;
	}

	/** Sets the day's alarms. */
	@Override
	public void kur(Activity act) {
		final Context c = act.getApplicationContext();
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				new EzanAlarmManager().alarmlariKur(c);
			}
		});
	}

	/** The background image chosen for the app (mm.mobilex), or the theme's colour without one. */
	@Override
	public void ekraniAyarla() {
		String path = "/data/data/" + getPackageName() + "/mm/";
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/mm/";
		}
		File f = new File(path + "mm.mobilex");
		Bitmap bm = f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
		if (bm != null) {
			arkaplan.setImageDrawable(new BitmapDrawable(getResources(), bm));
		} else {
			arkaplan.setImageDrawable(null);
		}
		setAlpha(settings.getInt("v2alfa", 0));
	}

	/** Dims the background image: alpha runs from 0 (as it is) to 10 (fully dimmed). */
	@Override
	public void setAlpha(int alpha) {
		arkaplan.setAlpha(1f - alpha / 10f);
	}

	/** Colour ("v2design") and grey or coloured menu icons ("v2isgray"). */
	@Override
	public void changeTheme() {
		boolean turkuaz = settings.getBoolean("v2design", true);
		findViewById(R.id.holderRoot).setBackgroundColor(turkuaz ? getResources().getColor(R.color.turkuaz) : Color.DKGRAY);

		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter gri = settings.getBoolean("v2isgray", false) ? new ColorMatrixColorFilter(cm) : null;
		for (int i = 0; i < menuLayout.getChildCount(); i++) {
			View v = menuLayout.getChildAt(i);
			if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
				v = ((ViewGroup) v).getChildAt(0);
			}
			if (v instanceof ImageView) {
				((ImageView) v).setColorFilter(gri);
			}
		}
	}

	@Override
	public void setLocale() {
		ContextHelper.setLocale(this, settings);
		ContextHelper.setLocale(getApplicationContext(), settings);
	}

	/** Hands the answer to the screen that asked, which listens for these broadcasts. */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean granted = grantResults.length > 0;
		for (int r : grantResults) {
			granted &= r == android.content.pm.PackageManager.PERMISSION_GRANTED;
		}
		Intent i = new Intent(granted ? "com.draverio.ezanvakti.permission_granted" : "com.draverio.ezanvakti.permission_not_granted");
		i.putExtra("code", requestCode);
		sendBroadcast(i);
	}
}
