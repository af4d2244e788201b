/*
 * Checks the online hatim, both through HolderActivity's screens and through HatimHelper against
 * the server. The static helpers, which DuaKardesligiTest also uses, wait on the home screen, swap
 * the device account, register users, find list rows, confirm alert dialogs and pick started
 * activities. Two users on one device share a hatim: a juz taken by one is missing from the
 * other's picker. A private hatim needs a password of at least four characters, and the list
 * toggle hides it. HatimHelper's rules for which parts are free are checked directly. Finally, the
 * user's parts open the Quran or Cevsen reader and are read or given back in groups, the list
 * reloads itself after twenty minutes, and the older start form starts a Cevsen hatim.
 */
package com.draverio.ezanvakti;

import static com.draverio.ezanvakti.HomeScreenTest.bekle;
import static com.draverio.ezanvakti.HomeScreenTest.idle;
import static com.draverio.ezanvakti.HomeScreenTest.yazi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.draverio.ezanvakti.util.EzanDeviceManager;
import com.draverio.ezanvakti.util.HatimHelper;
import com.draverio.ezanvakti.util.HatimHelper.Hatim;
import com.draverio.ezanvaktiproplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The online hatim (HatimActivity in HolderActivity, YeniHatimBaslatActivity), two users on one device. */
@RunWith(RobolectricTestRunner.class)
public class HatimTest {

