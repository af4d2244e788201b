/*
 * Walks the user through choosing a country, then a state when the country has one, then a city,
 * and hands the chosen city to SehirOnayActivity. The field mod records the current step (0
 * country, 1 state, 2 city). Each step re-inflates the layout, shows a placeholder row and starts
 * a worker thread. That thread stores the fetched list in a shared field and posts a code to the
 * listeGeldi handler, which binds the list and its click listener on the main thread. One
 * TextWatcher filters whichever list mod selects, and the back key returns to the country step or
 * leaves.
 */
package com.draverio.ezanvakti.wizard2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.util.DiyanetHelper;
import com.draverio.ezanvakti.util.NetworkHelper;
import com.draverio.ezanvakti.util.WaitAdapter;
import com.draverio.ezanvakti.util.Yer;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;
import java.util.Locale;

public class DiyanetSecActivity extends Activity {
	/**
	 * Full lists as fetched; the matching gosterilen* lists hold the prefix-filtered subsets
	 * actually bound to the list view, so click positions index into those subsets.
	 */
	ArrayList<Yer> ulkeler;
	ArrayList<Yer> sehirler;
	ArrayList<Yer> gosterilenUlkeler;
	ArrayList<Yer> gosterilenSehirler;
	ArrayList<Yer> eyaletler;
	ArrayList<Yer> gosterilenEyaletler;
	Intent mData;
	private Yer secilenEyalet, secilenSehir, secilenUlke;
	/**
	 * dil comes from the "local" preference (default 1) and chooses the locale used to uppercase
	 * the search text; mod is checked by the handler, the text watcher and the back key.
	 */
	private int dil = 0,mod=0;
	/**
	 * A single empty-string entry, so WaitAdapter shows one placeholder row while a list loads.
	 */
	private ArrayList<String> wait = new ArrayList<String>();
	/**
	 * Copied from the chosen country's isEyaletVar and passed to SehirleriGetir together with the
	 * chosen state.
	 */
	boolean isState = false;
	/**
	 * gonderen picks where back leads from the country step; aktifSehir and isEdit are only passed
	 * on to the next activity.
	 */
	int gonderen,aktifSehir=1;
	boolean isEdit=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
		wait.add("");
		mData = getIntent();
		// getExtras() is dereferenced directly, so the launching intent must carry extras; a
		// missing "sender" reads as 0.
		gonderen = getIntent().getExtras().getInt("sender");
		aktifSehir=getIntent().getIntExtra("aktifsehir", 1);
		isEdit=getIntent().getBooleanExtra("isedit", false);
		ulkeAyarla();
	}

	/**
	 * Built during construction on the main thread, so it runs on that thread's looper. Codes: 0
	 * countries, 7 states and 1 cities arrived, 2 fetch failed, 3, 8 and 4 redraw the filtered
	 * country, state and city lists.
	 */
	private Handler listeGeldi = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {

					// The shown list is rebuilt from all arrived countries, and text already
					// typed in the search box is applied to it again.
					gosterilenUlkeler = new ArrayList<Yer>();
					for (int i = 0; i < ulkeler.size(); i++) {
						gosterilenUlkeler.add(ulkeler.get(i));
					}
					lv.setAdapter(new myStringAdapter(getApplicationContext(),
							R.layout.simple_list_item1, gosterilenUlkeler));
					lv.setOnItemClickListener(ulkeClick);
					EditText et = (EditText) findViewById(R.id.editText1);
					// Text typed before the list arrived is applied again: with "TU" in the box,
					// only countries whose names start with "TU" stay, and message 3 rebinds them.
					if (mod == 0 && et.length() > 0) {
						myTextWatcher.onTextChanged(et.getText(), 0, 0, et.length());
					}
				} catch (Exception e) {

				}
				break;
			case 1:
				// City results that arrive after the user has already gone back to the country
				// step (mod 0) are dropped.
				if (mod != 2) break;
				try {

					// On an empty result, gosterilenSehirler stays the empty list sehirAyarla
					// created, so an empty list is bound.
					if (sehirler.size() > 0) {
						gosterilenSehirler = new ArrayList<Yer>();
					}
					for (int i = 0; i < sehirler.size(); i++) {
						gosterilenSehirler.add(sehirler.get(i));
					}
					lv.setAdapter(new myStringAdapter(getApplicationContext(),
							R.layout.simple_list_item1, gosterilenSehirler));
					lv.setOnItemClickListener(sehirClick);
				} catch (Exception e) {

				}

				break;
			case 2:

				// Connectivity decides which toast explains the failure; the placeholder row stays
				// in the list.
				if (!NetworkHelper.HaveConnection(DiyanetSecActivity.this)) {
					Toast.makeText(DiyanetSecActivity.this, R.string.internetyok,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(DiyanetSecActivity.this,
							R.string.webservisihatasi, Toast.LENGTH_SHORT).show();
				}

				break;
			case 3:
				lv.setAdapter(new myStringAdapter(getApplicationContext(),R.layout.simple_list_item1, gosterilenUlkeler));
				lv.setOnItemClickListener(ulkeClick);
				break;
			case 4:
				lv.setAdapter(new myStringAdapter(getApplicationContext(),R.layout.simple_list_item1,gosterilenSehirler));
				lv.setOnItemClickListener(sehirClick);
				break;
			case 7:
				// State results are used only while the state step is still active.
				if (mod != 1) break;
				try {
					if (eyaletler.size() > 0) {
						gosterilenEyaletler = new ArrayList<Yer>();
					}
					for (int i = 0; i < eyaletler.size(); i++) {
						gosterilenEyaletler.add(eyaletler.get(i));
					}
					lv.setAdapter(new myStringAdapter(getApplicationContext(),
							R.layout.simple_list_item1, gosterilenEyaletler));
					lv.setOnItemClickListener(eyaletClick);
				} catch (Exception e) {

				}
				break;

			case 8:
				lv.setAdapter(new myStringAdapter(getApplicationContext(),
						R.layout.simple_list_item1, gosterilenEyaletler));
				lv.setOnItemClickListener(eyaletClick);
				break;
			}
		}
	};
	private ListView lv;

	/**
	 * Fetches on a worker thread; a null result becomes an empty list before message 2 is sent, so
	 * later filtering has a list to iterate.
	 */
	private void sehirCagir() {
		if (secilenUlke == null)
			return;
		new Thread() {
			public void run() {
				sehirler = new ArrayList<Yer>();
				// secilenEyalet is null when the country was picked without a state step.
				sehirler = DiyanetHelper.SehirleriGetir(secilenUlke.getId(),
						secilenEyalet, isState);
				if (sehirler == null) {
					sehirler = new ArrayList<Yer>();
					listeGeldi.sendEmptyMessage(2);
				} else
					listeGeldi.sendEmptyMessage(1);
			};
		}.start();
	}

	/**
	 * Same pattern as sehirCagir, but a success posts message 7.
	 */
	private void eyaletCagir() {
		if (secilenUlke == null)
			return;
		new Thread() {
			public void run() {
				eyaletler = DiyanetHelper.EyaletleriGetir(secilenUlke.getId());
				if (eyaletler == null) {
					eyaletler = new ArrayList<Yer>();
					listeGeldi.sendEmptyMessage(2);
				} else {
					listeGeldi.sendEmptyMessage(7);
				}
			};
		}.start();
	}

	/**
	 * Country step: re-inflating gives a fresh, empty search box with its own watcher; mod is
	 * reset so late state or city results are ignored.
	 */
	private void ulkeAyarla() {
		setContentView(R.layout.wdiyanet);
		SharedPreferences sp = this.getSharedPreferences("AYARLAR", 0);
		dil = sp.getInt("local", 1);
		mod = 0;
		if (!NetworkHelper.HaveConnection(DiyanetSecActivity.this)) {
			Toast.makeText(this, R.string.internetyok, Toast.LENGTH_SHORT).show();
		}
		lv = (ListView) findViewById(R.id.listView1);
		EditText et = (EditText) findViewById(R.id.editText1);
		et.addTextChangedListener(myTextWatcher);
		TextView tx = (TextView)findViewById(R.id.textView2);
		tx.setText(R.string.ulkesec);
		lv.setAdapter(new WaitAdapter(
				getApplicationContext(), 0, wait));
		lv.setOnItemClickListener(null);
		// The country list is fetched again on every entry to this step, including after back.
		new Thread() {
			public void run() {
				gosterilenUlkeler = new ArrayList<Yer>();
				ulkeler = DiyanetHelper.UlkeleriGetir();
				if (ulkeler == null) {
					ulkeler = new ArrayList<Yer>();
					listeGeldi.sendEmptyMessage(2);
				}
				else {
					listeGeldi.sendEmptyMessage(0);
				}
			};
		}.start();
		
	}

	/**
	 * City step: resets the filtered list and mod before starting the fetch, so the handler's mod
	 * check accepts code 1.
	 */
	private void sehirAyarla() {
		setContentView(R.layout.wdiyanet);
		gosterilenSehirler = new ArrayList<Yer>();
		mod = 2;
		if (!NetworkHelper.HaveConnection(DiyanetSecActivity.this)) {
			Toast.makeText(this, R.string.internetyok, Toast.LENGTH_SHORT).show();
		}
		lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(new WaitAdapter(getApplicationContext(), 0, wait));
		lv.setOnItemClickListener(null);
		TextView tv = (TextView) findViewById(R.id.textView2);
		// Needs a selected country; this is only reached after ulkeClick has set secilenUlke.
		tv.setText(secilenUlke.getAdi());
		EditText et = (EditText) findViewById(R.id.editText1);
		et.addTextChangedListener(myTextWatcher);
		sehirCagir();
	}

	private void eyaletAyarla() {
		setContentView(R.layout.wdiyanet);
		gosterilenEyaletler = new ArrayList<Yer>();
		mod = 1;
		if (!NetworkHelper.HaveConnection(DiyanetSecActivity.this)) {
			Toast.makeText(this, R.string.internetyok, Toast.LENGTH_SHORT).show();
		}
		lv = (ListView) findViewById(R.id.listView1);
		lv.setAdapter(new WaitAdapter(getApplicationContext(), 0, wait));
		lv.setOnItemClickListener(null);
		TextView tv = (TextView) findViewById(R.id.textView2);
		tv.setText(secilenUlke.getAdi());
		EditText et = (EditText) findViewById(R.id.editText1);
		et.addTextChangedListener(myTextWatcher);
		// This thread only resets gosterilenEyaletler and calls eyaletCagir, which starts the
		// actual fetch thread.
		new Thread() {
			public void run() {
				gosterilenEyaletler = new ArrayList<Yer>();
				eyaletCagir();
			};
		}.start();
	}

	private OnItemClickListener ulkeClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
			mod = 1;
			secilenUlke = null;
			secilenEyalet = null;
			eyaletler = new ArrayList<Yer>();
			gosterilenEyaletler = new ArrayList<Yer>();
			isState=false;
			// Position refers to the filtered list, so after typing "AL" the first row maps to the
			// first matching country, not the first country overall.
			secilenUlke = gosterilenUlkeler.get(index);
			isState = secilenUlke.isEyaletVar();
			// A country with states goes to the state step; otherwise straight to cities with
			// secilenEyalet left null.
			if (isState) {
				mod = 1;
				eyaletAyarla();
			} else {
				mod = 2;
				sehirAyarla();
			}

		}
	};
	private OnItemClickListener eyaletClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
			mod = 2;
			// secilenUlke is kept from the country step and titles the city screen.
			secilenEyalet = gosterilenEyaletler.get(index);
			sehirAyarla();

		}
	};
	private OnItemClickListener sehirClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
			// The city's id, name, coordinates and country code go to SehirOnayActivity with
			// sender 2; "eyalet" is added only if a state was chosen.
			secilenSehir = gosterilenSehirler.get(index);
			Intent i = new Intent(DiyanetSecActivity.this, SehirOnayActivity.class);
			i.putExtra("countryCode", secilenSehir.getCountryCode());
			i.putExtra("lat", secilenSehir.getLat());
			i.putExtra("lon", secilenSehir.getLon());
			i.putExtra("sender", 2);
			i.putExtra("sehirid", secilenSehir.getId());
			i.putExtra("sehir", secilenSehir.getAdi());
			i.putExtra("ulke", secilenUlke.getAdi());
			if (secilenEyalet != null) {
				i.putExtra("eyalet", secilenEyalet.getAdi());
			}
			i.putExtra("aktifsehir", aktifSehir);
			i.putExtra("isedit", isEdit);
			startActivity(i);

			// Finishing removes this picker from the back stack.
			finish();

		}

	};

	private TextWatcher myTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps items whose name starts with the typed text uppercased; the comparison is
			// case-sensitive against getAdi. With dil 1 uppercasing uses Locale.ENGLISH, so "i"
			// becomes "I"; otherwise the default locale applies, where a Turkish locale gives "İ".
			if (mod == 0) {
				if (ulkeler != null) {
					gosterilenUlkeler = new ArrayList<Yer>();
					for (int i = 0; i < ulkeler.size(); i++) {
						if (dil == 1) {
							if (ulkeler.get(i).getAdi()
									.startsWith(s.toString().toUpperCase(Locale.ENGLISH))) {
								gosterilenUlkeler.add(ulkeler.get(i));
							}
						} else {
							if (ulkeler.get(i).getAdi()
									.startsWith(s.toString().toUpperCase())) {
								gosterilenUlkeler.add(ulkeler.get(i));
							}
						}

					}
				}
				// Rebinding goes through the handler using the same message codes as the fetch
				// results.
				listeGeldi.sendEmptyMessage(3);
			} else if (mod == 2) {

				gosterilenSehirler = new ArrayList<Yer>();
				for (int i = 0; i < sehirler.size(); i++) {
					if (dil == 1) {
						if (sehirler.get(i).getAdi()
								.startsWith(s.toString().toUpperCase(Locale.ENGLISH))) {
							gosterilenSehirler.add(sehirler.get(i));
						}
					} else {
						if (sehirler.get(i).getAdi()
								.startsWith(s.toString().toUpperCase())) {
							gosterilenSehirler.add(sehirler.get(i));
						}
					}

				}
				listeGeldi.sendEmptyMessage(4);

			}

			else if (mod == 1) {

				gosterilenEyaletler = new ArrayList<Yer>();
				for (int i = 0; i < eyaletler.size(); i++) {
					if (dil == 1) {
						if (eyaletler.get(i).getAdi()
								.startsWith(s.toString().toUpperCase(Locale.ENGLISH))) {
							gosterilenEyaletler.add(eyaletler.get(i));
						}
					} else {
						if (eyaletler.get(i).getAdi()
								.startsWith(s.toString().toUpperCase())) {
							gosterilenEyaletler.add(eyaletler.get(i));
						}
					}

				}
				listeGeldi.sendEmptyMessage(8);

			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Both the state and city steps clear the whole selection and return to the country
			// step.
			if (mod == 1) {
				secilenUlke = null;
				secilenEyalet = null;
				isState=false;
				ulkeAyarla();
			} else if (mod == 2) {
				secilenUlke = null;
				secilenEyalet = null;
				isState=false;
				ulkeAyarla();
			} else {
				// In edit mode back just closes the picker.
				if(isEdit){
					finish();
				}
				else{
					Intent i=null;
					// Sender 0 returns to WizardGPSActivity; sender 1 returns to SehirOnayActivity
					// with the launching intent's previous city values; any other sender only
					// finishes.
					if(gonderen==0) i = new Intent(DiyanetSecActivity.this,WizardGPSActivity.class);
					else if(gonderen==1) i = new Intent(DiyanetSecActivity.this,SehirOnayActivity.class);
					if(i!=null){
						i.putExtra("sender", 2);
						if(gonderen==1) {
							i.putExtra("lat",mData.getDoubleExtra("lat", 0));
							i.putExtra("lon",mData.getDoubleExtra("lon", 0));
							i.putExtra("countryCode",mData.getStringExtra("countryCode"));
							i.putExtra("sehir",mData.getStringExtra("sehir"));
							i.putExtra("ulke", mData.getStringExtra("ulke"));
							i.putExtra("eyalet", mData.getStringExtra("eyalet"));
							i.putExtra("isedit", isEdit);
						}
						startActivity(i);
					}
				
				finish();
				}
				
				
			}
			// Returning true consumes the back key, so the default handling that would finish the
			// activity does not run.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows each Yer's name in black in the text1 view of simple_list_item1, reusing convertView
	 * when the list supplies one.
	 */
	private class myStringAdapter extends ArrayAdapter<Yer> {

		private ArrayList<Yer> items;

		public myStringAdapter(Context context, int textViewResourceId,
				ArrayList<Yer> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) DiyanetSecActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.simple_list_item1, null);
			}
			Yer k = items.get(position);
			// A null entry leaves a reused view showing its previous text.
			if (k != null) {

				TextView isim = (TextView) v.findViewById(android.R.id.text1);
				isim.setText(k.getAdi());

				isim.setTextColor(Color.BLACK);

			}
			return v;
		}

	}
}
