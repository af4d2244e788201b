/*
 * Runs a tap counter screen over rows of the zikir table. When the activity is created it loads
 * the rows with aktif=1 and tip=0 into zikirler and opens a picker dialog. The picked entry, or a
 * plain unstored counter with id 9999, becomes seciliZikir, which the counting, redraw, edit and
 * timing code all read. Taps on zikirB, or message 1 on handler while the timed mode runs, raise
 * the current and global counters and give vibration and sound feedback, and ekraniAyarla and say
 * redraw from seciliZikir. onPause writes the taps counted since the last save to the gecmis table
 * and the counters to the zikir row, then closes the database, which onResume reopens.
 */
package com.draverio.ezanvakti;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.kuran.ui.UltraLightTextView;
import com.draverio.ezanvakti.util.EzanDeviceManager;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.Zikir;
import com.draverio.ezanvakti.util.ZikirHelper;
import com.draverio.ezanvakti.util.ZikirVT;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * State lives in fields shared by the listeners, handlers and dialogs below. View lookups go
 * through getActivity().findViewById, so they only find views once the fragment's layout is
 * attached to the activity, as it is by onActivityCreated. Most paths read seciliZikir and assume
 * the picker has already set it.
 */
public class ZikirmatikActivity extends Fragment {

	/**
	 * Shows the current counter; say and ekraniAyarla write it as a decimal string.
	 */
	UltraLightTextView gosterge;
	/**
	 * Shows the global counter divided by the entry's rotasyon, using integer division: a global
	 * count of 250 with rotasyon 99 shows 2.
	 */
	UltraLightTextView rotasyon;

	/**
	 * Read for its density, which turns the -40 dp top margin set in menuKapat into pixels.
	 */
	DisplayMetrics dm;

	/**
	 * Shows the running stopwatch time while message 3 ticks, and then the measured interval
	 * rounded down to 50 ms.
	 */
	public TextView msTV;

	private LinearLayout menuLayout;

	private ImageButton sesButton;
	private ImageButton resetButton;
	private ImageButton senkronButton;
	private Button kilitButton;
	private Button kilitKapatButton;
	private ImageButton titresimButton;

	private SQLiteDatabase db;

	private ZikirSecAdapter secAdapter;

	/**
	 * isSes gates the click and period sounds and isVibrate gates tap vibration; both start from
	 * the "zikirmatik" preferences, with true as the default.
	 */
	boolean isSes;
	boolean isVibrate;
	/**
	 * Steps 1, 2, 3, then 0 on each press of titresimButton. 0 means vibration off, and other
	 * values multiply the 40 ms base pulse, so 3 gives 120 ms taps.
	 */
	int vibrateFactor = 1;

	/**
	 * Left and right playback volume for sp, taken once at creation as the music stream's level
	 * over its maximum.
	 */
	float volume;
	int soundId;
	/**
	 * Holds at most one stream and plays the short click on ordinary counts.
	 */
	SoundPool sp;

	Vibrator vibrator;

	Button zikirB;

	/**
	 * Stays null until the background thread in wwwDialogAc assigns the downloaded list; the main
	 * thread reads it after listeGeldi gets message 0.
	 */
	ArrayList<Zikir> wwwZikirler;

	/**
	 * Shared by the web list, add type and timed mode dialogs. Each opener replaces the reference,
	 * and listeGeldi and the item listeners update or close whichever dialog it holds at that
	 * moment.
	 */
	Dialog overPopUp;

	/**
	 * Entries in picker order. ZikirSecAdapter shows one extra row after the last entry for adding
	 * a new one, and picker positions index into this list directly.
	 */
	ArrayList<Zikir> zikirler;

	/**
	 * Null until a picker row or the plain counter is chosen. Id 9999 marks the plain counter
	 * built in zikirlerDialogAc, which the reset dialog and mevcutZikriKaydet skip when writing to
	 * the database.
	 */
	Zikir seciliZikir = null;

	/**
	 * When true, the picker rows show delete and arrow icons, and a row tap opens editDialogAc
	 * instead of selecting the entry.
	 */
	boolean isEditMode = false;

	boolean isMenuAcik = true;

	/**
	 * Set in onPause and cleared in onResume. Both handlers drop every message while it is set, so
	 * the timed loop stops rescheduling itself until onResume posts message 1 again.
	 */
	boolean isPaused = false;

	MediaPlayer mp2;

	/**
	 * True from the moment the timed mode starts until senkronButton stops it. While it is true,
	 * zikirB is disabled and onPause keeps the wake lock.
	 */
	boolean isSyncStarted = false;

	/**
	 * Start and stop times of the stopwatch in synBul; bas is reset to null each time the panel
	 * opens, so the first button press starts timing.
	 */
	Date bas;
	Date bit;

	boolean isOverlayMode = false;

	Dialog zikirSecDialog;

	/**
	 * Taps counted since the last successful save; mevcutZikriKaydet adds this number to the
	 * gecmis row for the current date string.
	 */
	int yazilacakZikirSayisi = 0;

	ZikirVT vt;

	int selectionIndex = 0;

	/**
	 * Null until the timed mode is first started, which is why onPause checks it before use.
	 */
	private PowerManager.WakeLock wl;

	ParseUtil pu;

	/**
	 * True while the menu's slide-out animation runs, so a second menuKapat call in that window
	 * does nothing.
	 */
	boolean isKapaniyor = false;

	/**
	 * Chooses which text ekraniAyarla loads into editText1: 0 for getLatince, 1 for getArapca, any
	 * other value for getMeal.
	 */
	int gosterimModu = 0;

