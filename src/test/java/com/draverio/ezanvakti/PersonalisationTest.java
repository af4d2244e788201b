/*
 * Drives the personalisation fragment KisisellestirmeiActivity inside HolderActivity. kisisel
 * opens it through SettingsTest.ekran under id 22. Each test taps a row, works the dialog it opens
 * through SettingsTest.dialog, and checks the AYARLAR keys, the values a fresh VakitHelper reads
 * back, views, started services and broadcasts. The JVM default locale is saved per test and
 * restored afterwards, so a language chosen on the screen does not carry into later tests.
 */
package com.draverio.ezanvakti;

import static com.draverio.ezanvakti.HomeScreenTest.idle;
import static com.draverio.ezanvakti.HomeScreenTest.sehirKur;
import static com.draverio.ezanvakti.SettingsTest.dialog;
import static com.draverio.ezanvakti.SettingsTest.ekran;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.wizard.TemaWizardActivity;
import com.draverio.ezanvaktiproplus.R;

import java.io.File;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The personalisation screen (KisisellestirmeiActivity) in the host. */
@RunWith(RobolectricTestRunner.class)
public class PersonalisationTest {

	Context ctx;
	SharedPreferences ayar;
	/**
	 * JUnit builds a new instance for each test, so this holds the default locale in force before
	 * that test ran.
	 */
	Locale dil = Locale.getDefault();

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
		ayar = ctx.getSharedPreferences("AYARLAR", 0);
	}

	@After
	public void tearDown() {
		Locale.setDefault(dil);
	}

	static HolderActivity kisisel() {
		return ekran(new KisisellestirmeiActivity(), 22);
	}

	/** The screen's title line. */
	static String baslik(Fragment f) {
		// Goes from the fragment's root to its first child, then to that child's first child,
		// which must be a TextView. A change in the layout's nesting breaks this lookup.
		return ((TextView) ((ViewGroup) ((ViewGroup) f.getView()).getChildAt(0)).getChildAt(0)).getText().toString();
	}

	@Test
	public void choosingALanguageShowsTheTextsInItAndTellsTheWidget() {
		sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		// Language 1 and a custom menu order are stored first, so the test can see both replaced.
		ayar.edit().putInt("local", 1).putString("v2menulist", "1,2,3").commit();
		HolderActivity h = kisisel();
		// With local 1 the title shows in Turkish; after udil2 the same title is
		// "Personalisation".
		assertEquals("Kişiselleştirme", baslik(h.getSupportFragmentManager().findFragmentById(R.id.holderMain)));
		h.findViewById(R.id.sehriDegisL).performClick();
		dialog().findViewById(R.id.udil2).performClick();
		// Gives the language change and the rebuilt screen time to run before anything is read.
		idle(100);

		assertEquals(2, ayar.getInt("local", 0));
		Fragment f = h.getSupportFragmentManager().findFragmentById(R.id.holderMain);
		// The holder still shows the personalisation screen after the change.
		assertTrue(f instanceof KisisellestirmeiActivity);
		assertEquals("Personalisation", baslik(f));
		assertEquals("Language", ((TextView) ((ViewGroup) h.findViewById(R.id.sehriDegisL)).getChildAt(0)).getText().toString());
		// The application context's strings switch too, not just the fragment's: tamam now
		// resolves to "OK".
		assertEquals("OK", ctx.getString(R.string.tamam));
		// the saved menu order is dropped: the holder's menu is rebuilt in the catalogue's order for English (no Zekatmatik)
		String menu = ayar.getString("v2menulist", null);
		// The saved string doubles as the failure message, so a broken order is shown in full.
		assertTrue(menu, menu.startsWith("0,30,1,2,3,") && !menu.contains(",29"));
		assertFalse(MenuTest.adlar(h).contains("Zekatmatik"));
		// Every broadcast the application sent is scanned; |= makes one matching action anywhere
		// in the list enough.
		boolean duyuruldu = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			duyuruldu |= "com.draverio.ezanvakti.dil_degisti".equals(i.getAction());
		assertTrue(duyuruldu);
	}

	@Test
	public void rowsAndSwitchesSaveUnderTheKeysTheirReadersUse() {
		sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		HolderActivity h = kisisel();
		// With only a wizard city set up, the older calculation row gpsL is hidden. The last test
		// shows it for an ULKE setup.
		assertEquals(View.GONE, h.findViewById(R.id.gpsL).getVisibility());

		h.findViewById(R.id.sehriDegisL3).performClick();
		// Each row opens a minute dialog. In the hijri one, button1 then button3 leaves "1" saved
		// as a string.
		dialog().findViewById(R.id.button1).performClick();
		dialog().findViewById(R.id.button3).performClick();
		assertEquals("1", ayar.getString("hicriduzeltme", ""));
		h.findViewById(R.id.sehriDegisL2).performClick();
		// button2 then button3 in the time-offset dialog gives -1, read back at ayarSapmaSuresi.
		dialog().findViewById(R.id.button2).performClick();
		dialog().findViewById(R.id.button3).performClick();
		h.findViewById(R.id.dstL).performClick();
		// The DST and silent-mode dialogs share the ids dst1 and dst2; button1 confirms each
		// choice.
		dialog().findViewById(R.id.dst1).performClick();
		dialog().findViewById(R.id.button1).performClick();
		h.findViewById(R.id.sessizL).performClick();
		dialog().findViewById(R.id.dst2).performClick();
		dialog().findViewById(R.id.button1).performClick();
		// Built after all the dialogs, so it reads the values they saved: dst 1 and silent mode 2.
		VakitHelper vh = new VakitHelper(ctx);
		assertEquals(-1, vh.ayarSapmaSuresi);
		assertEquals(1, vh.dst);
		assertEquals(2, vh.getSessizdeNeYap());

		h.findViewById(R.id.metricL).performClick();
		dialog().findViewById(R.id.radioButton4).performClick();
		dialog().findViewById(R.id.radioButton6).performClick();
		// Both reads default to true, so each key must have been written as false by its radio
		// button.
		assertFalse(ayar.getBoolean("ismetric", true));
		assertFalse(ayar.getBoolean("is24", true));

		h.findViewById(R.id.toggleButtonLed).performClick();
		h.findViewById(R.id.toggleButton1).performClick();
		// Both reads default to true, so the OR is false only if both toggles stored false.
		assertFalse(ayar.getBoolean("isled", true) || ayar.getBoolean("namazdayimon", true));
		// The HUD options stay hidden until toggleButton4 turns the HUD on; that tap also starts
		// HUDService.
		assertEquals(View.GONE, h.findViewById(R.id.hudLayout).getVisibility());
		h.findViewById(R.id.toggleButton4).performClick();
		assertEquals(HUDService.class.getName(), shadowOf(h).getNextStartedService().getComponent().getClassName());
		assertEquals(View.VISIBLE, h.findViewById(R.id.hudLayout).getVisibility());
		h.findViewById(R.id.toggleButton5).performClick();
		// toggleButton5 works only inside the now visible HUD layout, and sets ishudlauncher next
		// to ishud.
		assertTrue(ayar.getBoolean("ishud", false) && ayar.getBoolean("ishudlauncher", false));
	}

	@Test
	public void backgroundResetAndTheThemeRow() throws Exception {
		sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		// External storage is reported mounted, so the background image can be written under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// An empty file stands where the chosen background image is kept; v2alfa 6 lets the reset
		// be seen going back to 0.
		File resim = new File(Environment.getExternalStorageDirectory(), "Android/data/" + ctx.getPackageName() + "/mm/mm.mobilex");
		resim.getParentFile().mkdirs();
		assertTrue(resim.createNewFile());
		ayar.edit().putInt("v2alfa", 6).commit();
		HolderActivity h = kisisel();
		// The reset row deletes the image, zeroes v2alfa and makes holderBg fully opaque (alpha
		// 1).
		h.findViewById(R.id.sehriDegisL4).performClick();
		assertFalse(resim.exists());
		assertEquals(0, ayar.getInt("v2alfa", -1));
		assertEquals(1f, h.findViewById(R.id.holderBg).getAlpha(), 0);

		// The theme row starts the theme wizard and finishes the host.
		h.findViewById(R.id.bildirimL).performClick();
		WizardTest.sonraki(h, TemaWizardActivity.class);
		assertTrue(h.isFinishing());
	}

	@Test
	public void olderCalculationDialogSetsTheOldSetupsConventionMethodAndCorrections() {
		// Only ULKE is filled, an older setup, so the gpsL row is visible and opens the older
		// calculation dialog.
		ctx.getSharedPreferences("ULKE", 0).edit().putString("ulke", "ALMANYA").putString("sehir", "BERLIN").commit();
		HolderActivity h = kisisel();
		h.findViewById(R.id.gpsL).performClick();
		Dialog d = dialog();
		// radio1 with spinner position 3 saves convention "Hanefi" and method 5, as checked below.
		d.findViewById(R.id.radio1).performClick();
		((Spinner) d.findViewById(R.id.spinner1)).setSelection(3);
		// sabahb opens a nested minute dialog; button1 then button3 confirm it before the outer
		// dialog is saved.
		d.findViewById(R.id.sabahb).performClick();
		dialog().findViewById(R.id.button1).performClick();
		dialog().findViewById(R.id.button3).performClick();
		// d keeps the outer dialog, because dialog() now returns the nested one opened last.
		d.findViewById(R.id.button2).performClick();
		VakitHelper vh = new VakitHelper(ctx);
		assertEquals("Hanefi", vh.getConvention());
		assertEquals(5, vh.getCalculationMethod());
		assertTrue(vh.getCorrections().startsWith("-1,-7,"));

		// with the other method the asr correction is still the one the times use, and shown again
		h.findViewById(R.id.gpsL).performClick();
		d = dialog();
		d.findViewById(R.id.radio0).performClick();
		d.findViewById(R.id.ikindib).performClick();
		dialog().findViewById(R.id.button1).performClick();
		dialog().findViewById(R.id.button3).performClick();
		d.findViewById(R.id.button2).performClick();
		// With the fourth correction at 5, split(",", 4) on "a,b,c,5,9,..." gives "5,9,..." as
		// item 3, and its first three characters are "5,9".
		assertEquals("5,9", new VakitHelper(ctx).getCorrections().split(",", 4)[3].substring(0, 3));
		h.findViewById(R.id.gpsL).performClick();
		// Reopening the dialog shows the saved asr correction, 5, again on ikindib.
		assertEquals("5", ((TextView) dialog().findViewById(R.id.ikindib)).getText().toString());
	}
}
