/*
 * One Robolectric test of the missed-prayer counters opened in HolderActivity. It taps plus and
 * minus buttons, types a number through a long press, and adds years with the calculator. It then
 * checks the six counters on screen and in the KAZALAR preferences, and finally resets them. It
 * reuses HomeScreenTest's baslat, idle and yazi, and calling ac again reopens the fragment, so the
 * values it shows must come from storage.
 */
package com.draverio.ezanvakti;

import static com.draverio.ezanvakti.HomeScreenTest.baslat;
import static com.draverio.ezanvakti.HomeScreenTest.idle;
import static com.draverio.ezanvakti.HomeScreenTest.yazi;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draverio.ezanvaktiproplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The missed-prayer counters (menu entry 13) as HolderActivity shows them. */
@RunWith(RobolectricTestRunner.class)
public class KazalarTest {

	/**
	 * Counter views in screen order; as the assertions below show, index 0 is sabah and index 4 is
	 * yatsı.
	 */
	static final int[] SAYILAR = {R.id.textView11, R.id.textView12, R.id.textView13, R.id.textView14, R.id.textView15, R.id.textView16};

	static View ac(HolderActivity h) {
		// Opens the fragment as menu entry 13, then idles so it is laid out before the views are
		// looked up.
		h.startFragment(new KazalarFragment(), 13);
		idle(100);
		return h.getWindow().getDecorView();
	}

	static String[] sayilar(View ekran) {
		String[] s = new String[6];
		for (int i = 0; i < 6; i++)
			s[i] = yazi(ekran, SAYILAR[i]);
		return s;
	}

	@Test
	public void countersChangeAreKeptAndTheCalculatorAddsYearsAsDays() {
		// A computed city is set up first, as in the other screens' tests, so HolderActivity
		// starts normally.
		HomeScreenTest.sehirKur(RuntimeEnvironment.getApplication(), 1, "BERLIN", 52.52f, 13.405f, 0);
		HolderActivity h = baslat();
		View ekran = ac(h);
		ekran.findViewById(R.id.sabahArti).performClick();
		ekran.findViewById(R.id.sabahArti).performClick();
		ekran.findViewById(R.id.ikindiArti).performClick();
		// Two taps on sabah plus give 2; plus then minus on ikindi leaves 0.
		ekran.findViewById(R.id.ikindiEksi).performClick();
		// never below zero
		ekran.findViewById(R.id.vitrEksi).performClick();
		// a long press types the number, at most 99999
		ekran.findViewById(R.id.yatsiTabela).performLongClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText1)).setText("123456");
		// 123456 is typed but the dialog's button keeps 99999, the highest value it allows.
		d.findViewById(R.id.button3).performClick();
		assertEquals("[2, 0, 0, 0, 99999, 0]", java.util.Arrays.toString(sayilar(ekran)));

		// 3 years of missed prayers are 1095 days of each
		ekran.findViewById(R.id.button2).performClick();
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText1)).setText("3");
		// button4 computes days as years times 365, so 3 gives 1095 with no leap days.
		d.findViewById(R.id.button4).performClick();
		assertEquals("1095", ((TextView) d.findViewById(R.id.textView16)).getText().toString());
		// button5 adds the days to every counter: 2 + 1095 = 1097 and 99999 + 1095 = 101094, so
		// the 99999 limit does not apply to this addition.
		d.findViewById(R.id.button5).performClick();

		// kept in KAZALAR: the screen opened again shows them
		SharedPreferences k = RuntimeEnvironment.getApplication().getSharedPreferences("KAZALAR", 0);
		// Counts are stored as strings under a key per prayer, for example sabah.
		assertEquals("1097", k.getString("sabah", ""));
		// Reopening the fragment makes it reread KAZALAR, so the screen shows the stored values.
		ekran = ac(h);
		assertEquals("[1097, 1095, 1095, 1095, 101094, 1095]", java.util.Arrays.toString(sayilar(ekran)));

		// reset, after asking
		ekran.findViewById(R.id.button3).performClick();
		AlertDialog onay = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button of the confirmation dialog clears the counters; the idle lets the
		// view update before it is read.
		onay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals("[0, 0, 0, 0, 0, 0]", java.util.Arrays.toString(sayilar(ekran)));
		// The reset is written to KAZALAR as well as to the screen.
		assertEquals("0", k.getString("yatsi", ""));
	}
}
