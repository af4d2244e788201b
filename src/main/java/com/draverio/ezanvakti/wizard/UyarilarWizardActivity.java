/*
 * Wizard screen where the user handles the alert for each of six daily times: it turns the alert
 * on or off, picks one of the bundled sounds and sets how many minutes before the time it fires.
 * All of these are stored in the "AYARLAR" SharedPreferences. onCreate builds the sound list first
 * and then ekraniSetEt fills the rows from stored values, so getSesIsmi has the list it indexes.
 * Tapping a row opens a list dialog (dialogAc) that previews sounds through the shared MediaPlayer
 * and saves the choice; its minutes row opens a stepper dialog (stepperDialogAc) that writes the
 * minutes and updates both the dialog and the screen. Continue moves on to TemaWizardActivity and
 * Back returns to VakitlerWizardActivity, each finishing this screen.
 */
package com.draverio.ezanvakti.wizard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;

public class UyarilarWizardActivity extends Activity {
	SharedPreferences ayarlar;
	Dialog dialog;
	/**
	 * Raw sound resources indexed by a sound's degeri value 0 to 19, in the same order as the
	 * names in dahiliSesleriYukle; for example index 6 pairs R.raw.ezan1 with the ezan1 name.
	 */
	int seslere[] = { R.raw.uyaritonu, R.raw.uyari2, R.raw.uyari3,
			R.raw.wakeup, R.raw.alarm, R.raw.yuksekfrekans, R.raw.ezan1,
			R.raw.ezan2, R.raw.ezan3, R.raw.sabah, R.raw.bulbul,
			R.raw.dingdong, R.raw.sabahsaba, R.raw.ogle, R.raw.ikindi,
			R.raw.aksam, R.raw.yatsi, R.raw.davul, R.raw.saat, R.raw.sela };
	/**
	 * Choices shown in the sound dialog. Index 0 is the entry with value -99, and index k for k
	 * from 1 to 20 holds value k-1, so list position and value differ by one.
	 */
	ArrayList<Ses> sesler = new ArrayList<Ses>();
	ArrayList<String> sureler = new ArrayList<String>();
	/**
	 * Player for previews; sesCal replaces it on each preview and onDestroy releases it, so it can
	 * be null after either.
	 */
	MediaPlayer mp = new MediaPlayer();

