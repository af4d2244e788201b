/*
 * Tests the two-city editor SehirEditActivity2 inside HolderActivity and the wizard2 confirm step
 * SehirOnayActivity when it runs in edit mode. setUp stores Ankara in slot 1 and Berlin in slot 2,
 * and editor opens the fragment under id 21. The tests check the extras passed to the next
 * activity and what is kept in the SEHIRLER preferences.
 */
package com.draverio.ezanvakti;

import static com.draverio.ezanvakti.HomeScreenTest.idle;
import static com.draverio.ezanvakti.HomeScreenTest.sehirKur;
import static com.draverio.ezanvakti.HomeScreenTest.yazi;
import static com.draverio.ezanvakti.WizardTest.baslat;
import static com.draverio.ezanvakti.WizardTest.sonraki;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.draverio.ezanvakti.wizard2.SehirOnayActivity;
import com.draverio.ezanvakti.wizard2.WizardGPSActivity;
import com.draverio.ezanvaktiproplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Editing the two cities, in the host's fragment, and the wizard's confirm step when it edits. */
@RunWith(RobolectricTestRunner.class)
public class SehirEditTest {

	Context ctx;

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
		sehirKur(ctx, 1, "ANKARA", 39.9334f, 32.8597f, 0);
		sehirKur(ctx, 2, "BERLIN", 52.52f, 13.405f, 0);
	}

	static HolderActivity editor() {
		HolderActivity h = baslat(HolderActivity.class, null);
		h.startFragment(new SehirEditActivity2(), 21);
		idle(100);
		return h;
	}

	@Test
	public void tappingACityOpensTheGpsStepForItsSlot() {
		HolderActivity h = editor();
		View ekran = h.getWindow().getDecorView();
		// textView4 shows the slot 2 city.
		assertEquals("BERLIN", yazi(ekran, R.id.textView4));
		ekran.findViewById(R.id.linearLayout2).performClick();
		Intent i = sonraki(h, WizardGPSActivity.class);
		// The GPS step is told sender 5, slot 2 and edit mode, and the host finishes.
		assertEquals(5, i.getIntExtra("sender", 0));
		assertEquals(2, i.getIntExtra("aktifsehir", 0));
		assertTrue(i.getBooleanExtra("isedit", false));
		assertTrue(h.isFinishing());
	}

	@Test
	public void deleteClearsTheSecondCityOnly() {
		View ekran = editor().getWindow().getDecorView();
		// button1 removes the slot 2 keys, leaves slot 1 untouched, and shows the sehirsec
		// placeholder in textView3.
		ekran.findViewById(R.id.button1).performClick();
		SharedPreferences s = ctx.getSharedPreferences("SEHIRLER", 0);
		assertFalse(s.contains("sehir2sehiradi"));
		assertFalse(s.contains("sehir2lat"));
		assertEquals("ANKARA", s.getString("sehir1sehiradi", ""));
		assertEquals(ctx.getString(R.string.sehirsec), yazi(ekran, R.id.textView3));
	}

	@Test
	public void anEditedCityIsSavedInItsSlotAndTheHostComesBack() {
		// Edit mode for slot 2: confirming with button11 writes Doha there only, and the host
		// activity is started next.
		SehirOnayActivity o = baslat(SehirOnayActivity.class, new Intent().putExtra("lat", 25.2854).putExtra("lon", 51.531)
				.putExtra("sehir", "Doha").putExtra("ulke", "Katar").putExtra("countryCode", "QA").putExtra("sender", 0)
				.putExtra("aktifsehir", 2).putExtra("isedit", true));
		o.findViewById(R.id.button11).performClick();
		SharedPreferences s = ctx.getSharedPreferences("SEHIRLER", 0);
		assertEquals("Doha", s.getString("sehir2sehiradi", ""));
		assertEquals("ANKARA", s.getString("sehir1sehiradi", ""));
		sonraki(o, HolderActivity.class);
	}
}
