/*
 * Exercises the prayer brotherhood screen and DKHelper against the server. Users are registered
 * through HatimTest.kullanici, and the device user is switched by rewriting hatimidentifier and
 * userid in AYARLAR, with no new registration. The first test has one user pray ten times and then
 * create a request; a second user prays for it, and the first sees the count and cancels it. The
 * second test checks DKHelper's limits directly: after 12 prayers a request may ask for 12 but not
 * 13, and a further request is refused. A user with no prayers made is then told to pray first and
 * hides the request.
 */
package com.draverio.ezanvakti;

import static com.draverio.ezanvakti.HatimTest.adapter;
import static com.draverio.ezanvakti.HatimTest.ev;
import static com.draverio.ezanvakti.HatimTest.evet;
import static com.draverio.ezanvakti.HatimTest.kullanici;
import static com.draverio.ezanvakti.HatimTest.satir;
import static com.draverio.ezanvakti.HomeScreenTest.bekle;
import static com.draverio.ezanvakti.HomeScreenTest.idle;
import static com.draverio.ezanvakti.HomeScreenTest.yazi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.draverio.ezanvakti.util.DKHelper;
import com.draverio.ezanvakti.util.DuaIstegi;
import com.draverio.ezanvaktiproplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The prayer brotherhood (DuaKardesligiActivity in HolderActivity), two users on one device. */
@RunWith(RobolectricTestRunner.class)
public class DuaKardesligiTest {

