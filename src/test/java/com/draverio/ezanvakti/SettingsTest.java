/*
 * Tests the settings fragment AyarlarYeniActivity inside HolderActivity, and the older city editor
 * SehirEditActivity it opens. ekran, ayarlar, dialog and listedenSec are shared with
 * PersonalisationTest. Each test taps a row, works the dialog that opens, and reads the result
 * back through the AYARLAR, SEHIRLER or ULKE preferences or a newly built VakitHelper. A city
 * planted with sehirKur and a last argument of 9541 shows the update row and hides the calculation
 * rows; one planted with 0 does the reverse. eskiKurulum makes the older ULKE setup, which opens
 * the older editor.
 */
package com.draverio.ezanvakti;

import static com.draverio.ezanvakti.HomeScreenTest.bekle;
import static com.draverio.ezanvakti.HomeScreenTest.idle;
import static com.draverio.ezanvakti.HomeScreenTest.sehirKur;
import static com.draverio.ezanvakti.HomeScreenTest.yazi;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.Yer;
import com.draverio.ezanvakti.util.calculation.CalculationSetting;
import com.draverio.ezanvakti.wizard2.SehirOnayActivity;
import com.draverio.ezanvaktiproplus.R;

import java.io.File;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The settings screen (AyarlarYeniActivity) in the host, and the older city editor it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = YerlerGeocoder.class)
public class SettingsTest {