	/**
	 * Sound currently ticked in the open dialog; the dialog's OK button writes its degeri.
	 */
	Ses seciliSes = new Ses();
	SesAdapter adapter;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wuyariayarlari);

		// Mode 0 is Context.MODE_PRIVATE.
		ayarlar = getSharedPreferences("AYARLAR", 0);

		// Must run before ekraniSetEt, which looks sound names up in sesler.
		sesleriYukle();

		ekraniSetEt();

	}

	@Override
	protected void onDestroy() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
		super.onDestroy();
	}

	

	/**
	 * Rereads every stored value and redraws the six rows; it is called again after each save so
	 * the screen matches the preferences. The defaults here must match those in sesClick and
	 * dialogAc: sound 18 and 30 minutes for the gunes row, sound 0 and 45 minutes for the others.
	 */
	private void ekraniSetEt() {
		TextView tv = (TextView) findViewById(R.id.textView1);
		tv.setText(getSesIsmi(ayarlar.getInt("imsakuyarisesi", 0)));

		tv = (TextView) findViewById(R.id.textView2);
		tv.setText(getSesIsmi(ayarlar.getInt("gunesuyarisesi", 18)));

		tv = (TextView) findViewById(R.id.textView3);
		tv.setText(getSesIsmi(ayarlar.getInt("ogleuyarisesi", 0)));

		tv = (TextView) findViewById(R.id.textView4);
		tv.setText(getSesIsmi(ayarlar.getInt("ikindiuyarisesi", 0)));

		tv = (TextView) findViewById(R.id.textView5);
		tv.setText(getSesIsmi(ayarlar.getInt("aksamuyarisesi", 0)));

		tv = (TextView) findViewById(R.id.textView6);
		tv.setText(getSesIsmi(ayarlar.getInt("yatsiuyarisesi", 0)));

		// Each toggle starts from its stored flag, with imsak defaulting to off and the other five
		// to on; the shared toggleListener then saves later flips and shows or hides the matching
		// row.
		ToggleButton tb = (ToggleButton) findViewById(R.id.toggleButton1);
		tb.setChecked(ayarlar.getBoolean("imsakuyarionoff", false));
		tb.setOnCheckedChangeListener(toggleListener);

		tb = (ToggleButton) findViewById(R.id.toggleButton2);
		tb.setChecked(ayarlar.getBoolean("gunesuyarionoff", true));
		tb.setOnCheckedChangeListener(toggleListener);

		tb = (ToggleButton) findViewById(R.id.toggleButton3);
		tb.setChecked(ayarlar.getBoolean("ogleuyarionoff", true));
		tb.setOnCheckedChangeListener(toggleListener);

		tb = (ToggleButton) findViewById(R.id.toggleButton4);
		tb.setChecked(ayarlar.getBoolean("ikindiuyarionoff", true));
		tb.setOnCheckedChangeListener(toggleListener);

		tb = (ToggleButton) findViewById(R.id.toggleButton5);
		tb.setChecked(ayarlar.getBoolean("aksamuyarionoff", true));
		tb.setOnCheckedChangeListener(toggleListener);

		tb = (ToggleButton) findViewById(R.id.toggleButton6);
		tb.setChecked(ayarlar.getBoolean("yatsiuyarionoff", true));
		tb.setOnCheckedChangeListener(toggleListener);

		// Minutes are stored as strings, so the label is the stored text followed by the dk and
		// once strings.
		tv = (TextView) findViewById(R.id.textView11);
		tv.setText(ayarlar.getString("imsakuyarisuresi", "45") + " "
				+ getString(R.string.dk) + " " + getString(R.string.once));

		tv = (TextView) findViewById(R.id.textView12);
		tv.setText(ayarlar.getString("gunesuyarisuresi", "30") + " "
				+ getString(R.string.dk) + " " + getString(R.string.once));

		tv = (TextView) findViewById(R.id.textView13);
		tv.setText(ayarlar.getString("ogleuyarisuresi", "45") + " "
				+ getString(R.string.dk) + " " + getString(R.string.once));

		tv = (TextView) findViewById(R.id.textView14);
		tv.setText(ayarlar.getString("ikindiuyarisuresi", "45") + " "
				+ getString(R.string.dk) + " " + getString(R.string.once));

		tv = (TextView) findViewById(R.id.textView15);
		tv.setText(ayarlar.getString("aksamuyarisuresi", "45") + " "
				+ getString(R.string.dk) + " " + getString(R.string.once));

		tv = (TextView) findViewById(R.id.textView16);
		tv.setText(ayarlar.getString("yatsiuyarisuresi", "45") + " "
				+ getString(R.string.dk) + " " + getString(R.string.once));

		// Rows whose alarm is off are hidden at start; after that they change visibility only when
		// their toggle is flipped.
		if (!ayarlar.getBoolean("imsakuyarionoff", false)) {

			// Done inline rather than through satirGizle because this flag defaults to false,
			// while satirGizle reads a missing key as true.
			LinearLayout l = (LinearLayout) findViewById(R.id.linearLayout1);
			l.setVisibility(View.GONE);
			tv = (TextView) findViewById(R.id.textView21);
			tv.setVisibility(View.GONE);
		}
		satirGizle("gunesuyarionoff", R.id.linearLayout2, R.id.textView22);
		satirGizle("ogleuyarionoff", R.id.linearLayout3, R.id.textView23);
		satirGizle("ikindiuyarionoff", R.id.linearLayout4, R.id.textView24);
		satirGizle("aksamuyarionoff", R.id.linearLayout5, R.id.textView25);
		satirGizle("yatsiuyarionoff", R.id.linearLayout6, R.id.textView26);

	}

	/**
	 * Hides the row layout and its caption when the flag under key is false, reading a missing key
	 * as true; it never makes a row visible again.
	 */
	private void satirGizle(String key, int layoutId, int textId) {
		if (!ayarlar.getBoolean(key, true)) {
			findViewById(layoutId).setVisibility(View.GONE);
			findViewById(textId).setVisibility(View.GONE);
		}
	}

	/**
	 * Maps a stored sound value to its name through the offset in sesler: -99 gives entry 0 and
	 * any other value i gives entry i+1, so the default 18 gives entry 19. Values outside -99 and
	 * -1 to 19 fall outside the list and make get throw.
	 */
	private String getSesIsmi(int i) {

		if (i == -99) {
			return sesler.get(0).getIsmi();

		}

		return sesler.get(i + 1).getIsmi();

	}

	/**
	 * onClick handler for the six row layouts; each passes its time number, its sound preference
	 * key and its default sound to dialogAc.
	 */
	public void sesClick(View v) {

		if (v.getId() == R.id.linearLayout1) {
			dialogAc(1, "imsakuyarisesi", 0);
		} else if (v.getId() == R.id.linearLayout2) {
			dialogAc(2, "gunesuyarisesi", 18);
		} else if (v.getId() == R.id.linearLayout3) {
			dialogAc(3, "ogleuyarisesi", 0);
		} else if (v.getId() == R.id.linearLayout4) {
			dialogAc(4, "ikindiuyarisesi", 0);
		} else if (v.getId() == R.id.linearLayout5) {
			dialogAc(5, "aksamuyarisesi", 0);
		} else if (v.getId() == R.id.linearLayout6) {
			dialogAc(6, "yatsiuyarisesi", 0);
		}

	}

	/**
	 * Sistemde Bulunan sesleri yükler
	 */
	private void sesleriYukle()

	{

		// Replaces the list, so calling this again yields a fresh list without duplicate entries.
		sesler = new ArrayList<UyarilarWizardActivity.Ses>();
		dahiliSesleriYukle();

	}

	private void dahiliSesleriYukle() {
		String[] sesisimleri = { getString(R.string.uyaritonu1),
				getString(R.string.uyaritonu2), getString(R.string.uyaritonu3),
				getString(R.string.uyandirma1),
				getString(R.string.uyandirma2),
				getString(R.string.uyandirma3), getString(R.string.ezan1),
				getString(R.string.ezan2), getString(R.string.ezan3),
				getString(R.string.ezan4), getString(R.string.bulbul),
				getString(R.string.dingdong), getString(R.string.sabahses),
				getString(R.string.ogleses), getString(R.string.ikindises),
				getString(R.string.aksamses), getString(R.string.yatsises),
				getString(R.string.davul), getString(R.string.saata),
				getString(R.string.sela) };

		// Entry 0 is the no-voice choice; its value -99 has no slot in seslere.
		UyarilarWizardActivity.Ses s = new Ses();
		s.setIsmi("Ses yok(Pop Uyari)/No Voice");
		s.setSistem(false);
		s.setDegeri(-99);
		sesler.add(s);

		// The count 20 must match both the name array and seslere.
		for (int i = 0; i < 20; i++) {

			Ses ses = new Ses();
			ses.setIsmi(sesisimleri[i]);
			ses.setSistem(false);
			ses.setDegeri(i);
			sesler.add(ses);

		}

	}

	/**
	 * Opens the sound dialog for one time: vakitId 1 to 6 picks the caption and the minutes key,
	 * keyadi is the sound preference and sonsesi is its default. It ticks the stored sound, binds
	 * sesler through a new SesAdapter, wires the minutes row to the stepper, and then saves or
	 * discards the choice through its two buttons.
	 */
	private void dialogAc(final int vakitId, final String keyadi, int sonsesi) {

		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation; // Dialog
																						// animasyonu
		dialog.setContentView(R.layout.wuyaridetay);

		ListView lv = (ListView) dialog.findViewById(R.id.listView1);
		// The parameter now holds the stored value, or the passed default when nothing is stored.
		sonsesi = ayarlar.getInt(keyadi, sonsesi);
		// Every value in sesler is below 20, so this check passes for all entries. Each entry is
		// ticked exactly when its value equals the stored one, and seciliSes is reassigned only on
		// a match.
		for (int s = 0; s < sesler.size(); s++) {
			if (sesler.get(s).getDegeri() < 20) {

				if (sesler.get(s).getDegeri() == sonsesi) {

					sesler.get(s).setSecili(true);
					seciliSes = sesler.get(s);
				} else {

					sesler.get(s).setSecili(false);
				}

			}
		}
		lv.setAdapter(new SesAdapter(this, R.layout.ses_sec_cell, sesler));
		// Kept so the item listener can redraw the ticks after a selection.
		adapter = (UyarilarWizardActivity.SesAdapter) lv.getAdapter();

		TextView tv = (TextView) dialog.findViewById(R.id.textView1);
		// Minutes value shown in the dialog; it stays 0 if vakitId is outside 1 to 6, and parseInt
		// throws NumberFormatException if the stored text is not a whole number.
		int say = 0;
		if (vakitId == 1) {
			tv.setText(R.string.lblayarlarimsaktan);
			say = Integer.parseInt(ayarlar.getString("imsakuyarisuresi", "45"));
		}

		if (vakitId == 2) {
			tv.setText(R.string.lblayarlargunesten);
			say = Integer.parseInt(ayarlar.getString("gunesuyarisuresi", "30"));
		}

		if (vakitId == 3) {
			tv.setText(R.string.lblayarlarogleden);
			say = Integer.parseInt(ayarlar.getString("ogleuyarisuresi", "45"));
		}

		if (vakitId == 4) {
			tv.setText(R.string.lblayarlarikindiden);
			say = Integer
					.parseInt(ayarlar.getString("ikindiuyarisuresi", "45"));
		}

		if (vakitId == 5) {
			tv.setText(R.string.lblayarlaraksamdan);
			say = Integer.parseInt(ayarlar.getString("aksamuyarisuresi", "45"));
		}

		if (vakitId == 6) {
			tv.setText(R.string.lblayarlaryatsidan);
			say = Integer.parseInt(ayarlar.getString("yatsiuyarisuresi", "45"));
		}

		lv.setOnItemClickListener(mlistener);

		tv = (TextView) dialog.findViewById(R.id.textView11);
		tv.setText(say + " " + getString(R.string.dk) + " "
				+ getString(R.string.once));

		final LinearLayout l = (LinearLayout) dialog
				.findViewById(R.id.linearLayout1);
		// Rereads the minutes on each click instead of using say, so the stepper opens at the
		// current setting even after an earlier stepper session saved a new value.
		l.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				TextView tv = (TextView) dialog.findViewById(R.id.textView1);
				int say = 0;
				String key = "";
				if (vakitId == 1) {

					say = Integer.parseInt(ayarlar.getString(
							"imsakuyarisuresi", "45"));
					key = "imsakuyarisuresi";
				}

				if (vakitId == 2) {
					say = Integer.parseInt(ayarlar.getString(
							"gunesuyarisuresi", "30"));
					key = "gunesuyarisuresi";
				}

				if (vakitId == 3) {
					say = Integer.parseInt(ayarlar.getString("ogleuyarisuresi",
							"45"));
					key = "ogleuyarisuresi";
				}

				if (vakitId == 4) {
					say = Integer.parseInt(ayarlar.getString(
							"ikindiuyarisuresi", "45"));
					key = "ikindiuyarisuresi";
				}

				if (vakitId == 5) {
					say = Integer.parseInt(ayarlar.getString(
							"aksamuyarisuresi", "45"));
					key = "aksamuyarisuresi";
				}

				if (vakitId == 6) {
					say = Integer.parseInt(ayarlar.getString(
							"yatsiuyarisuresi", "45"));
					key = "yatsiuyarisuresi";
				}

				stepperDialogAc(say, key);
			}
		});

		Button vazgec = (Button) dialog.findViewById(R.id.btndialogCancel);
		vazgec.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// MediaPlayer.stop throws IllegalStateException in some player states; the catch
				// ignores it so the dialog still closes. Cancel writes nothing.
				try {

					if (mp != null) {
						mp.stop();
					}
				} catch (Exception e) {
				}
				dialog.dismiss();
			}
		});

		Button tmm = (Button) dialog.findViewById(R.id.btnDialogTamam);
		tmm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (mp != null) {

						mp.stop();
					}
				} catch (Exception e) {

				}

				try {
					// Writes seciliSes, which is set to the stored sound when the dialog opens
					// and changed by a list click in this dialog.
					ayarlar.edit().putInt(keyadi, seciliSes.getDegeri()).apply();

				} catch (Exception e) {
				}
				// The dialog is dismissed before ekraniSetEt redraws the main row with the newly
				// chosen sound name.
				dialog.dismiss();
				ekraniSetEt();
			}
		});

		dialog.show();

	}

	/**
	 * Stepper for the minutes value: it starts at deger, plus adds one, minus subtracts one but
	 * stops at 0, and OK saves. The text view itself holds the current count, so each button
	 * parses it back from the view.
	 */
	private void stepperDialogAc(int deger, final String key) {
		final Dialog d = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.stepper_dialog);

		final TextView tv = (TextView) d.findViewById(R.id.stbT);
		tv.setText("" + deger);

		Button arti = (Button) d.findViewById(R.id.button1);
		arti.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// There is no upper bound, so repeated presses keep counting up.
				int de = Integer.parseInt(tv.getText().toString());
				de++;
				tv.setText("" + de);
				tv.invalidate();
			}
		});

		Button eksi = (Button) d.findViewById(R.id.button2);
		eksi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int de = Integer.parseInt(tv.getText().toString());
				de--;
				if (de < 0)
					de = 0;
				tv.setText("" + de);
				tv.invalidate();
			}
		});

		Button tmm = (Button) d.findViewById(R.id.button3);
		tmm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int de = Integer.parseInt(tv.getText().toString());

				// Saved as a string, the stored form that parseInt reads back in dialogAc.
				ayarlar.edit().putString(key, tv.getText().toString()).apply();
				// Uses the field dialog, the sound dialog that opened this stepper, to update its
				// minutes label without reopening it.
				TextView tv1 = (TextView) dialog.findViewById(R.id.textView11);
				tv1.setText(de + " " + getString(R.string.dk) + " "
						+ getString(R.string.once));

				d.dismiss();
				// Refreshes the minutes labels on the main screen as well.
				ekraniSetEt();
			}
		});

		d.show();

	}

	/**
	 * onClick handler for Continue; calling finish keeps this screen off the back stack.
	 */
	public void devamClick(View v) {
		Intent intent = new Intent(UyarilarWizardActivity.this,
				TemaWizardActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Back starts the previous wizard step explicitly and consumes the event by returning
		// true; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(UyarilarWizardActivity.this,
					VakitlerWizardActivity.class);
			startActivity(intent);
			finish();
			result = true;

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Shared by all six toggles. It finds the row from the button id, saves the new flag, and then
	 * shows or hides the row layout and its caption; the null checks skip the view changes for any
	 * other button.
	 */
	private OnCheckedChangeListener toggleListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			String key = "";
			LinearLayout l = null;
			TextView tv = null;
			if (buttonView.getId() == R.id.toggleButton1) {

				l = (LinearLayout) findViewById(R.id.linearLayout1);
				tv = (TextView) findViewById(R.id.textView21);
				key = "imsakuyarionoff";
			} else if (buttonView.getId() == R.id.toggleButton2) {

				l = (LinearLayout) findViewById(R.id.linearLayout2);
				tv = (TextView) findViewById(R.id.textView22);
				key = "gunesuyarionoff";
			} else if (buttonView.getId() == R.id.toggleButton3) {

				l = (LinearLayout) findViewById(R.id.linearLayout3);
				tv = (TextView) findViewById(R.id.textView23);
				key = "ogleuyarionoff";
			} else if (buttonView.getId() == R.id.toggleButton4) {

				l = (LinearLayout) findViewById(R.id.linearLayout4);
				tv = (TextView) findViewById(R.id.textView24);
				key = "ikindiuyarionoff";
			} else if (buttonView.getId() == R.id.toggleButton5) {

				l = (LinearLayout) findViewById(R.id.linearLayout5);
				tv = (TextView) findViewById(R.id.textView25);
				key = "aksamuyarionoff";
			} else if (buttonView.getId() == R.id.toggleButton6) {

				l = (LinearLayout) findViewById(R.id.linearLayout6);
				tv = (TextView) findViewById(R.id.textView26);
				key = "yatsiuyarionoff";
			}

			ayarlar.edit().putBoolean(key, isChecked).apply();

			if (l != null) {
				if (isChecked) {
					l.setVisibility(View.VISIBLE);
				} else {
					l.setVisibility(View.GONE);
				}
			}

			if (tv != null) {
				if (isChecked) {
					tv.setVisibility(View.VISIBLE);
				} else {
					tv.setVisibility(View.GONE);

				}
			}

		}
	};

	/**
	 * The list position equals the sesler index because the adapter wraps sesler itself. A click
	 * clears every tick, ticks the clicked entry, makes it seciliSes, redraws the list and
	 * previews the sound.
	 */
	private AdapterView.OnItemClickListener mlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			try {
				for (int i = 0; i < sesler.size(); i++) {
					sesler.get(i).setSecili(false);
				}
				sesler.get(position).setSecili(true);
				seciliSes = sesler.get(position);

				adapter.notifyDataSetChanged();
				sesCal(seciliSes);

			} catch (Exception e) {
			}

		}
	};

	/**
	 * Releases any previous player before creating a new one, so only one preview plays at a time.
	 * The sound is found through seslere[degeri]; for the no-voice entry (-99) that lookup throws,
	 * and the outer catch leaves mp null with nothing playing.
	 */
	private void sesCal(Ses ses) {
		try {
			if (mp != null) {
				try {
					if (mp.isPlaying()) {
						mp.stop();
					}
					mp.release();
					mp = null;
				} catch (Exception e) {

				}
			}

			mp = MediaPlayer.create(this, seslere[ses.getDegeri()]);

			mp.setLooping(false);
			mp.start();
			// Stops the player when the clip ends; release happens at the next preview or in
			// onDestroy.
			mp.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * One choice in the sound list: its display name, its value used both as the stored preference
	 * and as the seslere index, and the tick flag read by SesAdapter. isSistem is set to false for
	 * every entry built in this class.
	 */
	public class Ses {
		String ismi;
		String path;
		boolean isSecili;
		boolean isSistem = false;
		int degeri;

		
		
		public boolean isSistem() {
			return isSistem;
		}

		public void setSistem(boolean isSistem) {
			this.isSistem = isSistem;
		}

		public int getDegeri() {
			return degeri;
		}

		public void setDegeri(int degeri) {
			this.degeri = degeri;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getIsmi() {
			return ismi;
		}

		public void setIsmi(String ismi) {
			this.ismi = ismi;
		}

		public boolean isSecili() {
			return isSecili;
		}

		public void setSecili(boolean isSecili) {
			this.isSecili = isSecili;
		}
	}

	/**
	 * Draws each entry as a ses_sec_cell row: the name is red when isSistem is set and black
	 * otherwise, and the okey image shows only on the ticked entry. items is the list the adapter
	 * was built with, so changes made to sesler appear after notifyDataSetChanged.
	 */
	private class SesAdapter extends ArrayAdapter<Ses> {

		private ArrayList<Ses> items;

		public SesAdapter(Context context, int textViewResourceId,
				ArrayList<Ses> items) {
			super(context, textViewResourceId, items);

			this.items = items;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and convertView is not reused, so every redraw
			// rebuilds the row from the entry's current state.
			View v = ((LayoutInflater) UyarilarWizardActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.ses_sec_cell, null);

			Ses o = items.get(position);
			if (o != null) {
				TextView isim = (TextView) v.findViewById(R.id.textView1);

				ImageView iv = (ImageView) v.findViewById(R.id.htmimageview);

				if (o.isSistem()) {

					isim.setTextColor(Color.RED);
				} else {
					isim.setTextColor(Color.BLACK);
				}
				if (o.isSecili()) {
					iv.setImageResource(R.drawable.okey);
					iv.setVisibility(View.VISIBLE);
				} else {
					iv.setVisibility(View.GONE);
				}

				isim.setText(o.getIsmi());
			}

			return v;

		}
	}

}