	Context ctx;
	/**
	 * Used directly both to set up parts and to check the server's state behind the screens.
	 */
	HatimHelper hh = new HatimHelper();

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
		HomeScreenTest.sehirKur(ctx, 1, "ANKARA", 39.9334f, 32.8597f, 0);
		ctx.getSharedPreferences("AYARLAR", 0).edit().putInt("local", 1).commit();
	}

	/** The home screen, once its weather has come (so that it does not come to a screen opened after it). */
	static HolderActivity ev() throws Exception {
		HolderActivity a = HomeScreenTest.baslat();
		bekle(() -> a.findViewById(R.id.havaPager) != null && a.findViewById(R.id.havaPager).getVisibility() == View.VISIBLE);
		return a;
	}

	/** The device's Google account is now this one, and no user is known yet. */
	static void hesap(Context c, String mail) {
		// All accounts are removed first, so the new one is the only Google account on the device.
		shadowOf(AccountManager.get(c)).removeAllAccounts();
		shadowOf(AccountManager.get(c)).addAccount(new Account(mail, "com.google"));
		// An empty identifier and userid 0 mean the next hatim screen or device check registers
		// the account anew, as the first test relies on.
		c.getSharedPreferences("AYARLAR", 0).edit().putString("hatimidentifier", "").putInt("userid", 0).commit();
	}

	/** The account registered as the device check does it; its user id. */
	static int kullanici(Context c, String mail) {
		hesap(c, mail);
		// checkDecive writes the registered userid into AYARLAR; 0 comes back if no id was stored.
		new EzanDeviceManager(c).checkDecive();
		return c.getSharedPreferences("AYARLAR", 0).getInt("userid", 0);
	}

	/** Row i of the list: as it is on screen, or made by the adapter when it is not (yet). */
	static View satir(ListView lv, int i) {
		// k is the row's place among visible children. With first visible position 3, row 5 is
		// child 2, and rows off screen or before layout are built by the adapter instead.
		int k = i - lv.getFirstVisiblePosition();
		return !lv.isLayoutRequested() && k >= 0 && k < lv.getChildCount() ? lv.getChildAt(k) : lv.getAdapter().getView(i, null, lv);
	}

	static String adapter(ListView lv) {
		// "" while there is no adapter, so waits can compare names without a null check.
		return lv.getAdapter() == null ? "" : lv.getAdapter().getClass().getSimpleName();
	}

	static void evet() {
		// Confirms the latest alert dialog, then gives its action 10 ms to start.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(10);
	}

	/** The next activity started (others before it passed over) of that class, or null. */
	static Intent acilan(Class<?> c) {
		// getNextStartedActivity takes each intent off the queue, so intents of other classes
		// passed over here are gone for later calls.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			if (i.getComponent().getClassName().equals(c.getName()))
				return i;
		return null;
	}

	/** The hatim screen opened from the menu, once it knows its user and has its list. */
	static ListView hatimlar(HolderActivity a) throws Exception {
		HatimActivity h = new HatimActivity();
		a.startFragment(h, 9);
		idle(100);
		ListView lv = (ListView) a.findViewById(R.id.hatimListView);
		// kisiIdInt is read by reflection, and the screen is ready once it is positive and
		// HatimAdapter holds the list.
		bekle(() -> (int) ReflectionHelpers.getField(h, "kisiIdInt") > 0 && adapter(lv).equals("HatimAdapter"));
		return lv;
	}

	/** The row of hatim number no in the list. */
	static View hatimSatiri(ListView lv, String no) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (yazi(satir(lv, i), R.id.textView3).equals(no + "."))
				return satir(lv, i);
		return null;
	}

	/** Starts a hatim from the dialog of the new tab (with a password, or none); its number. */
	static String yeniHatim(HolderActivity a, String sifre) throws Exception {
		a.findViewById(R.id.YeniL).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		if (sifre != null) {
			// The toggle reveals the password field, which the second test checks.
			d.findViewById(R.id.toggleButton1).performClick();
			((EditText) d.findViewById(R.id.editText1)).setText(sifre);
		}
		// Cleared so that a toast from an earlier step cannot end the wait.
		ShadowToast.reset();
		d.findViewById(R.id.btnBaslat).performClick();
		bekle(() -> ShadowToast.getTextOfLatestToast() != null);
		String t = ShadowToast.getTextOfLatestToast();
		assertTrue(t, t.endsWith(" Numaralı Hatim Başladı!"));
		assertFalse(d.isShowing());
		// The number is the first word of the toast: "57 Numaralı Hatim Başladı!" gives "57".
		return t.split(" ")[0];
	}

	/** The free parts of the part picker, once loaded. */
	static ListView bolumler() throws Exception {
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// The picker lists only the free parts, which is why the counts below drop once a part is
		// taken.
		bekle(() -> adapter(lv).equals("HatimGorevSecAdapter"));
		return lv;
	}

	static void al(ListView lv, int i) throws Exception {
		lv.performItemClick(satir(lv, i), i, i);
		// The wait ends when that item's getAlindi() returns 2.
		bekle(() -> ((HatimGorevItem) lv.getAdapter().getItem(i)).getAlindi() == 2);
	}

	@Test
	public void twoUsersShareAHatimOnePartTakenIsGoneForTheOtherWhoReadsHis() throws Exception {
		hesap(ctx, "ayse.hatim@example.com");
		HolderActivity a = ev();
		ListView lv = hatimlar(a);
		int ayse = ctx.getSharedPreferences("AYARLAR", 0).getInt("userid", 0);
		// Opening the hatim screen registered the account, storing its mail as hatimidentifier.
		assertEquals("ayse.hatim@example.com", ctx.getSharedPreferences("AYARLAR", 0).getString("hatimidentifier", ""));
		String no = yeniHatim(a, null);

		// the new hatim is in the list; Ayşe joins it by juz and takes the first
		a.findViewById(R.id.KuranL).performClick();
		bekle(() -> adapter(lv).equals("HatimAdapter") && hatimSatiri(lv, no) != null);
		hatimSatiri(lv, no).findViewById(R.id.button1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.textCuz).performClick();
		ListView parcalar = bolumler();
		// A fresh hatim offers all 30 juz. After the first user takes juz 1, the second sees 29
		// starting at juz 2.
		assertEquals(30, parcalar.getCount());
		assertEquals("1. Cüz", yazi(satir(parcalar, 0), R.id.htmcelltxtview));
		al(parcalar, 0);

		// Bora on the same device: juz 1 is gone; he takes juz 2 and reads it
		hesap(ctx, "bora.hatim@example.com");
		ListView lv2 = hatimlar(a);
		int bora = ctx.getSharedPreferences("AYARLAR", 0).getInt("userid", 0);
		assertNotEquals(ayse, bora);
		hatimSatiri(lv2, no).findViewById(R.id.button1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.textCuz).performClick();
		parcalar = bolumler();
		assertEquals(29, parcalar.getCount());
		assertEquals("2. Cüz", yazi(satir(parcalar, 0), R.id.htmcelltxtview));
		al(parcalar, 0);
		// The picker's button1 closes it, and the list switches to GorevAdapter with the one part
		// taken.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		bekle(() -> adapter(lv2).equals("GorevAdapter") && lv2.getCount() == 1);
		View gorev = satir(lv2, 0);
		assertEquals(no + ".", yazi(gorev, R.id.TextView02));
		assertEquals("2. Cüz", yazi(gorev, R.id.textView1));
		// button2 on the part's row reads it after confirmation, leaving no parts in the list.
		gorev.findViewById(R.id.button2).performClick();
		evet();
		bekle(() -> adapter(lv2).equals("GorevAdapter") && lv2.getCount() == 0);

		// the hatim shows what is shared and read; Ayşe still has juz 1 to read
		a.findViewById(R.id.KuranL).performClick();
		bekle(() -> adapter(lv2).equals("HatimAdapter"));
		View h = hatimSatiri(lv2, no);
		assertEquals("%3", yazi(h, R.id.textView7));
		assertEquals("%01", yazi(h, R.id.textView8));
		assertEquals(1, hh.getGorevlerim(ayse).size());
		// getDegeri of the remaining part is 1, the juz the first user took.
		assertEquals(1, hh.getGorevlerim(ayse).get(0).getDegeri());
		assertEquals(0, hh.getGorevlerim(bora).size());

		// the older design: each tab is its image alone, and the bar of my parts holds only buttons that act
		for (int id : new int[] {R.id.KuranL, R.id.CevsenL, R.id.GorevlerimL, R.id.YeniL})
			assertEquals(0, ((ViewGroup) a.findViewById(id)).getChildCount());
		a.findViewById(R.id.GorevlerimL).performClick();
		bekle(() -> adapter(lv2).equals("GorevAdapter"));
		ViewGroup toplu = (ViewGroup) a.findViewById(R.id.topluLayout);
		assertEquals(View.VISIBLE, toplu.getVisibility());
		// Every child view of the bar must have a click listener.
		for (int i = 0; i < toplu.getChildCount(); i++)
			assertTrue(toplu.getChildAt(i).hasOnClickListeners());
	}

	@Test
	public void aPrivateHatimNeedsFourCharactersIsHiddenByTheToggleAndAsksItsPassword() throws Exception {
		hesap(ctx, "cemil.hatim@example.com");
		HolderActivity a = ev();
		ListView lv = hatimlar(a);
		a.findViewById(R.id.YeniL).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, d.findViewById(R.id.sifreLayout).getVisibility());
		d.findViewById(R.id.toggleButton1).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.sifreLayout).getVisibility());
		((EditText) d.findViewById(R.id.editText1)).setText("abc");
		d.findViewById(R.id.btnBaslat).performClick();
		// "abc" has 3 characters and is refused with a toast, and the start button stays enabled
		// for another try.
		assertEquals("Şifre en az 4 hane olmalıdır!", ShadowToast.getTextOfLatestToast());
		assertTrue(d.findViewById(R.id.btnBaslat).isEnabled());
		// Dismissed so that yeniHatim's own dialog becomes the latest one.
		d.dismiss();
		String no = yeniHatim(a, "gizli1");

		a.findViewById(R.id.KuranL).performClick();
		bekle(() -> adapter(lv).equals("HatimAdapter") && hatimSatiri(lv, no) != null);
		assertEquals(View.VISIBLE, hatimSatiri(lv, no).findViewById(R.id.kilit).getVisibility());
		a.findViewById(R.id.toggleButton1).performClick();
		// The list toggle hides hatims with a password; a second click shows them again.
		assertNull(hatimSatiri(lv, no));
		a.findViewById(R.id.toggleButton1).performClick();

		hatimSatiri(lv, no).findViewById(R.id.button1).performClick();
		// The password prompt is read by position, not id. Child 1 is the text field, and child 1
		// of child 2 is the confirm button.
		ViewGroup sor = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		((EditText) sor.getChildAt(1)).setText("yanlis");
		((ViewGroup) sor.getChildAt(2)).getChildAt(1).performClick();
		assertEquals("Sifre Hatalı", ShadowToast.getTextOfLatestToast());
		((EditText) sor.getChildAt(1)).setText("gizli1");
		((ViewGroup) sor.getChildAt(2)).getChildAt(1).performClick();
		// After the right password the part picker opens, holding textCuz.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.textCuz) != null);
	}

	@Test
	public void aPartIsFreeWhileNoneOfItsVersesIsTaken() throws Exception {
		int kisi = kullanici(ctx, "derya.hatim@example.com");
		// hatimBaslat returns the hatim's number, and hatimId turns it into the id the helper
		// calls need.
		String id = hatimId(hh.hatimBaslat(kisi, null));
		assertTrue(hh.hatimGorevAl(id, kisi, "Ayet", 2255, null));
		// A verse already taken cannot be taken again.
		assertFalse(hh.hatimGorevAl(id, kisi, "Ayet", 2255, null));
		assertEquals(6235, hh.hatimDurumu(id, "Ayet").length);
		// One taken verse leaves 6235 verses, 113 suras and 29 juz free: its sura and juz are no
		// longer offered.
		assertEquals(113, hh.hatimDurumu(id, "Sure").length);
		assertEquals(29, hh.hatimDurumu(id, "Cuz").length);
		assertEquals(604, hh.hatimDurumu(id, "Sayfa").length);
		// Sura 2 is refused while one of its verses is taken; once that verse is cancelled, the
		// whole sura can be taken.
		assertFalse(hh.hatimGorevAl(id, kisi, "Sure", 2, null));
		assertTrue(hh.hatimIptal(id, kisi, "Ayet", 2255));
		assertTrue(hh.hatimGorevAl(id, kisi, "Sure", 2, null));
		// Taking the whole sura removes all of its 286 verses: 6236 - 286 = 5950 remain.
		assertEquals(6236 - 286, hh.hatimDurumu(id, "Ayet").length);
		// only a registered user takes a part; a Cevsen hatim has babs and nothing else
		assertFalse(hh.hatimGorevAl(id, 0, "Sure", 3, null));
		String cevsen = null;
		int cno = hh.cevsenBaslat(kisi, null);
		for (Hatim h : hh.cevsenlerListesi())
			if (h.getNo().equals("" + cno)) cevsen = h.getId();
		// A Cevsen hatim offers 100 babs and no juz.
		assertEquals(100, hh.hatimDurumu(cevsen, "Bab").length);
		assertEquals(0, hh.hatimDurumu(cevsen, "Cuz").length);
	}

	/**
	 * Maps a hatim number to its id; null if the list has no hatim with that number.
	 */
	String hatimId(int no) {
		for (Hatim h : hh.hatimlerListesi())
			if (h.getNo().equals("" + no)) return h.getId();
		return null;
	}

	@Test
	public void myPartsOpenInTheirReaderAndAreReadOrGivenBackTogether() throws Exception {
		int kisi = kullanici(ctx, "emre.hatim@example.com");
		// Turns on the v2 design, unlike the first test, which checks the older one.
		ctx.getSharedPreferences("AYARLAR", 0).edit().putBoolean("v2design", true).commit();
		String id = hatimId(hh.hatimBaslat(kisi, null));
		String cevsen = null;
		int cno = hh.cevsenBaslat(kisi, null);
		for (Hatim h : hh.cevsenlerListesi())
			if (h.getNo().equals("" + cno)) cevsen = h.getId();
		assertTrue(hh.hatimGorevAl(id, kisi, "Sure", 36, null));
		assertTrue(hh.hatimGorevAl(id, kisi, "Ayet", 2255, null));
		assertTrue(hh.hatimGorevAl(id, kisi, "Sayfa", 100, null));
		assertTrue(hh.hatimGorevAl(cevsen, kisi, "Bab", 5, null));

		HolderActivity a = ev();
		ListView lv = hatimlar(a);
		a.findViewById(R.id.GorevlerimL).performClick();
		// Four parts of two hatims are listed, in the same order as they were taken above.
		bekle(() -> adapter(lv).equals("GorevAdapter") && lv.getCount() == 4);
		assertEquals("Yasin suresi", yazi(satir(lv, 0), R.id.textView1));
		assertEquals("Bakara suresi 255.ayet", yazi(satir(lv, 1), R.id.textView1));
		assertEquals("100. sayfa", yazi(satir(lv, 2), R.id.textView1));
		assertEquals("5. bab", yazi(satir(lv, 3), R.id.textView1));
		assertEquals("Cevşen\nHatimi", yazi(satir(lv, 3), R.id.TextView01));

		// read: the sura in the Quran reader, the bab in the Cevsen reader
		satir(lv, 0).findViewById(R.id.button1).performClick();
		Intent i = acilan(com.draverio.ezanvakti.kuran.CepMainActivity.class);
		assertEquals(0, i.getIntExtra("MOD", -1));
		// A sura part opens the reader in MOD 0 with the sura number; a page part below uses MOD 1
		// with the page number.
		assertEquals(36, i.getIntExtra("param", -1));
		assertTrue(i.getBooleanExtra("onlinehatim", false));
		satir(lv, 2).findViewById(R.id.button1).performClick();
		i = acilan(com.draverio.ezanvakti.kuran.CepMainActivity.class);
		assertEquals(1, i.getIntExtra("MOD", -1));
		assertEquals(100, i.getIntExtra("param", -1));
		satir(lv, 3).findViewById(R.id.button1).performClick();
		i = acilan(CevsenOkuyanActivity.class);
		assertEquals(5, i.getIntExtra("BAB", 0));
		assertTrue(i.getBooleanExtra("hatim", false));

		// two chosen are read together, then the other two given back together
		View toplu = a.findViewById(R.id.topluLayout);
		satir(lv, 0).findViewById(R.id.checkBox1).performClick();
		// With one part chosen the bar stays hidden; with two it shows.
		assertEquals(View.GONE, toplu.getVisibility());
		satir(lv, 2).findViewById(R.id.checkBox1).performClick();
		assertEquals(View.VISIBLE, toplu.getVisibility());
		// The bar's button2 reads the two chosen parts, leaving the verse and the bab.
		toplu.findViewById(R.id.button2).performClick();
		bekle(() -> adapter(lv).equals("GorevAdapter") && lv.getCount() == 2);
		assertEquals("Bakara suresi 255.ayet", yazi(satir(lv, 0), R.id.textView1));
		satir(lv, 0).findViewById(R.id.checkBox1).performClick();
		satir(lv, 1).findViewById(R.id.checkBox1).performClick();
		// The bar's button3 gives back the two chosen parts, so the list empties.
		toplu.findViewById(R.id.button3).performClick();
		bekle(() -> adapter(lv).equals("GorevAdapter") && lv.getCount() == 0);
		assertEquals(100, hh.hatimDurumu(cevsen, "Bab").length);
		// Arrays.toString puts ", " between values, so " 2255," finds 2255 free again as a whole
		// value.
		assertTrue(java.util.Arrays.toString(hh.hatimDurumu(id, "Ayet")).contains(" 2255,"));
		assertEquals(0, hh.getGorevlerim(kisi).size());

		// a part taken elsewhere shows when the list reloads itself, twenty minutes on
		assertTrue(hh.hatimGorevAl(id, kisi, "Cuz", 30, null));
		// The juz is taken on the server behind the screen. At 19 minutes the list has not
		// reloaded; one minute more reaches 20 and it shows the new part.
		idle(19 * 60000);
		assertEquals(0, lv.getCount());
		idle(60000);
		bekle(() -> adapter(lv).equals("GorevAdapter") && lv.getCount() == 1);
	}

	@Test
	public void theOlderStartFormStartsACevsenHatimForTheUser() throws Exception {
		int kisi = kullanici(ctx, "fatma.hatim@example.com");
		YeniHatimBaslatActivity y = Robolectric.buildActivity(YeniHatimBaslatActivity.class,
				new Intent().putExtra("isCevsen", true).putExtra("identifier", "fatma.hatim@example.com")).setup().get();
		assertEquals("Cevşen Hatimi Başlat", yazi(y.getWindow().getDecorView(), R.id.textBaslik));
		y.findViewById(R.id.btnBaslat).performClick();
		String t = ShadowToast.getTextOfLatestToast();
		assertTrue(t, t.endsWith(" Numaralı Hatim Başladı!"));
		// The form finishes itself after starting the hatim.
		assertTrue(y.isFinishing());
		Hatim yeni = null;
		for (Hatim h : hh.cevsenlerListesi())
			if (h.getNo().equals(t.split(" ")[0])) yeni = h;
		assertEquals("" + kisi, yeni.getIdentifier());
	}
}
