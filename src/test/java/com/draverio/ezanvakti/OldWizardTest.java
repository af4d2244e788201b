/*
 * Runs each screen of the older wizard on its own under Robolectric, with the YerlerGeocoder
 * shadow answering place lookups. Each test starts one activity through WizardTest.baslat and
 * works its views. It then checks the keys written to the AYARLAR or ULKE preferences and, through
 * sonraki, which activity comes next. The language step picks the next screen: udil1 leads to the
 * server lists, udil7 to the method step. konum plants a GPS last-known fix, which the GPS step
 * turns into a place from the shadow's list.
 */
package com.draverio.ezanvakti;

import static com.draverio.ezanvakti.HomeScreenTest.bekle;
import static com.draverio.ezanvakti.HomeScreenTest.idle;
import static com.draverio.ezanvakti.WizardTest.baslat;
import static com.draverio.ezanvakti.WizardTest.liste;
import static com.draverio.ezanvakti.WizardTest.sec;
import static com.draverio.ezanvakti.WizardTest.sonraki;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.draverio.ezanvakti.wizard.DilSecActivity;
import com.draverio.ezanvakti.wizard.GPSSehirSecActivity;
import com.draverio.ezanvakti.wizard.SehirSecActivity;
import com.draverio.ezanvakti.wizard.VakitlerWizardActivity;
import com.draverio.ezanvakti.wizard.YontemSecActivity;
import com.draverio.ezanvaktiproplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older wizard's screens, each started on its own: language, server lists, method, GPS. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = YerlerGeocoder.class)
public class OldWizardTest {

	Context ctx;

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
		// YERLER is reached through the class, so it outlives a single test; clearing it keeps
		// places added by one test out of the next.
		YerlerGeocoder.YERLER.clear();
	}

	SharedPreferences ayarlar() {
		return ctx.getSharedPreferences("AYARLAR", 0);
	}

	/** A fresh fix of the device, from GPS. */
	static void konum(Context c, double lat, double lon) {
		// The fine-location permission is granted before the fix is planted, so code that checks
		// it before reading the location gets the fix.
		shadowOf((Application) c).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(20);
		// Stamped with the current time. PusulaTest plants a fix a minute old instead.
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	@Test
	public void languageStepLeadsTurkishToTheListsAndOthersToTheMethod() {
		DilSecActivity d = baslat(DilSecActivity.class, null);
		d.findViewById(R.id.udil1).performClick();
		sonraki(d, SehirSecActivity.class);
		// The default is true, so this passes only if the step really wrote false.
		assertFalse(ayarlar().getBoolean("isceviri", true));

		d = baslat(DilSecActivity.class, null);
		d.findViewById(R.id.udil7).performClick();
		// The defaults 0 and false make these checks fail unless the tap on udil7 stored both
		// values.
		assertEquals(7, ayarlar().getInt("local", 0));
		assertTrue(ayarlar().getBoolean("isceviri", false));
		sonraki(d, YontemSecActivity.class);
	}

	@Test
	public void serverListsGoFromCountryToStateToCity() throws Exception {
		SehirSecActivity s = baslat(SehirSecActivity.class, null);
		// 6 rows: Turkey first, then the server's countries. The test waits for them because the
		// list fills after the activity starts.
		bekle(() -> liste(s).getCount() == 6);
		// Turkey first, then the server's countries; one without states goes straight to its cities
		sec(s, "HOLLANDA");
		// HOLLANDA has no states, so the very next list is its 3 cities.
		bekle(() -> liste(s).getCount() == 3);
		// Back returns to the country list so another country can be picked on the same screen.
		s.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		sec(s, "TURKIYE");
		// Turkey has states, so its first level holds 4 entries before any city is shown.
		bekle(() -> liste(s).getCount() == 4);
		sec(s, "IZMIR");
		bekle(() -> liste(s).getCount() == 2);
		((EditText) s.findViewById(R.id.editText1)).setText("ber");
		// idle lets the filter started by typing "ber" finish before the rows are counted; of
		// IZMIR's 2 cities, 1 matches.
		idle(10);
		assertEquals(1, liste(s).getCount());
	}

	@Test
	public void methodStepSavesMethodAndMadhabThenFindsThePlace() {
		// local 7 is written before the activity starts, because the defaults checked below are
		// those the screen picks on creation.
		ayarlar().edit().putInt("local", 7).commit();
		YontemSecActivity y = baslat(YontemSecActivity.class, null);
		// French: the French method and corrections are the defaults
		assertEquals(2, ((Spinner) y.findViewById(R.id.spinner1)).getSelectedItemPosition());
		// The correction in "a" is already -5 before any button is pressed, so the defaults are
		// saved when the screen opens.
		assertEquals(-5, ayarlar().getInt("a", 0));
		((Spinner) y.findViewById(R.id.spinner2)).setSelection(1);
		y.findViewById(R.id.button1).performClick();
		// Spinner position 2 is saved unchanged as the method; the default of -1 shows that the
		// key was written.
		assertEquals(2, ayarlar().getInt("calculationmethod", -1));
		// Madhab spinner position 1 leads to isshafi being false.
		assertFalse(ayarlar().getBoolean("isshafi", true));
		sonraki(y, GPSSehirSecActivity.class);
	}

	@Test
	public void gpsFixIsTurnedIntoAPlaceAndSaved() throws Exception {
		// Two places are known to the shadow; the fix below lies next to the Berlin entry, far
		// from Ankara.
		YerlerGeocoder.yer("Türkiye", "TR", "Ankara", "Ankara", 39.93, 32.86);
		YerlerGeocoder.yer("Deutschland", "DE", "Berlin", "Berlin", 52.52, 13.40);
		konum(ctx, 52.5, 13.4);
		GPSSehirSecActivity g = baslat(GPSSehirSecActivity.class, null);
		// The tap starts the lookup of the planted fix; idle(100) lets it finish before a row is
		// picked.
		g.findViewById(R.id.linearLayout2).performClick();
		idle(100);
		// The row text is the country and the city joined by a comma.
		sec(g, "Deutschland,Berlin");
		SharedPreferences ulke = ctx.getSharedPreferences("ULKE", 0);
		assertEquals("Berlin", ulke.getString("sehir", ""));
		// The stored latitude is the place's 52.52, not the fix's 52.5, so the saved point comes
		// from the geocoded place. It is kept as a string.
		assertEquals("52.52", ulke.getString("glat", ""));
		// Picking a place by GPS turns isdiyanet off; the default of true shows that the key was
		// written.
		assertFalse(ayarlar().getBoolean("isdiyanet", true));
		sonraki(g, VakitlerWizardActivity.class);
	}
}