	/**
	 * List position of the entry opened in editDialogAc, used there to put the edited object back
	 * at the same index.
	 */
	int secimIndexi = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching; the fragment framework adds it to container,
		// and onActivityCreated then finds its views through the activity.
		return inflater.inflate(R.layout.zikirmatik, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		dm = getActivity().getResources().getDisplayMetrics();

		pu = new ParseUtil();

		vt = new ZikirVT(getActivity());

		db = vt.getReadableDatabase();

		zikirler = new ArrayList<Zikir>();
		// Only rows with aktif=1 and tip=0 are loaded, and zikirSilClickListener sets aktif=0, so
		// a removed row is left out of the next load. Columns are read by position, and the INSERT
		// statements in manueleklepopup and zikirItemClickListenerwww write values in those same
		// positions.
		Cursor cursor = db.query("zikir", new String[] { "*" },
				"aktif=? and tip=?", new String[] { "1", "0" }, null, null,
				null);
		while (cursor.moveToNext()) {

			Zikir sonuc = new Zikir();

			sonuc.setId(cursor.getInt(0));
			sonuc.setZikiradi(cursor.getString(1));
			sonuc.setGlobalCounter(cursor.getInt(2));
			sonuc.setCurrentCounter(cursor.getInt(3));
			sonuc.setImame(cursor.getInt(4));
			sonuc.setRotasyon(cursor.getInt(5));

			// A failure reading columns 9 to 12 is only logged. The entry is still added, with its
			// first six fields set and the rest left at the Zikir defaults.
			try {
				sonuc.setLatince(cursor.getString(9));
				sonuc.setMs(cursor.getInt(10));
				sonuc.setRemoteId(cursor.getInt(11));
				sonuc.setArapca(cursor.getString(12));
			} catch (Exception e) {
				e.printStackTrace();
			}

			zikirler.add(sonuc);

		}
		cursor.close();

		// The picker opens before the views below are looked up. Its rows only reach those views
		// when the user taps, which happens after this method has returned.
		zikirlerDialogAc();

		gosterge = (UltraLightTextView) getActivity().findViewById(
				R.id.textViewB);
		rotasyon = (UltraLightTextView) getActivity()
				.findViewById(R.id.textView17);

		sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		// soundId is first set from the id that load returns, then set again by this listener when
		// loading finishes; sp.play uses it for the click.
		sp.setOnLoadCompleteListener(new OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				soundId = sampleId;
			}
		});

		soundId = sp.load(getActivity().getApplicationContext(), R.raw.click,
				1);

		AudioManager audioManager = (AudioManager) getActivity()
				.getSystemService(Context.AUDIO_SERVICE);

		float actualVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		float maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Example: a stream level of 9 out of 15 gives a volume of 0.6 for both channels.
		volume = actualVolume / maxVolume;

		// Restore preferences
		SharedPreferences settings = getActivity().getSharedPreferences(
				"zikirmatik", 0);

		// With nothing saved yet, sound and vibration are on and the factor is 1. titresimButton
		// and sesButton write these keys back to the same "zikirmatik" file.
		isSes = settings.getBoolean("isses", true);
		isVibrate = settings.getBoolean("isvibrate", true);
		vibrateFactor = settings.getInt("vibratefactor", 1);

		// Played on imame-th counts from manual taps only; the timed loop plays just the click
		// from sp.
		mp2 = MediaPlayer.create(getActivity(), R.raw.zikirperiod);

		zikirB = (Button) getActivity().findViewById(R.id.button1);

		menuLayout = (LinearLayout) getActivity().findViewById(
				R.id.linearLayout4);
		kilitButton = (Button) getActivity().findViewById(R.id.button2);
		kilitKapatButton = (Button) getActivity().findViewById(R.id.button3);

		titresimButton = (ImageButton) getActivity().findViewById(R.id.button4);
		sesButton = (ImageButton) getActivity().findViewById(R.id.button5);
		senkronButton = (ImageButton) getActivity().findViewById(R.id.button6);
		resetButton = (ImageButton) getActivity().findViewById(R.id.button17);

		// Asks before clearing both counters of seciliZikir; confirming redraws through
		// ekraniAyarla.
		resetButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder alt_bld = new AlertDialog.Builder(
						getActivity());

				alt_bld.setMessage(getString(R.string.reset_soru))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.evet),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										// The counters are cleared in memory and, for a stored
										// entry, in its zikir row.
										seciliZikir.setCurrentCounter(0);
										seciliZikir.setGlobalCounter(0);
										// The id 9999 counter only has in-memory counters, so only
										// stored entries get the UPDATE.
										if (seciliZikir.getId() != 9999) {
											db.execSQL("UPDATE zikir SET globalcounter=0,currentcounter=0 WHERE id=?",
													new Object[] { seciliZikir.getId() });
										}
										ekraniAyarla();
										dialog.dismiss();
									}
								})
						.setNegativeButton(getString(R.string.hayir),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Action for 'NO' Button
										dialog.cancel();
									}
								});

				AlertDialog alert = alt_bld.create();
				alert.setTitle(getString(R.string.onay));
				alert.show();

			}
		});

		msTV = (TextView) getActivity().findViewById(R.id.textView8);

		kilitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuAc();

			}
		});

		kilitKapatButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuKapat();

			}
		});

		titresimButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cycles 1, 2, 3, 0, 1. Reaching 0 switches vibration off and the sample pulse
				// below is skipped. vibrator is set at the end of onActivityCreated, before any
				// click can arrive.
				vibrateFactor++;
				vibrateFactor = vibrateFactor % 4;

				isVibrate = vibrateFactor > 0;

				if (isVibrate) {

					vibrator.vibrate(vibrateFactor * 40);
				}

				// We need an Editor object to make preference changes.

				SharedPreferences settings = getActivity()
						.getSharedPreferences("zikirmatik", 0);
				SharedPreferences.Editor edit = settings.edit();
				// All three settings are written, so after each press the file matches the fields.
				edit.putBoolean("isses", isSes);
				edit.putBoolean("isvibrate", isVibrate);
				edit.putInt("vibratefactor", vibrateFactor);
				edit.apply();

				// Redraws, which swaps titresimButton to the icon for the new factor.
				ekraniAyarla();
			}
		});

		senkronButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The same button starts and stops the timed mode. When idle it opens
				// syncDialogAc, which does the actual start.
				if (!isSyncStarted) {
					syncDialogAc();

				} else {

					// Dropping the pending message 1 ends the loop, because each message 1
					// schedules the next one.
					handler.removeMessages(1);

					isSyncStarted = false;

					// wl is non-null here, because the start path in syncDialogAc creates it in
					// the same click that sets isSyncStarted.
					if (wl.isHeld()) {
						wl.release();
					}

					senkronButton.setImageResource(R.drawable.senkron_mod_icon);
					// Manual tapping was disabled for the timed run and is allowed again.
					zikirB.setEnabled(true);

				}

			}
		});

		sesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Flips sound. Unlike titresimButton, this writes isses and isvibrate but not
				// vibratefactor.
				isSes = !isSes;

				SharedPreferences settings = getActivity()
						.getSharedPreferences("zikirmatik", 0);
				SharedPreferences.Editor edit = settings.edit();
				edit.putBoolean("isses", isSes);
				edit.putBoolean("isvibrate", isVibrate);
				edit.apply();

				ekraniAyarla();

			}
		});

		// Each tap first closes the menu if it is open. It then counts, gives feedback, wraps the
		// current counter at rotasyon and redraws the two numbers through say.
		zikirB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					if (menuLayout.getVisibility() == View.VISIBLE) {
						menuKapat();
					}

					// Raised first; mevcutZikriKaydet later adds this number to the history row.
					yazilacakZikirSayisi++;

					seciliZikir.setGlobalCounter(seciliZikir.getGlobalCounter()
							+ 1);
					seciliZikir
							.setCurrentCounter(seciliZikir.getCurrentCounter()
									+ 1);

					// Every imame-th count gives the long vibration and the period sound, and
					// other counts give the short click. With imame 33 this happens at 33 and 66.
					// With imame 0 every count gives the short click. If nothing is selected, the
					// exception is caught below and the screen is redrawn.
					if (seciliZikir.getImame() != 0
							&& (seciliZikir.getCurrentCounter() % seciliZikir
									.getImame()) == 0) {

						if (isVibrate) {
							vibrator.vibrate(vibrateFactor * 40 * 4);
						}

						if (isSes) {

							mp2.start();

						}

					} else {
						if (isVibrate) {
							vibrator.vibrate(vibrateFactor * 40);
						}

						if (isSes) {

							sp.play(soundId, volume, volume, 1, 0, 1f);

						}

					}

					// Reaching rotasyon gives the longest pulse, eight times the base, without
					// checking isVibrate. It also restarts the current counter, while the global
					// counter keeps growing. With rotasyon 99 and imame 33, the 99th tap matches
					// 99 % 33 == 0 above and also lands here, so the screen then shows 0.
					if ((seciliZikir.getRotasyon()) == (seciliZikir
							.getCurrentCounter())) {
						vibrator.vibrate(vibrateFactor * 40 * 8);

						seciliZikir.setCurrentCounter(0);

					}

					// menuKapat is called again here. isKapaniyor makes this call do nothing while
					// the slide-out started above is still running, because the menu only turns
					// GONE when that animation ends.
					if (menuLayout.getVisibility() == View.VISIBLE) {
						menuKapat();
					}
					say();

				} catch (Exception e) {
					System.gc();
					ekraniAyarla();
				}

			}
		});

		// Each of the three tab areas sets gosterimModu to 0, 1 or 2. It highlights its own label
		// in white, greys the other two, shows one of textView4 to textView6, and redraws so
		// editText1 takes the matching text.
		LinearLayout l = (LinearLayout) getActivity().findViewById(
				R.id.linearLayout1);
		l.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gosterimModu = 0;

				TextView tv = (TextView) getActivity().findViewById(
						R.id.textView1);
				tv.setTextColor(Color.WHITE);
				TextView tv1 = (TextView) getActivity().findViewById(
						R.id.textView2);
				tv1.setTextColor(Color.parseColor("#cbcbcbcb"));
				TextView tv2 = (TextView) getActivity().findViewById(
						R.id.textView3);
				tv2.setTextColor(Color.parseColor("#cbcbcbcb"));

				TextView tv3 = (TextView) getActivity().findViewById(
						R.id.textView4);
				tv3.setVisibility(View.VISIBLE);
				TextView tv4 = (TextView) getActivity().findViewById(
						R.id.textView5);
				tv4.setVisibility(View.INVISIBLE);
				TextView tv5 = (TextView) getActivity().findViewById(
						R.id.textView6);
				tv5.setVisibility(View.INVISIBLE);

				ekraniAyarla();

			}
		});

		// Mode 1 makes ekraniAyarla load getArapca, right aligned at 22 sp.
		LinearLayout l1 = (LinearLayout) getActivity().findViewById(
				R.id.linearLayout2);
		l1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				gosterimModu = 1;

				TextView tv = (TextView) getActivity().findViewById(
						R.id.textView1);
				tv.setTextColor(Color.parseColor("#cbcbcbcb"));
				TextView tv1 = (TextView) getActivity().findViewById(
						R.id.textView3);
				tv1.setTextColor(Color.parseColor("#cbcbcbcb"));
				TextView tv2 = (TextView) getActivity().findViewById(
						R.id.textView2);
				tv2.setTextColor(Color.WHITE);

				TextView tv3 = (TextView) getActivity().findViewById(
						R.id.textView4);
				tv3.setVisibility(View.INVISIBLE);
				TextView tv4 = (TextView) getActivity().findViewById(
						R.id.textView5);
				tv4.setVisibility(View.VISIBLE);
				TextView tv5 = (TextView) getActivity().findViewById(
						R.id.textView6);
				tv5.setVisibility(View.INVISIBLE);
				ekraniAyarla();

			}
		});

		// Mode 2 makes ekraniAyarla load getMeal.
		LinearLayout l2 = (LinearLayout) getActivity().findViewById(
				R.id.linearLayout3);
		l2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				gosterimModu = 2;

				TextView tv = (TextView) getActivity().findViewById(
						R.id.textView1);
				tv.setTextColor(Color.parseColor("#cbcbcbcb"));
				TextView tv1 = (TextView) getActivity().findViewById(
						R.id.textView2);
				tv1.setTextColor(Color.parseColor("#cbcbcbcb"));
				TextView tv2 = (TextView) getActivity().findViewById(
						R.id.textView3);
				tv2.setTextColor(Color.WHITE);

				TextView tv3 = (TextView) getActivity().findViewById(
						R.id.textView4);
				tv3.setVisibility(View.INVISIBLE);
				TextView tv4 = (TextView) getActivity().findViewById(
						R.id.textView5);
				tv4.setVisibility(View.INVISIBLE);
				TextView tv5 = (TextView) getActivity().findViewById(
						R.id.textView6);
				tv5.setVisibility(View.VISIBLE);

				ekraniAyarla();

			}
		});

		if (isSes) {
			zikirB.setSoundEffectsEnabled(false);
		} else {
			zikirB.setSoundEffectsEnabled(false);
		}

		// Looked up last. The listeners above only use vibrator when clicked, which cannot happen
		// before this method returns.
		vibrator = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);

		// Does nothing while seciliZikir is still null, which is the case while the picker opened
		// above is showing.
		ekraniAyarla();

	}

	/**
	 * Divides the global counter by rotasyon using integer division. A rotasyon of 0 makes it
	 * throw; the tap path catches this and the timed loop ignores it.
	 */
	private void say() {
		gosterge.setText(String.format("%d", seciliZikir.getCurrentCounter()));
		rotasyon.setText(String.format("%d",
				seciliZikir.getGlobalCounter() / seciliZikir.getRotasyon()));

	}

	/**
	 * Redraws everything from seciliZikir and skips all work while it is null. The current counter
	 * is first folded into the range 0 to rotasyon-1, so after an edit lowers rotasyon from 99 to
	 * 33, a count of 40 becomes 7. A failure inside the try, such as rotasyon 0, is only logged,
	 * and the sound and vibration icons are still updated after it.
	 */
	private void ekraniAyarla() {

		if (seciliZikir != null) {

			LinearLayout b = (LinearLayout) getActivity().findViewById(
					R.id.bilgiL);
			// bilgiL is hidden for the plain counter, whose texts are empty.
			if (seciliZikir.getId() == 9999) {
				b.setVisibility(View.GONE);
			} else {
				b.setVisibility(View.VISIBLE);
			}

			zikirB.setText(seciliZikir.getZikiradi());

			try {
				seciliZikir.setCurrentCounter(seciliZikir
						.getCurrentCounter() % seciliZikir.getRotasyon());

				gosterge.setText("" + seciliZikir.getCurrentCounter());
				rotasyon.setText(""
						+ (seciliZikir.getGlobalCounter() / seciliZikir
								.getRotasyon()));

				// Gravity follows the text: left for getLatince and getMeal, right for the 22 sp
				// getArapca text.
				if (gosterimModu == 0) {
					EditText et = (EditText) getActivity().findViewById(
							R.id.editText1);

					et.setTextSize(
							android.util.TypedValue.COMPLEX_UNIT_SP, 17);

					et.setText(seciliZikir.getLatince());
					et.setGravity(Gravity.TOP | Gravity.LEFT);

				} else if (gosterimModu == 1) {

					EditText et = (EditText) getActivity().findViewById(
							R.id.editText1);
					et.setTextSize(
							android.util.TypedValue.COMPLEX_UNIT_SP, 22);
					et.setText(seciliZikir.getArapca());
					et.setGravity(Gravity.TOP | Gravity.RIGHT);
				} else {

					EditText et = (EditText) getActivity().findViewById(
							R.id.editText1);
					et.setTextSize(
							android.util.TypedValue.COMPLEX_UNIT_SP, 17);
					et.setText(seciliZikir.getMeal());
					et.setGravity(Gravity.TOP | Gravity.LEFT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// titresimButton sets isVibrate to false exactly when the factor reaches 0, so factors
			// 1 to 3 each get their own active icon here.
			if (isVibrate) {
				if (vibrateFactor == 1) {
					titresimButton
							.setImageResource(R.drawable.titresim_mod_icon_aktif_siddet1);
				}

				if (vibrateFactor == 2) {
					titresimButton
							.setImageResource(R.drawable.titresim_mod_icon_aktif_siddet2);
				}

				if (vibrateFactor == 3) {
					titresimButton
							.setImageResource(R.drawable.titresim_mod_icon_aktif_siddet3);
				}
			} else {
				titresimButton
						.setImageResource(R.drawable.titresim_mod_icon);
			}

			if (isSes) {
				sesButton.setImageResource(R.drawable.ses_mod_icon_aktif);
			} else {
				sesButton.setImageResource(R.drawable.ses_mod_icon);
			}

		}
	}

	/**
	 * Hides both counters, drops the top margin of relativeLayout1 to 0, hides kilitButton and
	 * slides the menu in. setFillAfter keeps the menu at its end position. menuKapat undoes each
	 * of these steps.
	 */
	private void menuAc() {
		gosterge.setVisibility(View.GONE);
		gosterge.invalidate();

		rotasyon.setVisibility(View.GONE);
		rotasyon.invalidate();

		RelativeLayout rl = (RelativeLayout) getActivity().findViewById(
				R.id.relativeLayout1);

		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) rl
				.getLayoutParams();
		p.setMargins(0, 0, 0, 0);
		rl.setLayoutParams(p);

		Animation a = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_right);
		a.setDuration(300);
		a.setFillAfter(true);

		kilitButton.setVisibility(View.GONE);
		menuLayout.setVisibility(View.VISIBLE);

		menuLayout.startAnimation(a);

	}

	/**
	 * The menu and kilitButton only change visibility when the slide-out ends, so the layout stays
	 * as it is for those 300 ms.
	 */
	private void menuKapat() {

		if (!isKapaniyor) {
			isKapaniyor = true;

			Animation a = AnimationUtils.loadAnimation(getActivity(),
					R.anim.slide_out_right);
			a.setDuration(300);
			a.setFillAfter(false);

			a.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					// Cleared first, so a later close can run again.
					isKapaniyor = false;

					kilitButton.setVisibility(View.VISIBLE);
					menuLayout.setVisibility(View.GONE);

					RelativeLayout rl = (RelativeLayout) getActivity()
							.findViewById(R.id.relativeLayout1);

					LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) rl
							.getLayoutParams();
					// Restores the negative top margin that menuAc removed: -40 dp, which is -80
					// px at density 2.0.
					p.setMargins(0, (int) (-40 * dm.density), 0, 0);
					rl.setLayoutParams(p);

					gosterge.setVisibility(View.VISIBLE);
					rotasyon.setVisibility(View.VISIBLE);

					// One animation object drives both counters, so they slide in together.
					Animation a = AnimationUtils.loadAnimation(getActivity(),
							R.anim.slide_in_left);
					gosterge.startAnimation(a);
					rotasyon.startAnimation(a);

				}
			});

			menuLayout.startAnimation(a);

		}

	}

	/**
	 * Runs two self-repeating loops on the thread that created it. Message 1 counts one step and
	 * schedules the next after getMs milliseconds, and message 3 refreshes the stopwatch every 50
	 * ms. Neither reposts while isPaused is set.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (!isPaused) {
				if (msg.what == 1) {

					try {

						// Removing queued copies first keeps a single chain running, even if
						// onResume or the start button posted another message.
						handler.removeMessages(1);

						// In timed mode, vibration does not depend on isVibrate. With isVibrate
						// false, the pulses use factor 1: 40, 160 and 320 ms.
						int vbf = 1;

						if (isVibrate) {
							vbf = vibrateFactor;
						}

						yazilacakZikirSayisi++;

						seciliZikir.setGlobalCounter(seciliZikir
								.getGlobalCounter() + 1);
						seciliZikir.setCurrentCounter(seciliZikir
								.getCurrentCounter() + 1);

						// Uses the same imame and rotasyon rules as a manual tap, but only the
						// click sound plays, never mp2.
						if (seciliZikir.getImame() != 0
								&& (seciliZikir.getCurrentCounter() % seciliZikir
										.getImame()) == 0) {

							vibrator.vibrate(vbf * 40 * 4);

						} else {
							vibrator.vibrate(vbf * 40);
						}

						if ((seciliZikir.getRotasyon()) == (seciliZikir
								.getCurrentCounter())) {

							vibrator.vibrate(vbf * 40 * 8);

							seciliZikir.setCurrentCounter(0);

						}
						// Scheduled before the sound and the redraw, so a failure in say does not
						// stop the loop. An exception before this line ends the loop without any
						// log. With getMs 1500, the loop counts 40 times a minute.
						handler.sendEmptyMessageDelayed(1,
								seciliZikir.getMs());

						if (isSes) {
							sp.play(soundId, volume, volume, 1, 0, 1f);

						}

						say();

					} catch (Exception e) {
					}

				} else if (msg.what == 3) {
					// Elapsed time since bas, written as a number followed by " ms"; synBul sets
					// bas before it posts the first message 3.
					msTV.setText(new Date().getTime() - bas.getTime() + " ms");

					handler.sendEmptyMessageDelayed(3, 50);

				}
			}
		}
	};

	@Override
	public void onPause() {
		// Saves before closing the database, because mevcutZikriKaydet queries and writes through
		// db.
		mevcutZikriKaydet();
		// Also cleared here, so a count that failed to save is not retried.
		yazilacakZikirSayisi = 0;

		db.close();
		isPaused = true;

		// While the timed mode is on, the lock stays held across the pause. It is released here
		// only when pausing outside the timed mode.
		if (wl != null) {

			if (!isSyncStarted) {
				if (wl.isHeld()) {
					wl.release();
				}
			}

		}

		super.onPause();
	}

	@Override
	public void onResume() {
		// Also runs right after the first onActivityCreated. At that point db is still open and
		// the timed mode is off, so both branches do nothing.
		isPaused = false;

		if (!db.isOpen()) {
			db = vt.getReadableDatabase();
		}

		// The loop stopped rescheduling while paused, so it is restarted here with a full interval
		// delay.
		if (isSyncStarted) {
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, seciliZikir.getMs());
		}
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// sp and mp2 are created in onActivityCreated and released together with the view.
		if (sp != null) {
			sp.release();
		}
		if (mp2 != null) {
			mp2.release();
		}
		super.onDestroyView();
	}

	/**
	 * Adds the unsaved tap count to the gecmis row for seciliZikir and the current date string,
	 * creating a row when none has a positive count. It then stores both counters in the zikir
	 * row. It does nothing for the plain counter or when no tap is pending.
	 */
	private void mevcutZikriKaydet() {

		if (yazilacakZikirSayisi >= 1 && seciliZikir.getId() != 9999) {

			try {
				Date d = new Date();
				// This string is the tarih key, and rows only match on an equal string.
				String dt = pu.parseHatimDateToString(d);
				int sayi = 0;
				int id = 0;
				Cursor cursor = db.query("gecmis", new String[] { "sayi" },
						"zid=? and tarih=?", new String[] {
								"" + seciliZikir.getId(), dt }, null, null,
						null);
				// If several rows match, the last one read wins.
				while (cursor.moveToNext()) {
					sayi = cursor.getInt(0);
				}
				cursor.close();

				// The LIMIT is carried in the orderBy argument, which the built query places after
				// ORDER BY. This reads the largest id, or leaves 0 for an empty table.
				cursor = db.query("gecmis", new String[] { "id" }, null, null,
						null, null, "id DESC LIMIT 1");
				while (cursor.moveToNext()) {
					id = cursor.getInt(0);
				}
				cursor.close();

				// Example: a stored sayi of 40 and 25 pending taps give 65. A matching row with
				// sayi 0 counts as missing, so a new row is inserted instead.
				if (sayi > 0) {
					db.execSQL("UPDATE gecmis SET sayi=? WHERE zid=? and tarih=?;",
							new Object[] { yazilacakZikirSayisi + sayi,
									seciliZikir.getId(), dt });
				} else {
					id++;
					// Writes the new id, the zikir id, the name, the date string, a literal 0 in
					// the fifth column and the pending count.
					db.execSQL("INSERT INTO gecmis VALUES (?,?,?,?,0,?);",
							new Object[] { id, seciliZikir.getId(),
									seciliZikir.getZikiradi(), dt,
									yazilacakZikirSayisi });
				}

				db.execSQL("UPDATE zikir SET globalcounter="
						+ seciliZikir.getGlobalCounter() + ",currentcounter="
						+ seciliZikir.getCurrentCounter() + " WHERE id="
						+ seciliZikir.getId() + ";");

				// Cleared only after every statement above has succeeded; on an exception the
				// count is left for onPause to clear.
				yazilacakZikirSayisi = 0;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Builds the picker over zikirler, with the add row and the plain counter choice. Closing it
	 * without a selection, for example with the back key, calls backPress on the hosting activity.
	 */
	private void zikirlerDialogAc() {

		zikirSecDialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);

		zikirSecDialog.setContentView(R.layout.zikir_sec);

		zikirSecDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

		zikirSecDialog.setCancelable(true);

		zikirSecDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				if (seciliZikir == null) {

					try {
						// The activity is cast to HolderActivity and used through HolderComm. A
						// host of another type makes the cast fail, and the failure is only
						// logged.
						HolderComm hcom = (HolderActivity) getActivity();
						hcom.backPress();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		ListView lv = (ListView) zikirSecDialog.findViewById(R.id.listView1);

		secAdapter = new ZikirSecAdapter(getActivity());

		lv.setAdapter(secAdapter);

		lv.setOnItemClickListener(zikirItemClickListener);

		Button edt = (Button) zikirSecDialog.findViewById(R.id.button1);
		// Toggling edit mode changes only the button text and the row rendering.
		// notifyDataSetChanged makes ZikirSecAdapter rebuild the rows with or without delete
		// icons.
		edt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Button b = (Button) v;

				if (isEditMode) {
					isEditMode = false;

					b.setText(R.string.duzenle);

				} else {
					isEditMode = true;

					b.setText(R.string.tamam);
				}

				secAdapter.notifyDataSetChanged();
			}
		});

		LinearLayout l = (LinearLayout) zikirSecDialog
				.findViewById(R.id.zikirmatikL);
		// The plain counter is built in memory with id 9999, imame 33, rotasyon 99 and 1500 ms,
		// and is never added to zikirler. Choosing it sets seciliZikir before dismiss, so the
		// dismiss listener does not call backPress.
		l.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Zikir z = new Zikir();
				z.setId(9999);
				z.setZikiradi("");
				z.setGlobalCounter(0);
				z.setCurrentCounter(0);
				z.setImame(33);
				z.setRotasyon(99);
				z.setLatince("");
				z.setMs(1500);
				z.setRemoteId(0);
				z.setArapca("");

				seciliZikir = z;

				ekraniAyarla();

				zikirSecDialog.dismiss();
			}
		});

		zikirSecDialog.show();
	}

	/**
	 * Reuses the picker layout for the downloadable list. Once a list has been stored, later
	 * openings show it directly. Until it arrives, WaitAdapter shows a waiting cell, and without a
	 * network a toast appears instead of a fetch.
	 */
	private void wwwDialogAc() {

		overPopUp = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);

		overPopUp.setContentView(R.layout.zikir_sec);
		overPopUp.setCancelable(true);

		overPopUp.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

		ListView lv = (ListView) overPopUp.findViewById(R.id.listView1);

		ArrayList<String> s = new ArrayList<String>();
		// One placeholder entry, so WaitAdapter shows exactly one waiting cell.
		s.add("");

		if (wwwZikirler != null) {
			lv.setAdapter(new wwwZikirAdapter(getActivity()));
			lv.setOnItemClickListener(zikirItemClickListenerwww);
		} else {

			lv.setAdapter(new WaitAdapter(getActivity(), 5, s));

			VakitHelper vh = new VakitHelper(getActivity());

			if (vh.HaveNetworkConnection()) {
				// The worker only assigns wwwZikirler and posts message 0; listeGeldi replaces the
				// adapter on its own thread.
				new Thread() {
					@Override
					public void run() {
						// The saved "local" value in the "AYARLAR" preferences picks the locale
						// string passed to the fetch, and 0 is used when it is unset.
						int bolge = getActivity().getSharedPreferences(
								"AYARLAR", 0).getInt("local", 0);

						ZikirHelper zh = new ZikirHelper();

						wwwZikirler = zh.wwwZikirListesi(EzanDeviceManager
								.getLocaleString(bolge));

						listeGeldi.sendEmptyMessage(0);
					}

				}.start();
			} else {
				Toast.makeText(getActivity(),
						getString(R.string.internetyok),
						Toast.LENGTH_LONG).show();
			}
		}

		Button edt = (Button) overPopUp.findViewById(R.id.button1);
		// The shared layout's edit toggle has no role in this list and is hidden.
		edt.setVisibility(View.GONE);

		overPopUp.show();

	}

	/**
	 * Opened from the picker's add row. Each choice closes this dialog and opens either the manual
	 * form or the downloadable list.
	 */
	private void ekleTipDialogAc() {

		overPopUp = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);

		overPopUp.setContentView(R.layout.zikir_tip_ekle);

		overPopUp.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

		overPopUp.setCancelable(true);

		LinearLayout manuelEkleL = (LinearLayout) overPopUp
				.findViewById(R.id.linearLayout1);
		manuelEkleL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				overPopUp.dismiss();

				manueleklepopup();
			}
		});

		LinearLayout webdenEkleL = (LinearLayout) overPopUp
				.findViewById(R.id.linearLayout2);
		webdenEkleL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				overPopUp.dismiss();

				wwwDialogAc();
			}
		});

		overPopUp.show();
	}

	/**
	 * Collects a new entry from the form, adds it both to the zikir table and to zikirler, and
	 * then refreshes the picker.
	 */
	private void manueleklepopup() {

		final Dialog dialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);

		dialog.setContentView(R.layout.zikirmatik_zikirekle_popup);

		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

		dialog.setCancelable(true);

		Button tmm = (Button) dialog.findViewById(R.id.button1);
		Button c = (Button) dialog.findViewById(R.id.button2);
		c.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		// The dialog is shown before tmm gets its listener. Both happen in this call, so no click
		// can arrive in between.
		dialog.show();

		tmm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				EditText isim = (EditText) dialog.findViewById(R.id.editText1);
				EditText rotasyon = (EditText) dialog
						.findViewById(R.id.editText2);
				EditText imame = (EditText) dialog.findViewById(R.id.editText3);
				EditText latin = (EditText) dialog.findViewById(R.id.editText4);
				EditText arap = (EditText) dialog.findViewById(R.id.editText5);

				// Names shorter than two characters are refused with a toast, and the form stays
				// open.
				if (isim.getText().toString().length() < 2) {

					Toast.makeText(getActivity(), "Lutfen bir isim giriniz",
							Toast.LENGTH_SHORT).show();

				} else {

					Zikir zikir = new Zikir();
					zikir.setZikiradi(isim.getText().toString());

					// If either number fails to parse, both fall back: rotasyon "100" with an
					// empty imame gives 99 and 33, not 100 and 33.
					try {
						zikir.setRotasyon(Integer.parseInt(rotasyon.getText()
								.toString()));
						zikir.setImame(Integer.parseInt(imame.getText()
								.toString()));
					} catch (Exception e) {
						zikir.setRotasyon(99);
						zikir.setImame(33);
					}

					zikir.setGlobalCounter(0);
					zikir.setCurrentCounter(0);
					zikir.setLatince(latin.getText().toString());
					zikir.setArapca(arap.getText().toString());
					zikir.setMs(1500);

					// The new id is the largest stored id plus one, or 1 for an empty table.
					int id = 0;
					Cursor cursor = db.query("zikir", new String[] { "id" },
							null, null, null, null, "id DESC LIMIT 1");
					while (cursor.moveToNext()) {
						id = cursor.getInt(0);
					}
					cursor.close();

					id++;
					zikir.setId(id);

					// Apostrophes become spaces, and the stored name and the in-memory name both
					// use the changed text.
					String ad = zikir.getZikiradi().replace("'", " ");

					zikir.setZikiradi(ad);

					// The value order matches the column positions read in onActivityCreated: id
					// 0, name 1, counters 2 and 3, imame 4, rotasyon 5, latince 9, ms 10, remote
					// id 11, arapca 12. The other columns get fixed literals.
					db.execSQL("INSERT INTO zikir VALUES (?, ?, '0', '0', ?, ?, '1', '1','0',?,?,'0',?,'');",
							new Object[] { "" + id, ad,
									"" + zikir.getImame(),
									"" + zikir.getRotasyon(),
									zikir.getLatince(), "" + zikir.getMs(),
									zikir.getArapca() });

					zikirler.add(zikir);

					dialog.dismiss();

					secAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * Edits seciliZikir in place. The form starts from its values, and saving writes the changed
	 * name, imame, rotasyon and texts to its row and to the same object in zikirler. Counters and
	 * the interval are left unchanged.
	 */
	private void editDialogAc() {

		final Dialog dialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);

		dialog.setContentView(R.layout.zikirmatik_zikirekle_popup);

		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

		dialog.setCancelable(true);

		EditText isim = (EditText) dialog.findViewById(R.id.editText1);
		EditText rotasyon = (EditText) dialog.findViewById(R.id.editText2);
		EditText imame = (EditText) dialog.findViewById(R.id.editText3);
		EditText latin = (EditText) dialog.findViewById(R.id.editText4);
		EditText arap = (EditText) dialog.findViewById(R.id.editText5);

		isim.setText(seciliZikir.getZikiradi());
		rotasyon.setText("" + seciliZikir.getRotasyon());
		imame.setText("" + seciliZikir.getImame());
		latin.setText("" + seciliZikir.getLatince());
		arap.setText("" + seciliZikir.getArapca());

		Button tmm = (Button) dialog.findViewById(R.id.button1);
		Button c = (Button) dialog.findViewById(R.id.button2);
		c.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog.show();

		tmm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				EditText isim = (EditText) dialog.findViewById(R.id.editText1);
				EditText rotasyon = (EditText) dialog
						.findViewById(R.id.editText2);
				EditText imame = (EditText) dialog.findViewById(R.id.editText3);

				EditText latin = (EditText) dialog.findViewById(R.id.editText4);
				EditText arap = (EditText) dialog.findViewById(R.id.editText5);

				// Here one character is enough, unlike the two needed when adding.
				if (isim.getText().toString().length() < 1) {

					Toast.makeText(getActivity(), "Lutfen bir isim giriniz",
							Toast.LENGTH_LONG).show();

				} else {

					seciliZikir.setZikiradi(isim.getText().toString());

					// On a parse failure the earlier assignments stand: if rotasyon parses and
					// imame does not, only rotasyon changes.
					try {
						seciliZikir.setRotasyon(Integer.parseInt(rotasyon.getText()
								.toString()));
						seciliZikir.setImame(Integer.parseInt(imame.getText()
								.toString()));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					seciliZikir.setLatince(latin.getText().toString());
					seciliZikir.setArapca(arap.getText().toString());

					String ad = seciliZikir.getZikiradi().replace("'", " ");

					seciliZikir.setZikiradi(ad);

					db.execSQL("UPDATE zikir SET ad=?,imame=?,rotasyon=?,latince=?,arapca=?  WHERE id=?;",
							new Object[] { seciliZikir.getZikiradi(),
									"" + seciliZikir.getImame(),
									"" + seciliZikir.getRotasyon(),
									seciliZikir.getLatince(),
									seciliZikir.getArapca(),
									"" + seciliZikir.getId() });

					// secimIndexi was set to this entry's position when its row was tapped, so the
					// list keeps its order.
					zikirler.remove(secimIndexi);
					zikirler.add(secimIndexi, seciliZikir);

					dialog.dismiss();

					secAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * Positions below zikirler.size() are entries, and the position equal to it is the add row,
	 * which opens ekleTipDialogAc in both modes. In edit mode, the tapped entry becomes
	 * seciliZikir and the picker stays open behind the editor.
	 */
	private OnItemClickListener zikirItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (isEditMode) {
				secimIndexi = position;
				if (position < zikirler.size()) {
					seciliZikir = zikirler.get(position);
					editDialogAc();
				} else {
					ekleTipDialogAc();
				}

			} else {
				if (position < zikirler.size()) {
					seciliZikir = zikirler.get(position);
					ekraniAyarla();

					zikirSecDialog.dismiss();
				} else {
					ekleTipDialogAc();
				}
			}

		}

	};

	/**
	 * Models zikirler plus one trailing add row, so getCount reports size + 1. Each getView call
	 * inflates a fresh row instead of reusing convertView.
	 */
	private class ZikirSecAdapter extends BaseAdapter {

		/** The parent context */
		private Context mContext;

		public ZikirSecAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return zikirler.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return zikirler.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = null;

			if (position < zikirler.size()) {
				v = vi.inflate(R.layout.amel_sunnet_item, null);
			} else {
				v = vi.inflate(R.layout.amel_sunnet_item, null);
			}

			LinearLayout cl = (LinearLayout) v.findViewById(R.id.linearLayout1);
			cl.setBackgroundColor(Color.WHITE);

			ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
			final ImageView iv2 = (ImageView) v.findViewById(R.id.imageView2);
			TextView tv = (TextView) v.findViewById(android.R.id.text1);

			if (position < zikirler.size()) {

				tv.setTextColor(Color.BLACK);
				iv.setVisibility(View.GONE);
				Zikir s = zikirler.get(position);
				tv.setText(s.getZikiradi());

				// Edit mode shows the delete icon iv2, tagged with its entry, along with the arrow
				// iv.
				if (isEditMode) {

					iv2.setVisibility(View.VISIBLE);
					iv2.setOnClickListener(zikirSilClickListener);
					// zikirSilClickListener reads the tag as a Zikir.
					iv2.setTag(s);

					iv.setImageResource(R.drawable.sagok);
					iv.setVisibility(View.VISIBLE);

				} else {
					iv2.setVisibility(View.GONE);
				}

			} else {
				// The add row reuses iv2 for the add icon but gives it no click listener, so a tap
				// anywhere on the row reaches zikirItemClickListener as the add row.
				tv.setTextColor(Color.parseColor("#107a87"));

				iv2.setVisibility(View.VISIBLE);
				iv2.setImageResource(R.drawable.yeni_ekle_icon);

				tv.setText(R.string.yeni);
				iv.setVisibility(View.GONE);
			}

			return v;
		}
	}

	/**
	 * Deactivates rather than deletes: the row keeps its data, with aktif=0 and secili=0, so the
	 * loader in onActivityCreated skips it. The entry is then removed from zikirler and the picker
	 * is redrawn; if the update fails, the list stays as it was.
	 */
	private OnClickListener zikirSilClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Zikir z = (Zikir) v.getTag();

			try {
				db.execSQL("UPDATE zikir SET aktif=0, secili=0 WHERE id="
						+ z.getId() + ";");

				zikirler.remove(z);

				secAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * Swaps the waiting cell for the downloaded list in overPopUp. A message that arrives while
	 * paused is dropped, and the waiting cell stays until the dialog is reopened.
	 */
	private Handler listeGeldi = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (!isPaused) {
				switch (msg.what) {
				case 0:

					ListView lv = (ListView) overPopUp
							.findViewById(R.id.listView1);
					lv.setAdapter(new wwwZikirAdapter(getActivity()));
					lv.setOnItemClickListener(zikirItemClickListenerwww);

					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * Shows listview_wait_cell for every position, whatever the item text.
	 */
	private class WaitAdapter extends ArrayAdapter<String> {

		private ArrayList<String> item;

		public WaitAdapter(Context context, int textViewResourceId,
				ArrayList<String> items) {
			super(context, textViewResourceId, items);

			this.item = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				v = vi.inflate(R.layout.listview_wait_cell, null);

			}

			return v;
		}
	}

	/**
	 * Stores the chosen downloaded entry as a new row with the next free id, as the manual form
	 * does, and adds it to zikirler so it shows in the picker.
	 */
	private OnItemClickListener zikirItemClickListenerwww = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long idx) {

			Zikir indirilen = wwwZikirler.get(position);

			Zikir zikir = new Zikir();
			zikir.setZikiradi(indirilen.getZikiradi());
			zikir.setGlobalCounter(0);
			zikir.setCurrentCounter(0);
			zikir.setImame(indirilen.getImame());
			zikir.setRotasyon(indirilen.getRotasyon());
			zikir.setLatince(indirilen.getLatince());
			zikir.setMs(indirilen.getMs());
			zikir.setRemoteId(indirilen.getRemoteId());
			zikir.setArapca(indirilen.getArapca());
			zikir.setMeal(indirilen.getMeal());

			int id = 0;
			Cursor cursor = db.query("zikir", new String[] { "id" }, null,
					null, null, null, "id DESC LIMIT 1");
			while (cursor.moveToNext()) {
				id = cursor.getInt(0);
			}
			cursor.close();

			id++;
			zikir.setId(id);

			String ad = zikir.getZikiradi().replace("'", " ");

			zikir.setZikiradi(ad);

			// The interval is fixed at 1500 ms and the remote id is stored. The object added to
			// zikirler is a new copy of the downloaded entry.
			db.execSQL("INSERT INTO zikir VALUES (?, ?, '0', '0', ?, ?, '1', '1','0',?,'1500',?,?,'');",
					new Object[] { "" + id, ad, "" + zikir.getImame(),
							"" + zikir.getRotasyon(), zikir.getLatince(),
							"" + zikir.getRemoteId(), zikir.getArapca() });

			zikirler.add(zikir);

			overPopUp.dismiss();

			secAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Serves zikirler to a spinner, showing each name in red in both the closed view and the
	 * drop-down, with a fresh simple_spinner_item view for each call.
	 */
	public class SpinAdapter extends ArrayAdapter<Zikir> {
		private Context context;

		public SpinAdapter(final Context context, final int textViewResourceId) {

			super(context, textViewResourceId);
			this.context = context;

		}

		/**
		 * Counts and items come from zikirler, not from the adapter's own list, which the
		 * constructor leaves empty.
		 */
		@Override
		public int getCount() {
			return zikirler.size();
		}

		@Override
		public Zikir getItem(final int position) {
			return zikirler.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = inflater.inflate(android.R.layout.simple_spinner_item, null);

			TextView tv1 = (TextView) v.findViewById(android.R.id.text1);

			tv1.setText(zikirler.get(position).getZikiradi());

			tv1.setTextColor(Color.RED);

			return v;
		}

		@Override
		public View getDropDownView(final int position,
				final View convertView, final ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = inflater.inflate(android.R.layout.simple_spinner_item, null);

			TextView tv1 = (TextView) v.findViewById(android.R.id.text1);

			tv1.setText(zikirler.get(position).getZikiradi());

			tv1.setTextColor(Color.RED);

			return v;
		}
	}

	/**
	 * Lists wwwZikirler by name, with both icons hidden and no add row; it is created only after
	 * wwwZikirler has been assigned.
	 */
	private class wwwZikirAdapter extends BaseAdapter {

		/** The parent context */
		private Context mContext;

		public wwwZikirAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return wwwZikirler.size();
		}

		@Override
		public Object getItem(int position) {
			return wwwZikirler.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = null;
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (position < wwwZikirler.size()) {
				v = vi.inflate(R.layout.amel_sunnet_item, null);

			} else {
				v = vi.inflate(R.layout.amel_sunnet_item, null);
			}

			LinearLayout cl = (LinearLayout) v.findViewById(R.id.linearLayout1);
			cl.setBackgroundColor(Color.WHITE);

			ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
			ImageView iv2 = (ImageView) v.findViewById(R.id.imageView2);
			TextView tv = (TextView) v.findViewById(android.R.id.text1);

			tv.setTextColor(Color.BLACK);
			iv.setVisibility(View.GONE);
			Zikir s = wwwZikirler.get(position);

			tv.setText(s.getZikiradi());

			iv2.setVisibility(View.GONE);

			return v;
		}
	}

	/**
	 * Shows the current interval and offers to start the timed mode or open its settings.
	 */
	private void syncDialogAc() {

		overPopUp = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);

		overPopUp.setContentView(R.layout.zikirmatik_ayar_popup);

		overPopUp.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

		overPopUp.setCancelable(true);

		TextView tv = (TextView) overPopUp.findViewById(R.id.textView1);
		tv.setText(seciliZikir.getMs() + " ms");

		LinearLayout senkronBaslatL = (LinearLayout) overPopUp
				.findViewById(R.id.linearLayout1);
		senkronBaslatL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Intervals of 40 ms or less do not start the mode, and the dialog just closes. A
				// measured 30 ms rounds down to 0 in synBul and ends up here.
				if (seciliZikir.getMs() > 40) {

					zikirB.setEnabled(false);
					isSyncStarted = true;
					senkronButton
							.setImageResource(R.drawable.senkron_mod_icon_aktif);

					PowerManager pm = (PowerManager) getActivity()
							.getSystemService(Context.POWER_SERVICE);
					// A dim screen lock keeps the device awake while the loop runs. It is released
					// when senkronButton stops the mode, or in onPause when the mode is off.
					wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
							"Zikirmatik");
					wl.acquire();

					// The first count comes one interval after the start, not at once.
					handler.sendEmptyMessageDelayed(1, seciliZikir.getMs());

					menuKapat();
				}

				overPopUp.dismiss();
			}
		});

		LinearLayout senkronAyarL = (LinearLayout) overPopUp
				.findViewById(R.id.linearLayout2);
		senkronAyarL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				overPopUp.dismiss();

				syncAyarDialogAc();
			}
		});

		overPopUp.show();
	}

	/**
	 * Adjusts seciliZikir's interval in 50 ms steps. Closing the dialog stores the value in the
	 * zikir row and returns to syncDialogAc, while the measure option goes to synBul instead.
	 */
	private void syncAyarDialogAc() {
		final Dialog d = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);

		d.setContentView(R.layout.zikirmatik_sync_ayar_popup);

		d.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;

		d.setCancelable(true);

		TextView tv = (TextView) d.findViewById(R.id.textView1);
		tv.setText(seciliZikir.getMs() + " ms");

		Button b = (Button) d.findViewById(R.id.button1);
		b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Lowering stops once the value is 100 or less: from 1500 it goes down to 100, and
				// from 120 it goes once to 70 and then stops.
				if (seciliZikir.getMs() > 100) {
					seciliZikir.setMs(seciliZikir.getMs() - 50);
				}

				TextView tv = (TextView) d.findViewById(R.id.textView1);
				tv.setText(seciliZikir.getMs() + " ms");
			}
		});

		Button b1 = (Button) d.findViewById(R.id.button2);
		b1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Raising has no upper limit.
				seciliZikir.setMs(seciliZikir.getMs() + 50);

				TextView tv = (TextView) d.findViewById(R.id.textView1);
				tv.setText(seciliZikir.getMs() + " ms");
			}
		});

		LinearLayout olcL = (LinearLayout) d.findViewById(R.id.linearLayout1);
		olcL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dismiss listener is removed before dismiss, so measuring neither saves nor
				// reopens syncDialogAc; the save button in synBul does both itself.
				synBul();
				d.setOnDismissListener(null);

				d.dismiss();
			}
		});

		d.show();

		// Set after show, and it clears itself after saving and reopening the sync dialog.
		d.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				db.execSQL("UPDATE zikir SET ms='" + seciliZikir.getMs()
						+ "' WHERE id=" + seciliZikir.getId() + ";");

				d.setOnDismissListener(null);

				syncDialogAc();

			}
		});
	}

	/**
	 * Turns the bottom panel into a stopwatch. The first press of button7 starts timing and the
	 * message 3 ticks, and the second press stops it and shows the elapsed time rounded down to 50
	 * ms. After that, button8 closes the panel and button9 saves the value. zikirB is hidden while
	 * the panel is up.
	 */
	private void synBul() {
		LinearLayout l = (LinearLayout) getActivity().findViewById(
				R.id.linearLayout8);
		Animation a = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_from_bottom);

		l.setVisibility(View.VISIBLE);

		LinearLayout ll = (LinearLayout) getActivity().findViewById(
				R.id.linearLayout9);
		// The result panel and its hint stay hidden until a measurement has finished.
		ll.setVisibility(View.GONE);

		TextView altTv = (TextView) getActivity().findViewById(R.id.textView9);
		altTv.setVisibility(View.GONE);

		Button b = (Button) getActivity().findViewById(R.id.button7);
		b.setText(getString(R.string.basla));
		b.setVisibility(View.VISIBLE);

		msTV.setText("0 ms");

		zikirB.setVisibility(View.GONE);

		TextView tv = (TextView) getActivity().findViewById(R.id.textView7);
		tv.setText(getString(R.string.sync_basla));

		bas = null;

		b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (bas == null) {

					bas = new Date();

					Button b = (Button) v;
					b.setText(getString(R.string.bitir));

					handler.sendEmptyMessageDelayed(3, 50);
				} else {

					handler.removeMessages(3);

					bit = new Date();

					v.setVisibility(View.GONE);

					TextView altTv = (TextView) getActivity().findViewById(
							R.id.textView9);
					altTv.setVisibility(View.VISIBLE);

					TextView tv = (TextView) getActivity().findViewById(
							R.id.textView7);
					tv.setText(getString(R.string.sync_sure));

					long fark = bit.getTime() - bas.getTime();

					// Rounded down to a multiple of 50: 1637 ms becomes 1600.
					fark = fark - (fark % 50);

					msTV.setText(fark + "");

					LinearLayout ll = (LinearLayout) getActivity()
							.findViewById(R.id.linearLayout9);
					// The save button lives in this panel, which is hidden until both bas and bit
					// are set. That is why the save button's listener (b2, below) can read both.
					ll.setVisibility(View.VISIBLE);

				}
			}
		});

		Button b1 = (Button) getActivity().findViewById(R.id.button8);
		b1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				altiKapat();
			}
		});

		Button b2 = (Button) getActivity().findViewById(R.id.button9);
		b2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				long fark = bit.getTime() - bas.getTime();

				fark = fark - (fark % 50);

				// Saved into seciliZikir and its row; the sync dialog then reopens and shows the
				// new value.
				seciliZikir.setMs((int) fark);

				db.execSQL("UPDATE zikir SET ms='" + seciliZikir.getMs()
						+ "' WHERE id=" + seciliZikir.getId() + ";");

				altiKapat();

				syncDialogAc();

			}
		});

		a.setDuration(300);
		a.setFillAfter(true);

		l.startAnimation(a);

		// An empty listener makes the panel consume taps, so they do not reach the views behind
		// it.
		l.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	/**
	 * Slides the panel out and only sets it GONE when the animation ends; zikirB is shown again at
	 * once.
	 */
	private void altiKapat() {
		LinearLayout l = (LinearLayout) getActivity().findViewById(
				R.id.linearLayout8);
		Animation a = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_from_bottom);
		a.setDuration(300);
		a.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LinearLayout l = (LinearLayout) getActivity().findViewById(
						R.id.linearLayout8);
				l.setVisibility(View.GONE);

			}
		});
		a.setFillAfter(false);

		zikirB.setVisibility(View.VISIBLE);

		l.startAnimation(a);
	}

}