	Context ctx;
	/**
	 * Queried directly to check the server's state behind what the screen shows.
	 */
	DKHelper dk = new DKHelper();

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
		HomeScreenTest.sehirKur(ctx, 1, "ANKARA", 39.9334f, 32.8597f, 0);
		ctx.getSharedPreferences("AYARLAR", 0).edit().putInt("local", 1).commit();
	}

	/** The screen from the menu, with the waiting requests loaded. */
	static ListView dualar(HolderActivity a) throws Exception {
		// The fragment is started anew on each call, so every call loads the list for the current
		// user in AYARLAR.
		a.startFragment(new DuaKardesligiActivity(), 47);
		idle(100);
		ListView lv = (ListView) a.findViewById(R.id.listView1);
		// adapter() gives "" while the list has no adapter, so the wait ends only once
		// BekleyenlerAdapter is in place.
		bekle(() -> adapter(lv).equals("BekleyenlerAdapter"));
		return lv;
	}

	/**
	 * Rows are taken through satir, so a row not yet laid out is still found. Returns null when no
	 * row has that text in textView1.
	 */
	static View istek(ListView lv, String yazi) {
		for (int i = 0; i < lv.getCount(); i++)
			if (yazi(satir(lv, i), R.id.textView1).equals(yazi))
				return satir(lv, i);
		return null;
	}

	/** The user of this device is now the one with that mail and id. */
	void kullaniciOl(String mail, int id) {
		// commit, not apply, so the next dualar call already reads the new user.
		ctx.getSharedPreferences("AYARLAR", 0).edit().putString("hatimidentifier", mail).putInt("userid", id).commit();
	}

	@Test
	public void aRequestIsMadeAfterTenPrayersPrayedForByAnotherAndCancelled() throws Exception {
		int hakan = kullanici(ctx, "hakan.dua@example.com");
		int gul = kullanici(ctx, "gul.dua@example.com");
		HolderActivity a = ev();
		ListView lv = dualar(a);
		assertEquals("Peygamber Efendimiz (s.a.v.) için bir salavat", yazi(satir(lv, 0), R.id.textView1));
		// On the first row, the first request's button text is the okudum string.
		assertEquals(ctx.getString(R.string.okudum), yazi(satir(lv, 0), R.id.textView2));

		// Gül reads ten salawats, the lasting first request
		for (int i = 0; i < 10; i++) {
			// The old adapter is kept so the wait can see the list replaced; waiting on the count
			// alone could let the next click land on a stale row.
			android.widget.ListAdapter once = lv.getAdapter();
			satir(lv, 0).findViewById(R.id.button1).performClick();
			evet();
			// Copied into n because the lambda needs an effectively final value. After the last
			// click n is 10.
			int n = i + 1;
			// counted, and the list loaded again before the next one
			bekle(() -> dk.kisiDuaSayisi(gul).getDuaSayisi() == n && lv.getAdapter() != once);
		}
		// and then asks for prayers for her mother
		a.findViewById(R.id.button3).performClick();
		// The request dialog appears asynchronously, so the wait is on its save button existing.
		bekle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnKaydet) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText1)).setText("Annem için şifa");
		d.findViewById(R.id.btnKaydet).performClick();
		bekle(() -> !d.isShowing());
		assertEquals(ctx.getString(R.string.dua_olustu), yazi(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textView1));
		// Making the request resets the user's prayer count from 10 to 0.
		assertEquals(0, dk.kisiDuaSayisi(gul).getDuaSayisi());

		// Hakan on this device sees it waiting and prays for it
		kullaniciOl("hakan.dua@example.com", hakan);
		ListView lv2 = dualar(a);
		View istek = istek(lv2, "Annem için şifa");
		// imageView2 is shown on another user's request; the second test clicks it to hide one.
		assertEquals(View.VISIBLE, istek.findViewById(R.id.imageView2).getVisibility());
		istek.findViewById(R.id.button1).performClick();
		evet();
		bekle(() -> dk.kisiDuaSayisi(hakan).getDuaSayisi() == 1);
		// A fresh list for this user no longer holds the request once he has prayed for it.
		assertNull(istek(dualar(a), "Annem için şifa"));

		// Gül's requests show the prayer; she cancels it
		kullaniciOl("gul.dua@example.com", gul);
		ListView lv3 = dualar(a);
		// button2 switches to the user's own requests, which use the same adapter class, so the
		// wait also needs the count of 1.
		a.findViewById(R.id.button2).performClick();
		bekle(() -> adapter(lv3).equals("BekleyenlerAdapter") && lv3.getCount() == 1);
		assertEquals("Annem için şifa", yazi(satir(lv3, 0), R.id.textView1));
		// textView4 ends with " / 1", the one prayer made for the request.
		assertTrue(yazi(satir(lv3, 0), R.id.textView4).endsWith(" / 1"));
		satir(lv3, 0).findViewById(R.id.button1).performClick();
		evet();
		// Cancelling after confirmation empties the list, and the server agrees below.
		bekle(() -> adapter(lv3).equals("BekleyenlerAdapter") && lv3.getCount() == 0);
		assertTrue(dk.isteklerimListesi(gul).isEmpty());
	}

	@Test
	public void aNewRequestAsksForMorePrayersMadeThanAskedAndAHiddenOneStaysHidden() throws Exception {
		int ilker = kullanici(ctx, "ilker.dua@example.com");
		for (int i = 0; i < 12; i++)
			assertTrue(dk.duaEt(ilker, 3));
		// 12 prayers made: asking for 13 is refused, asking for 12 succeeds, and then another
		// request, even for 1, is refused.
		assertFalse(dk.yeniIste(ilker, "Sınavım için", 2, 13, "tr"));
		assertTrue(dk.yeniIste(ilker, "Sınavım için", 2, 12, "tr"));
		assertFalse(dk.yeniIste(ilker, "Bir dilek daha", 2, 1, "tr"));
		assertEquals(12, dk.kisiDuaSayisi(ilker).getIstedigiSayi());

		// Jale has prayed for none: she is told to pray first, and hides İlker's request
		kullanici(ctx, "jale.dua@example.com");
		HolderActivity a = ev();
		ListView lv = dualar(a);
		a.findViewById(R.id.button3).performClick();
		// Each step guards the next: a dialog must exist and hold textView1 before its text is
		// compared with dua_sayi.
		bekle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.textView1) != null
				&& yazi(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textView1).equals(ctx.getString(R.string.dua_sayi)));
		View istek = istek(lv, "Sınavım için");
		assertNotNull(istek);
		istek.findViewById(R.id.imageView2).performClick();
		evet();
		// The row disappears from the list right after the confirmation; the server side is
		// awaited below.
		assertNull(istek(lv, "Sınavım için"));
		int jale = ctx.getSharedPreferences("AYARLAR", 0).getInt("userid", 0);
		// Returns false while any waiting request for this user still has that text, so the wait
		// ends once the server has hidden it.
		bekle(() -> {
			for (DuaIstegi i : dk.bekleyenlerListesi(jale, "tr"))
				if (i.getAciklama().equals("Sınavım için")) return false;
			return true;
		});
	}
}
