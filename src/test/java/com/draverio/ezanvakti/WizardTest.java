/*
 * Walks the setup wizard screen by screen under Robolectric, with YerlerGeocoder answering the
 * Geocoder calls. Each step is started by baslat, the intent it launches next is checked by
 * sonraki, and devam chains the two, so a test follows the real hand-off between activities. sec
 * waits for a list that fills asynchronously and taps a row by its text, and dugme finds the first
 * button in a dialog. Results are checked in the AYARLAR, SEHIRLER and ULKE preferences, in the
 * hazine table and finally on the home screen.
 */
package com.draverio.ezanvakti;

import static com.draverio.ezanvakti.HomeScreenTest.bekle;
import static com.draverio.ezanvakti.HomeScreenTest.gosterilen;
import static com.draverio.ezanvakti.HomeScreenTest.idle;
import static com.draverio.ezanvakti.HomeScreenTest.yazi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.HazineVT;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.WaitAdapter;
import com.draverio.ezanvakti.util.calculation.AutomaticCalculationHelper;
import com.draverio.ezanvakti.wizard.TemaWizardActivity;
import com.draverio.ezanvakti.wizard.UyarilarWizardActivity;
import com.draverio.ezanvakti.wizard.VakitlerWizardActivity;
import com.draverio.ezanvakti.wizard2.DilSecActivity;
import com.draverio.ezanvakti.wizard2.DiyanetSecActivity;
import com.draverio.ezanvakti.wizard2.GPSSehirBulActivity;
import com.draverio.ezanvakti.wizard2.SehirOnayActivity;
import com.draverio.ezanvakti.wizard2.VakitleriYukleActivity;
import com.draverio.ezanvakti.wizard2.WizardGPSActivity;
import com.draverio.ezanvaktiproplus.R;

import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The setup wizard's jobs: first start, language, licence, the place from lists or search, the tail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = YerlerGeocoder.class)
public class WizardTest {

	Context ctx;
	/**
	 * Formats the expected İmsak string that is compared with the confirm and home screens.
	 */
	ParseUtil pu = new ParseUtil();

	@Before
	public void setUp() {
		// YERLER and gecikme are static, so each test starts with no places and no search delay.
		ctx = HomeScreenTest.ortam();
		YerlerGeocoder.YERLER.clear();
		YerlerGeocoder.gecikme = 0;
	}

	static <T extends Activity> T baslat(Class<T> c, Intent i) {
		// setup runs create, start and resume; the 100 ms idle lets posted work run before the
		// test looks at the screen.
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle(100);
		return a;
	}

