package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;

import com.draverio.ezanvakti.kuran.CepMainActivity;
import com.draverio.ezanvakti.util.ContextHelper;
import com.draverio.ezanvakti.util.EzanAlarmManager;
import com.draverio.ezanvakti.util.MenuItem;
import com.draverio.ezanvakti.util.MenuItemHelper;
import com.draverio.ezanvakti.util.VakitHelper;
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
	/** Fragment id of "more" (DahasiActivity), whose rows open 20 to 60. */
	public static final int DAHASI = 40;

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

		// the menu, the theme and the background are set in onResume, which follows at once
		if (savedInstanceState == null) {
			startFragment(new AnaSayfaActivity(), ANASAYFA);
		}
		registerReceiver(dilDegisti, new IntentFilter("com.draverio.ezanvakti.dil_degisti"));
	}

	/** Back from menu editing or the wallpaper screens: the menu and the background as now saved. */
	@Override
	protected void onResume() {
		super.onResume();
		if (isFinishing()) {
			return;
		}
		menuyuKur();
		ekraniAyarla();
	}

	@Override
	protected void onDestroy() {
		FBReaderApplication app = (FBReaderApplication) getApplication();
		if (app.hcom == this) {
			app.hcom = null;
		}
		if (menuLayout != null) {
			unregisterReceiver(dilDegisti);
		}
		super.onDestroy();
	}

	/** The language changed (and the saved menu order with it): the menu in the new language. */
	BroadcastReceiver dilDegisti = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			menuyuKur();
		}
	};

	/** The visible entries in their saved order, then "more" and menu editing; each cell an icon over its name. */
	void menuyuKur() {
		menuLayout.removeAllViews();
		for (MenuItem m : new MenuItemHelper(this, new VakitHelper(this).countryCode).getMenuListesi(this)) {
			menuHucresi(m.getImgResIdBeyaz(), m.getName(), m);
		}
		menuHucresi(android.R.drawable.ic_menu_more, getString(R.string.dahasi), DAHASI);
		menuHucresi(android.R.drawable.ic_menu_edit, getString(R.string.duzenle), MenuEditActivity.class);
		changeTheme();
	}

	private void menuHucresi(int ikon, String ad, Object hedef) {
		View v = getLayoutInflater().inflate(R.layout.menu_cell, menuLayout, false);
		((ImageView) v.findViewById(R.id.imageView1)).setImageResource(ikon);
		((TextView) v.findViewById(R.id.textView1)).setText(ad);
		v.setTag(hedef);
		v.setOnClickListener(menuTiklama);
		menuLayout.addView(v);
	}

	/**
	 * Opens a cell's screen: a fragment here under its menuId, an activity on top (the theme wizard
	 * replacing the holder); entry 0 taps the home screen's namazdayım toggle, entry 30 opens the
	 * on-time prayer settings; the Quran's two entries open the reader as text or as pages.
	 */
	View.OnClickListener menuTiklama = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object hedef = v.getTag();
			if (hedef instanceof Integer) {
				startFragment(new DahasiActivity(), DAHASI);
				return;
			}
			if (hedef instanceof Class) {
				startActivity(new Intent(HolderActivity.this, (Class<?>) hedef));
				return;
			}
			MenuItem m = (MenuItem) hedef;
			if (m.getId() == 0) {
				if (!(fManager.findFragmentById(R.id.holderMain) instanceof AnaSayfaActivity)) {
					startFragment(new AnaSayfaActivity(), ANASAYFA);
					fManager.executePendingTransactions();
				}
				findViewById(R.id.toggleButton1).performClick();
			} else if (m.getId() == 30) {
				startActivity(new Intent(HolderActivity.this, VaktindeKilActivity.class));
			} else if (Fragment.class.isAssignableFrom(m.activity)) {
				try {
					startFragment((Fragment) m.activity.newInstance(), m.menuId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Intent i = new Intent(HolderActivity.this, m.activity);
				if (m.activity == CepMainActivity.class) {
					i.putExtra("forcemode", m.getId() == 5 ? "text" : "image");
				}
				startActivity(i);
				if (m.menuId == -2) {
					finish();
				}
			}
		}
	};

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