	Context ctx;
	SharedPreferences ayar;

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
		ayar = ctx.getSharedPreferences("AYARLAR", 0);
		// Starts collecting media players, so adhan previews can be checked through
		// AlarmsTest.calanlar.
		AlarmsTest.calanlariTopla(500);
	}

	/** HolderActivity showing fragment f under id. */
	static HolderActivity ekran(Fragment f, int id) {
		HolderActivity h = HomeScreenTest.baslat();
		h.startFragment(f, id);
		// Lets the fragment transaction and the screen's loading run before the caller touches its
		// views.
		idle(200);
		return h;
	}

	static HolderActivity ayarlar() {
		return ekran(new AyarlarYeniActivity(), 20);
	}

	static Dialog dialog() {
		// Returns the dialog opened last; with nested dialogs that is the inner one.
		return ShadowDialog.getLatestDialog();
	}

	/** Taps row i of the open list dialog once its list has loaded; the dialog, for its OK. */
	static View listedenSec(int i) throws InterruptedException {
		Dialog d = dialog();
		ListView lv = (ListView) d.findViewById(R.id.listView1);
		// Waits until the list has an adapter with more than one row, because sound and method
		// lists fill after the dialog opens.
		bekle(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		shadowOf(lv).performItemClick(i);
		// OK is returned without being clicked, so a caller can check the preview that selection
		// starts before saving.
		return d.findViewById(R.id.btnDialogTamam);
	}

	@Test
	public void prayerWarningsAdhanSoundsAndTheOngoingNotificationAreSavedForTheirReaders() throws Exception {
		sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File ses = new File(Environment.getExternalStorageDirectory(), "EzanVakti/sesler/ezan.mp3");
		ses.getParentFile().mkdirs();
		// Fails if the file was already there, so the list entry comes from this test.
		assertTrue(ses.createNewFile());
		HolderActivity h = ayarlar();

		// the imsak warning: on, one minute more, the first adhan as its sound (with a preview)
		h.findViewById(R.id.toggleButton11).performClick();
		// Turning the warning on shows the 45-minute default; one button1 tap makes it 46.
		assertEquals("45" + ctx.getString(R.string.dkonce), yazi(h.getWindow().getDecorView(), R.id.textView11));
		h.findViewById(R.id.textView11).performClick();
		dialog().findViewById(R.id.button1).performClick();
		dialog().findViewById(R.id.button3).performClick();
		h.findViewById(R.id.imageView11).performClick();
		// Row 7 is saved as sound 6, one below the row, as getUyariSesi(1) shows.
		View tamam = listedenSec(7);
		assertEquals(ShadowMediaPlayer.State.STARTED, AlarmsTest.calanlar.get(AlarmsTest.calanlar.size() - 1).getState());
		tamam.performClick();
		VakitHelper vh = new VakitHelper(ctx);
		assertTrue(vh.uyariVerilsinMi(1));
		assertEquals(46, vh.ayarImsakUyariSuresi);
		assertEquals(6, vh.getUyariSesi(1));

		// the evening adhan off, the night adhan the user's own mp3 (listed after the 20 sounds and silence)
		h.findViewById(R.id.toggleButton25).performClick();
		// With the adhan off, its sound icon is hidden.
		assertEquals(View.INVISIBLE, h.findViewById(R.id.imageView25).getVisibility());
		h.findViewById(R.id.imageView26).performClick();
		listedenSec(21).performClick();
		vh = new VakitHelper(ctx);
		assertFalse(vh.ezanOkunsunMu(5));
		// Row 21 comes after the 20 sounds and silence, so the saved number is above 19 and
		// resolves to the file's path.
		assertTrue(vh.getEzanSesi(6) > 19);
		assertEquals(ses.getPath(), vh.getEzanPath(6));

		// kerahat minutes, and the notification mode "notification with its sound"
		h.findViewById(R.id.textView30).performClick();
		dialog().findViewById(R.id.button2).performClick();
		dialog().findViewById(R.id.button3).performClick();
		// button2 then button3 leave 44 kerahat minutes.
		assertEquals(44, new VakitHelper(ctx).getKerahatTime());
		h.findViewById(R.id.bildirimL).performClick();
		dialog().findViewById(R.id.linearLayout4).performClick();
		// android.R.id.button1 is the AlertDialog's positive button; idle lets its handler save
		// both flags.
		dialog().findViewById(android.R.id.button1).performClick();
		idle(10);
		assertTrue(ayar.getBoolean("notifonly", false) && ayar.getBoolean("notifonlyvoice", false));

		// the ongoing notification stops and starts WidgetService
		h.findViewById(R.id.toggleButtonOngoing).performClick();
		// The first tap turns the ongoing notification off and stops WidgetService; the second
		// starts it again and saves isongoing true.
		assertEquals(WidgetService.class.getName(), shadowOf(h).getNextStoppedService().getComponent().getClassName());
		h.findViewById(R.id.toggleButtonOngoing).performClick();
		assertEquals(WidgetService.class.getName(), shadowOf(h).getNextStartedService().getComponent().getClassName());
		assertTrue(ayar.getBoolean("isongoing", false));
	}

	@Test
	public void fridaySilencePopupShowsAndSavesTheMinutesVakitHelperReads() {
		sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		// The saved minutes preset the popup's spinners: 10 gives position 2 and 30 position 6,
		// five minutes per step.
		ayar.edit().putInt("cumaonce", 10).putInt("cumasonra", 30).putInt("sessizsure1", 55).commit();
		HolderActivity h = ayarlar();
		h.findViewById(R.id.toggleButton2).performClick();
		// The first tap turns Friday tracking off; the second turns it on and opens the popup.
		assertFalse(ayar.getBoolean("cumatakip", true));
		h.findViewById(R.id.toggleButton2).performClick();
		Spinner once = (Spinner) dialog().findViewById(R.id.spinner1);
		assertEquals(2, once.getSelectedItemPosition());
		assertEquals(6, ((Spinner) dialog().findViewById(R.id.spinner2)).getSelectedItemPosition());
		// Position 3 is 15 minutes; button1 saves it, while the after-minutes stay 30.
		once.setSelection(3);
		dialog().findViewById(R.id.button1).performClick();
		VakitHelper vh = new VakitHelper(ctx);
		assertTrue(vh.isCumaTakip());
		assertEquals(15, vh.getCumaonce());
		assertEquals(30, vh.getCumasonra());
	}

	@Test
	public void updateTimesDownloadsTheCitysTableAgain() throws Exception {
		sehirKur(ctx, 1, "ISTANBUL", 41.0082f, 28.9784f, 9541);
		// ULKE names the same city, so the update row knows which table to fetch.
		ctx.getSharedPreferences("ULKE", 0).edit().putString("ulke", "TURKIYE").putString("sehir", "ISTANBUL").putInt("sehirid", 9541).commit();
		SharedPreferences tablo = ctx.getSharedPreferences("VAKITLER", 0);
		HolderActivity h = ayarlar();
		assertEquals(View.GONE, h.findViewById(R.id.lHesaplama).getVisibility());
		h.findViewById(R.id.lGuncelle).performClick();
		// The download runs in the background; the test waits for the success toast.
		bekle(() -> ctx.getString(R.string.vakitleirkayitbasarili).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(tablo.getString("0", "").length() > 0);
		// After the download, VakitHelper sees more than one day of times.
		assertTrue(new VakitHelper(ctx).getVakitliGunSayisi() > 1);
	}

	@Test
	public void calculationSettingsOfAComputedCityAreSavedAndUsedAtOnce() throws Exception {
		sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		// Times before any change, compared after the new settings are saved.
		Date imsak = new VakitHelper(ctx).getBugun().getImsak();
		Date ikindi = new VakitHelper(ctx).getBugun().getIkindi();
		HolderActivity h = ayarlar();
		View e = h.getWindow().getDecorView();
		assertEquals(View.GONE, h.findViewById(R.id.lGuncelle).getVisibility());
		// Without a country code, the automatic-calculation toggle is disabled.
		assertFalse(h.findViewById(R.id.toggleButton0).isEnabled());

		h.findViewById(R.id.linearLayout13).performClick();
		// Row 3 of the method list is saved as METHOD_EGYPT and shown with yontemler[3].
		listedenSec(3).performClick();
		h.findViewById(R.id.linearLayout15).performClick();
		// Row 0 of the madhab list shows mezhep0.
		listedenSec(0).performClick();
		h.findViewById(R.id.linearLayout14).performClick();
		Dialog duzeltmeler = dialog();
		// yatsib opens a nested dialog: two button1 taps, then button3, make the isha correction
		// 2. The outer dialog is kept to save with button2.
		duzeltmeler.findViewById(R.id.yatsib).performClick();
		dialog().findViewById(R.id.button1).performClick();
		dialog().findViewById(R.id.button1).performClick();
		dialog().findViewById(R.id.button3).performClick();
		duzeltmeler.findViewById(R.id.button2).performClick();

		assertEquals(ctx.getResources().getStringArray(R.array.yontemler)[3], yazi(e, R.id.textView37));
		// The correction text lists six values, with isha last.
		assertEquals("0,0,0,0,0,2", yazi(e, R.id.textView40));
		assertEquals(ctx.getString(R.string.mezhep0), yazi(e, R.id.textView45));
		SharedPreferences s = ctx.getSharedPreferences("SEHIRLER", 0);
		assertEquals(CalculationSetting.METHOD_EGYPT, s.getInt("sehir1methodid", 0));
		assertEquals(2, s.getInt("sehir1cisha", 0));
		VakitHelper vh = new VakitHelper(ctx);
		// The new method and madhab already move today's imsak and ikindi earlier, with no
		// restart.
		assertTrue(vh.getBugun().getImsak().before(imsak));
		assertTrue(vh.getBugun().getIkindi().before(ikindi));
	}

	@Test
	public void automaticCalculationTakesTheCountrysPresetAndLocksTheRows() {
		sehirKur(ctx, 1, "PARIS", 48.8566f, 2.3522f, 0);
		// With the country code FR the automatic toggle is enabled.
		ctx.getSharedPreferences("SEHIRLER", 0).edit().putString("sehir1countrycode", "FR").commit();
		HolderActivity h = ayarlar();
		ToggleButton oto = (ToggleButton) h.findViewById(R.id.toggleButton0);
		assertTrue(oto.isEnabled());
		// Turning it on stores sehir1isauto, shows the preset corrections "-4,1,5,1,2,3", takes
		// the click listener off the method row and sets METHOD_UOIF.
		oto.performClick();
		assertTrue(ctx.getSharedPreferences("SEHIRLER", 0).getBoolean("sehir1isauto", false));
		assertEquals("-4,1,5,1,2,3", yazi(h.getWindow().getDecorView(), R.id.textView40));
		assertFalse(h.findViewById(R.id.linearLayout13).hasOnClickListeners());
		assertEquals(CalculationSetting.METHOD_UOIF, new VakitHelper(ctx).getCalculationSettings().getMethodId());
	}

	@Test
	public void rowsOpenTheCityEditorTheWizardsCityStepAndPersonalisation() {
		sehirKur(ctx, 1, "ANKARA", 39.9334f, 32.8597f, 0);
		ctx.getSharedPreferences("SEHIRLER", 0).edit().putString("sehir1countrycode", "tr").putInt("sehir1methoddisplayid", 10).commit();
		HolderActivity h = ayarlar();
		h.findViewById(R.id.lDegis).performClick();
		Intent i = WizardTest.sonraki(h, SehirOnayActivity.class);
		// The confirm step gets sender 5 with slot 1's name and coordinates; lat is compared
		// within 1e-4 because it was stored as a float.
		assertEquals(5, i.getIntExtra("sender", 0));
		assertEquals("ANKARA", i.getStringExtra("sehir"));
		assertEquals(39.9334, i.getDoubleExtra("lat", 0), 1e-4);
		// With wizard cities set up, the city row opens SehirEditActivity2; with the older setup
		// it opens SehirEditActivity.
		h.findViewById(R.id.sehriDegisL).performClick();
		idle(100);
		assertTrue(h.getSupportFragmentManager().findFragmentById(R.id.holderMain) instanceof SehirEditActivity2);
		// Settings is opened again because the city row replaced it in the holder.
		h.startFragment(new AyarlarYeniActivity(), 20);
		idle(100);
		h.findViewById(R.id.kisisellestirL).performClick();
		idle(100);
		assertTrue(h.getSupportFragmentManager().findFragmentById(R.id.holderMain) instanceof KisisellestirmeiActivity);
	}

	/** An older setup: ULKE's first city, no wizard cities. */
	void eskiKurulum() {
		// Only ULKE is filled, and SEHIRLER is left empty.
		ctx.getSharedPreferences("ULKE", 0).edit().putString("ulke", "ALMANYA").putString("sehir", "BERLIN").putInt("sehirid", 10260).commit();
	}

	@Test
	public void olderEditorPicksACityFromTheServerListsAndSaveDownloadsItsTimes() throws Exception {
		eskiKurulum();
		HolderActivity h = ayarlar();
		h.findViewById(R.id.sehriDegisL).performClick();
		idle(100);
		assertTrue(h.getSupportFragmentManager().findFragmentById(R.id.holderMain) instanceof SehirEditActivity);
		h.findViewById(R.id.linearLayout1).performClick();
		Dialog d = dialog();
		Spinner ulkeler = (Spinner) d.findViewById(R.id.spinner1), sehirler = (Spinner) d.findViewById(R.id.spinner3);
		// The country list loads later; the test waits for it, then selects KATAR by name.
		bekle(() -> ulkeler.getCount() > 1);
		for (int i = 0; i < ulkeler.getCount(); i++)
			if (((Yer) ulkeler.getItemAtPosition(i)).getAdi().equals("KATAR"))
				ulkeler.setSelection(i);
		// Changing the country reloads the city list, which holds only DOHA.
		bekle(() -> sehirler.getCount() == 1 && ((Yer) sehirler.getSelectedItem()).getAdi().equals("DOHA"));
		d.findViewById(R.id.button1).performClick();
		assertEquals("DOHA", yazi(h.getWindow().getDecorView(), R.id.textView2));

		h.findViewById(R.id.btnSave).performClick();
		// Saving downloads the table and goes back to settings, which the test waits for.
		bekle(() -> h.getSupportFragmentManager().findFragmentById(R.id.holderMain) instanceof AyarlarYeniActivity);
		SharedPreferences ulke = ctx.getSharedPreferences("ULKE", 0);
		assertEquals("DOHA", ulke.getString("sehir", ""));
		// The new city's server id replaces Berlin's 10260.
		assertEquals(10500, ulke.getInt("sehirid", 0));
		assertTrue(ctx.getSharedPreferences("VAKITLER", 0).getString("0", "").length() > 0);
	}

	@Test
	public void olderEditorFindsTheSecondCityByNameWithTheGeocoder() throws Exception {
		eskiKurulum();
		// With isdiyanet false, the second city is looked up by name through the geocoder shadow.
		ayar.edit().putBoolean("isdiyanet", false).commit();
		// Cleared first, because YERLER is shared across tests.
		YerlerGeocoder.YERLER.clear();
		YerlerGeocoder.yer("Katar", "QA", "Doha", "Doha", 25.2854, 51.531);
		HolderActivity h = ekran(new SehirEditActivity(), 22);
		// Opened directly under id 22, the editor hides its save button.
		assertEquals(View.GONE, h.findViewById(R.id.btnSave).getVisibility());
		h.findViewById(R.id.linearLayout2).performClick();
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.editText1)).setText("Doha");
		ListView lv = (ListView) d.findViewById(R.id.listView1);
		// Waits for the single match and for the item click listener, so the click below is
		// handled.
		bekle(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1 && lv.getOnItemClickListener() != null);
		shadowOf(lv).performItemClick(0);
		SharedPreferences ulke = ctx.getSharedPreferences("ULKE", 0);
		// The pick goes straight into the second-city keys, with the latitude kept as the string
		// "25.2854"; the first city stays BERLIN.
		assertEquals("Doha", ulke.getString("sehir2", ""));
		assertEquals("BERLIN", ulke.getString("sehir", ""));
		assertEquals("25.2854", ulke.getString("glat2", ""));
		assertEquals("Doha", yazi(h.getWindow().getDecorView(), R.id.textView4));
	}
}