	/** The activity a started next, which must be of class c. */
	static Intent sonraki(Activity a, Class<?> c) {
		// Takes the next recorded start; the class name check fails the test if a different step
		// was opened.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Starts the next screen, as the system would on a's intent. */
	static <T extends Activity> T devam(Activity a, Class<T> c) {
		// Passes the exact intent on, so the extras set by one step reach the next.
		return baslat(c, sonraki(a, c));
	}

	static ListView liste(Activity a) {
		return (ListView) a.findViewById(R.id.listView1);
	}

	/** Waits for a's list to be loaded, then taps the row that reads ad. */
	static void sec(Activity a, String ad) throws InterruptedException {
		// A WaitAdapter means loading is still in progress; the list counts as ready only once
		// another adapter with rows is set.
		bekle(() -> liste(a).getAdapter() != null && !(liste(a).getAdapter() instanceof WaitAdapter) && liste(a).getCount() > 0);
		ListView lv = liste(a);
		for (int i = 0; i < lv.getCount(); i++) {
			// Each row is built from the adapter, so rows not laid out on screen are found too.
			View satir = lv.getAdapter().getView(i, null, lv);
			if (yazi(satir, android.R.id.text1).equals(ad)) {
				lv.performItemClick(satir, i, i);
				return;
			}
		}
		// If no row has that exact text, the test fails.
		throw new AssertionError(ad + " not listed");
	}

	/**
	 * Depth-first: returns the view itself if it is a Button, else the first Button among its
	 * descendants, or null.
	 */
	static Button dugme(View v) {
		if (v instanceof Button)
			return (Button) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (dugme(((ViewGroup) v).getChildAt(i)) != null)
				return dugme(((ViewGroup) v).getChildAt(i));
		return null;
	}

	SharedPreferences ayar(String ad) {
		return ctx.getSharedPreferences(ad, 0);
	}

	@Test
	public void firstStartOpensTheLanguageStepUntilACityIsChosen() {
		// With no city saved, HolderActivity must open the language step and finish itself.
		HolderActivity h = Robolectric.buildActivity(HolderActivity.class).setup().get();
		sonraki(h, DilSecActivity.class);
		assertTrue(h.isFinishing());

		// a city of the older store is a setup too
		ayar("ULKE").edit().putString("sehir", "ANKARA").commit();
		h = Robolectric.buildActivity(HolderActivity.class).setup().get();
		assertFalse(h.isFinishing());
	}

	@Test
	public void languageStepSavesTheChoiceAndOpensTheGpsStep() {
		DilSecActivity d = baslat(DilSecActivity.class, null);
		// The third language button stores 3 and switches the resources to German.
		d.findViewById(R.id.udil3).performClick();
		assertEquals(3, ayar("AYARLAR").getInt("local", 0));
		assertEquals("de", ctx.getResources().getConfiguration().locale.getLanguage());
		sonraki(d, WizardGPSActivity.class);
		assertTrue(d.isFinishing());
	}

	@Test
	public void licenceIsRefusedAndTheGpsStepEnds() {
		WizardGPSActivity g = baslat(WizardGPSActivity.class, null);
		// The licence dialog opens by itself; the first button found in it must be the one that
		// refuses.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		dugme(d.getWindow().getDecorView()).performClick();
		assertFalse(d.isShowing());
		assertTrue(g.isFinishing());
	}

	@Test
	public void aCityFromTheServerListsEndsOnHomeWithItsTable() throws Exception {
		DiyanetSecActivity d = baslat(DiyanetSecActivity.class, new Intent().putExtra("sender", 0));
		sec(d, "TURKIYE");
		// Choosing TURKIYE replaces the country list with its four cities.
		bekle(() -> liste(d).getCount() == 4);
		// the filter: names starting with the typed text, in capitals
		((EditText) d.findViewById(R.id.editText1)).setText("ist");
		// Typing ist leaves one row, so the filter matches from the start without regard to case.
		idle(10);
		assertEquals(1, liste(d).getCount());
		// The first tap picks the province, the second the district of the same name, matching the
		// TURKIYE-ISTANBUL-ISTANBUL line checked later.
		sec(d, "ISTANBUL");
		sec(d, "ISTANBUL");
		Intent i = sonraki(d, SehirOnayActivity.class);
		// The confirm step receives the chosen place's coordinates and server id.
		assertEquals(41.0082, i.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(9541, i.getIntExtra("sehirid", 0));

		SehirOnayActivity o = baslat(SehirOnayActivity.class, i);
		assertEquals("TURKIYE-ISTANBUL-ISTANBUL", yazi(o.getWindow().getDecorView(), R.id.textView5));
		o.findViewById(R.id.button11).performClick();
		VakitleriYukleActivity y = devam(o, VakitleriYukleActivity.class);
		// The loading step is done once it starts the next activity; only then are the saved city
		// and the hazine rows checked.
		bekle(() -> shadowOf(y).peekNextStartedActivity() != null);
		assertEquals(9541, ayar("SEHIRLER").getInt("sehir1sehirid", 0));
		assertEquals("ISTANBUL", ayar("SEHIRLER").getString("sehir1sehiradi", ""));
		assertTrue(ayar("AYARLAR").getBoolean("localizedinit", false));
		assertTrue(android.database.DatabaseUtils.queryNumEntries(new HazineVT(ctx).getReadableDatabase(), "hazine") > 0);

		VakitlerWizardActivity v = devam(y, VakitlerWizardActivity.class);
		// Each tail step's devamClick is called directly, and devam checks the step it opens.
		v.devamClick(null);
		UyarilarWizardActivity u = devam(v, UyarilarWizardActivity.class);
		u.devamClick(null);
		TemaWizardActivity t = devam(u, TemaWizardActivity.class);
		t.devamClick(null);
		assertTrue(ayar("AYARLAR").getBoolean("temaayarlandi", false));
		HolderActivity h = devam(t, HolderActivity.class);
		idle(200);
		// A fresh HomeScreenTest, given this test's context, supplies today's expected table via
		// tablo.
		HomeScreenTest hs = new HomeScreenTest();
		hs.ctx = ctx;
		assertEquals(Arrays.asList(hs.tablo("VAKITLER", new Date())), Arrays.asList(gosterilen(h.getWindow().getDecorView())));
	}

	@Test
	public void aPlaceFoundByNameIsComputedForItsCountryAndEndsOnHome() throws Exception {
		// One geocoder place, Doha in country QA.
		YerlerGeocoder.yer("Katar", "QA", "Doha", "Doha", 25.2854, 51.531);
		GPSSehirBulActivity b = baslat(GPSSehirBulActivity.class, new Intent().putExtra("sender", 0));
		// a slow search holds up no typing
		YerlerGeocoder.gecikme = 2000;
		// The search sleeps 2 s, yet setText must return within 1 s, so the lookup does not run
		// inside the typing call.
		long once = System.currentTimeMillis();
		((EditText) b.findViewById(R.id.editText1)).setText("Doh");
		assertTrue(System.currentTimeMillis() - once < 1000);
		// Rows read country,city.
		sec(b, "Katar,Doha");
		Intent i = sonraki(b, SehirOnayActivity.class);
		// The search step passes sender 3 on.
		assertEquals(3, i.getIntExtra("sender", 0));

		SehirOnayActivity o = baslat(SehirOnayActivity.class, i);
		View ekran = o.getWindow().getDecorView();
		assertEquals(View.VISIBLE, ekran.findViewById(R.id.textView30).getVisibility());
		// The expected İmsak is computed with the preset settings for QA at Doha's coordinates.
		Gun g = VakitHelper.getGPSVakits(new Date(), new AutomaticCalculationHelper().getLocalizedSettings("QA"), 25.2854, 51.531);
		String imsak = pu.parseVakitToString(g.getImsak(), true);
		assertEquals(imsak, yazi(ekran, R.id.ImsakT));
		o.findViewById(R.id.button11).performClick();
		SharedPreferences s = ayar("SEHIRLER");
		assertEquals("Doha", s.getString("sehir1sehiradi", ""));
		// A computed place is stored with isauto true and server id 0.
		assertTrue(s.getBoolean("sehir1isauto", false));
		assertEquals(0, s.getInt("sehir1sehirid", -1));
		sonraki(o, VakitlerWizardActivity.class);

		// Starting the home screen directly must show the same İmsak.
		HolderActivity h = baslat(HolderActivity.class, null);
		idle(200);
		assertEquals(imsak, gosterilen(h.getWindow().getDecorView())[0]);
	}

	@Test
	public void withoutACountryPresetTheMethodMadhabAndCorrectionsAreChosen() {
		// Country code XX has no preset, so the settings rows must be chosen by hand.
		SehirOnayActivity o = baslat(SehirOnayActivity.class, new Intent().putExtra("lat", 41.8781).putExtra("lon", -87.6298)
				.putExtra("sehir", "Chicago").putExtra("ulke", "Narnia").putExtra("countryCode", "XX").putExtra("sender", 3));
		View ekran = o.getWindow().getDecorView();
		assertEquals(View.GONE, ekran.findViewById(R.id.linearLayout1).getVisibility());
		String ikindi = yazi(ekran, R.id.IkindiT);

		// Picking row 1 in the madhab dialog and confirming must show mezhep1 and move İkindi
		// later; comparing the HH:mm strings works because both have the same format.
		o.findViewById(R.id.linearLayout15).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) d.findViewById(R.id.listView1);
		lv.performItemClick(null, 1, 1);
		d.findViewById(R.id.btnDialogTamam).performClick();
		assertEquals(ctx.getString(R.string.mezhep1), yazi(ekran, R.id.textView15));
		assertTrue(yazi(ekran, R.id.IkindiT).compareTo(ikindi) > 0);

		// In the corrections dialog, the morning stepper gets button1 twice and then button3, and
		// the corrections dialog is confirmed; its summary then starts with 2.
		o.findViewById(R.id.linearLayout14).performClick();
		Dialog duzeltme = ShadowDialog.getLatestDialog();
		duzeltme.findViewById(R.id.sabahb).performClick();
		Dialog stepper = ShadowDialog.getLatestDialog();
		stepper.findViewById(R.id.button1).performClick();
		stepper.findViewById(R.id.button1).performClick();
		stepper.findViewById(R.id.button3).performClick();
		duzeltme.findViewById(R.id.button2).performClick();
		assertTrue(yazi(ekran, R.id.textView13).startsWith("2,"));

		// Saving stores juristic 1 and a morning correction of 2, and marks the city as not
		// automatic.
		o.findViewById(R.id.button11).performClick();
		SharedPreferences s = ayar("SEHIRLER");
		assertEquals(1, s.getInt("sehir1juristic", 0));
		assertEquals(2, s.getInt("sehir1cfajr", 0));
		assertFalse(s.getBoolean("sehir1isauto", true));
	}

	@Test
	public void aGpsPlaceInACountryWithTablesGetsTheNearestCityOfTheServer() throws Exception {
		// aktifsehir 2 targets city slot 2, which must be passed on.
		SehirOnayActivity o = baslat(SehirOnayActivity.class, new Intent().putExtra("lat", 50.94).putExtra("lon", 6.96)
				.putExtra("sehir", "Köln").putExtra("ulke", "Deutschland").putExtra("countryCode", "DE").putExtra("aktifsehir", 2));
		View ekran = o.getWindow().getDecorView();
		// The confirm screen fills in the nearest server city asynchronously; the wait ends when
		// the line names it.
		bekle(() -> yazi(ekran, R.id.textView5).contains("KOLN"));
		assertEquals("ALMANYA-KUZEY REN-VESTFALYA-KOLN", yazi(ekran, R.id.textView5));
		o.findViewById(R.id.button11).performClick();
		Intent i = sonraki(o, VakitleriYukleActivity.class);
		// The loading step gets the server id and the same slot.
		assertEquals(10280, i.getIntExtra("sehirid", 0));
		assertEquals(2, i.getIntExtra("aktifsehir", 0));
	}

	@Test
	public void tailStepsSaveAdhanSoundsWarningsAndDesign() {
		VakitlerWizardActivity v = baslat(VakitlerWizardActivity.class, null);
		// Row 7 of the sound dialog stores 6 under sabahezansesi and shows ezan1 as its name.
		v.findViewById(R.id.linearLayout1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((ListView) d.findViewById(R.id.listView1)).performItemClick(null, 7, 7);
		d.findViewById(R.id.btnDialogTamam).performClick();
		assertEquals(6, ayar("AYARLAR").getInt("sabahezansesi", 0));
		assertEquals(ctx.getString(R.string.ezan1), yazi(v.getWindow().getDecorView(), R.id.textView1));
		// Turning the noon adhan off saves false and hides its sound row.
		v.findViewById(R.id.toggleButton2).performClick();
		assertFalse(ayar("AYARLAR").getBoolean("ogleezanonoff", true));
		assertEquals(View.GONE, v.findViewById(R.id.linearLayout2).getVisibility());

		UyarilarWizardActivity u = baslat(UyarilarWizardActivity.class, null);
		// The sunrise warning's stepper gets button1 once and then button3, saving 31 as text and
		// showing it with its unit.
		u.findViewById(R.id.linearLayout2).performClick();
		d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.linearLayout1).performClick();
		Dialog stepper = ShadowDialog.getLatestDialog();
		stepper.findViewById(R.id.button1).performClick();
		stepper.findViewById(R.id.button3).performClick();
		assertEquals("31", ayar("AYARLAR").getString("gunesuyarisuresi", ""));
		assertTrue(yazi(u.getWindow().getDecorView(), R.id.textView12).startsWith("31 "));

		TemaWizardActivity t = baslat(TemaWizardActivity.class, null);
		// Choosing the second design saves v2design as false; the last step then goes to
		// HolderActivity.
		t.findViewById(R.id.relativeLayout2).performClick();
		t.devamClick(null);
		assertFalse(ayar("AYARLAR").getBoolean("v2design", true));
		sonraki(t, HolderActivity.class);
	}
}
