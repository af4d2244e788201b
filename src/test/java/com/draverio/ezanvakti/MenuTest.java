/*
 * Robolectric tests of the holder activity's menu strip, the menu editor and the "more" screen,
 * each run on a stored Berlin city. A test clicks a cell, then checks one of two things: the
 * fragment now in the holder's main container, by its class and tag, or the intent the holder
 * started. The helpers read cells by position and assume two extra cells after the entries, "more"
 * and then the editor. Menu visibility lives in per-item flags in "MENU", and menu order lives in
 * "v2menulist" in "AYARLAR". The editor writes both, and a resumed or restarted holder reads them
 * back.
 */
package com.draverio.ezanvakti;

import static com.draverio.ezanvakti.HomeScreenTest.idle;
import static com.draverio.ezanvakti.HomeScreenTest.sehirKur;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvakti.ameldefteri.AmelDefteriMain;
import com.draverio.ezanvakti.kuran.CepMainActivity;
import com.draverio.ezanvakti.multimedia.WallpapperActivity;
import com.draverio.ezanvakti.util.MenuItem;
import com.draverio.ezanvakti.util.MenuItemHelper;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The holder's menu, menu editing (MenuEditActivity) and "more" (DahasiActivity). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Reassigned before every test; ayar is the "AYARLAR" file that holds the saved menu order the
	 * tests seed and read.
	 */
	Context ctx;
	SharedPreferences ayar;

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
		ayar = ctx.getSharedPreferences("AYARLAR", 0);
		sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		ayar.edit().putInt("local", 1).commit();
		// Every media source reports a 500 ms clip with no preparation delay, so any screen that
		// prepares a sound has media info for it.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	static LinearLayout menu(HolderActivity h) {
		return (LinearLayout) h.findViewById(R.id.menuLayout);
	}

	/**
	 * Reads the label of one strip cell from its textView1 child; the tests compare these labels
	 * with entry names and string resources.
	 */
	static String ad(View hucre) {
		return ((TextView) hucre.findViewById(R.id.textView1)).getText().toString();
	}

	/**
	 * Calls menu(h) again on each pass, so it reads the strip as laid out at that moment; the list
	 * keeps on-screen order.
	 */
	static ArrayList<String> adlar(HolderActivity h) {
		ArrayList<String> l = new ArrayList<String>();
		for (int i = 0; i < menu(h).getChildCount(); i++)
			l.add(ad(menu(h).getChildAt(i)));
		return l;
	}

	/**
	 * Fragment entries are checked through this container, whose tag the tests compare with the
	 * entry's id as a string.
	 */
	static Fragment ekrandaki(HolderActivity h) {
		return h.getSupportFragmentManager().findFragmentById(R.id.holderMain);
	}

	/** The second-to-last cell, "more". */
	static void dahasi(HolderActivity h) {
		// With N entries the strip has N + 2 children, so index count - 2 = N is the cell just
		// after the last entry; for 20 entries that is child 20 of 22.
		menu(h).getChildAt(menu(h).getChildCount() - 2).performClick();
		// Gives the click's fragment change time to run before callers read ekrandaki.
		idle(300);
	}

	static void dokun(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant and x is the view's horizontal middle, so
		// successive calls differ only in action and y.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0));
	}

	@Test
	public void everyEntryOpensItsScreen() {
		// Granted up front, so entries that need call or SMS rights open at once instead of
		// asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
		// Sets the "item" + id flag for every catalogue entry, so the strip holds the full
		// catalogue and the loop reaches every entry.
		SharedPreferences.Editor hepsi = ctx.getSharedPreferences("MENU", 0).edit();
		for (MenuItem m : new MenuItemHelper(ctx, "TR").getMenuListesiForEdit(ctx))
			hepsi.putBoolean("item" + m.getId(), true);
		hepsi.commit();
		// the deed journal's help dialog, shown once its list loads, would outlive the journal when the next entry opens
		ctx.getSharedPreferences("AMELDEFTERI", 0).edit().putBoolean("wizardgosterme", true).commit();
		HolderActivity h = HomeScreenTest.baslat();
		ArrayList<MenuItem> liste = new MenuItemHelper(h, "XX").getMenuListesi(h); // the city's country
		assertEquals(new MenuItemHelper(h, "TR").getMenuListesiForEdit(h).size(), liste.size()); // the whole Turkish catalogue
		// The two extra cells are the "more" cell and the edit cell.
		assertEquals(liste.size() + 2, menu(h).getChildCount());
		HashMap<Integer, Intent> acilanlar = new HashMap<Integer, Intent>();
		for (int i = 0; i < liste.size(); i++) {
			MenuItem m = liste.get(i);
			assertEquals(m.getName(), ad(menu(h).getChildAt(i)));
			menu(h).getChildAt(i).performClick();
			idle(300);
			// Null when the entry only swapped a fragment, and such ids then map to null in
			// acilanlar.
			Intent acilan = shadowOf(h).getNextStartedActivity();
			acilanlar.put(m.getId(), acilan);
			if (m.getId() == 0) { // the home screen's toggle asks how long to stay silent
				assertTrue(ekrandaki(h) instanceof AnaSayfaActivity);
				// Answering with button2 closes the dialog, so it does not stay over the cells
				// clicked later.
				ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
			} else if (m.activity != null && Fragment.class.isAssignableFrom(m.activity)) {
				// Fragment entries replace the holder's content and are tagged with their menuId.
				assertSame(m.activity, ekrandaki(h).getClass());
				assertEquals("" + m.menuId, ekrandaki(h).getTag());
			} else {
				// Id 30 has to open VaktindeKilActivity, whatever its activity field holds; every
				// other activity entry opens its own class.
				assertEquals(m.getId() == 30 ? VaktindeKilActivity.class.getName() : m.activity.getName(), acilan.getComponent().getClassName());
				assertEquals(m.getId() == 11, h.isFinishing()); // the theme wizard takes the holder's place
			}
			// A finished holder is replaced, so the remaining cells are clicked on a live strip
			// read afresh by menu(h).
			if (h.isFinishing())
				h = HomeScreenTest.baslat();
		}
		assertEquals(ZekatmatikActivity.class.getName(), acilanlar.get(29).getComponent().getClassName());
		// Entries 5 and 28 are told apart only by the forcemode extra; the next checks show 28
		// opening CepMainActivity in "image" mode.
		assertEquals("text", acilanlar.get(5).getStringExtra("forcemode"));
		assertEquals("image", acilanlar.get(28).getStringExtra("forcemode"));
		assertEquals(CepMainActivity.class.getName(), acilanlar.get(28).getComponent().getClassName());

		dahasi(h);
		assertEquals("" + HolderActivity.DAHASI, ekrandaki(h).getTag());
		assertTrue(ekrandaki(h) instanceof DahasiActivity);
		// The last cell, after "more", opens the editor as a separate activity.
		menu(h).getChildAt(menu(h).getChildCount() - 1).performClick();
		assertEquals(MenuEditActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void hiddenEntriesDisappearAndReorderedOnesMoveAndStaySoAfterARestart() {
		// A controller is kept so the test can later pause, resume and destroy this holder itself.
		ActivityController<HolderActivity> c = Robolectric.buildActivity(HolderActivity.class).setup();
		HolderActivity h = c.get();
		idle(200);
		ArrayList<String> once = adlar(h);
		assertEquals(ctx.getString(R.string.namazdayimayari), once.get(0));
		assertEquals(ctx.getString(R.string.vaktindekil), once.get(1));
		assertEquals(ctx.getString(R.string.lblmenukible), once.get(2));
		// Cevşen starts with its flag off, so its label is absent until the editor turns it on.
		assertFalse(once.contains(ctx.getString(R.string.cevsen))); // hidden until switched on
		menu(h).getChildAt(once.size() - 1).performClick();
		// The editor is built from the exact intent the holder started.
		MenuEditActivity e = Robolectric.buildActivity(MenuEditActivity.class, shadowOf(h).getNextStartedActivity()).setup().get();
		idle(100);
		e.findViewById(R.id.linearLayout1).performClick(); // the background row
		assertEquals(WallpapperActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());

		// Kıble off, Cevşen on
		ListView liste = (ListView) e.findViewById(R.id.listView2);
		// getView with no recycled row builds a fresh row whose toggle writes its flag to "MENU"
		// at once; row 2 is Kıble, whose id is 1, and row 8 is Cevşen.
		liste.getAdapter().getView(2, null, liste).findViewById(R.id.toggleButton1).performClick();
		liste.getAdapter().getView(8, null, liste).findViewById(R.id.toggleButton1).performClick();
		assertFalse(ctx.getSharedPreferences("MENU", 0).getBoolean("item1", true));

		// drag mode: the first row (namazdayım) is held and dragged below the next two
		e.findViewById(R.id.button1).performClick();
		idle(100);
		ListView surukle = (ListView) e.findViewById(R.id.listView1);
		View ilk = surukle.getChildAt(0);
		int h0 = ilk.getHeight();
		// Presses the middle of the first row, and the one-second idle lets the press become a
		// long press that starts dragging.
		dokun(surukle, MotionEvent.ACTION_DOWN, h0 / 2f);
		idle(1000);
		// Moves in quarter-row steps from h0/2 to 11h0/4. With h0 = 100 that is y = 50, 75 … 275,
		// ten moves ending in the third row (200 to 300).
		for (int y = h0 / 2; y <= h0 * 11 / 4; y += h0 / 4) {
			dokun(surukle, MotionEvent.ACTION_MOVE, y);
			idle(20);
		}
		assertEquals(View.INVISIBLE, surukle.getChildAt(2).getVisibility()); // its place moved with it
		dokun(surukle, MotionEvent.ACTION_UP, h0 * 11 / 4f);
		e.findViewById(R.id.button1).performClick();
		// The moved entry 0 now sits third, after 30 and 1. Kıble keeps its place in the order
		// although it is hidden.
		assertTrue(ayar.getString("v2menulist", "").startsWith("30,1,0,2,"));

		// Resuming makes the holder rebuild its strip from the saved flags and order.
		c.pause().resume(); // back in the holder
		ArrayList<String> sonra = adlar(h);
		assertEquals(ctx.getString(R.string.vaktindekil), sonra.get(0));
		assertEquals(ctx.getString(R.string.namazdayimayari), sonra.get(1));
		assertFalse(sonra.contains(ctx.getString(R.string.lblmenukible)));
		assertTrue(sonra.contains(ctx.getString(R.string.cevsen)));

		c.pause().stop().destroy();
		// A new holder after destroy shows the same labels, so order and visibility come from
		// storage, not from the old activity.
		assertEquals(sonra, adlar(HomeScreenTest.baslat()));
	}

	@Test
	public void moreOpensEachOfItsScreens() {
		HolderActivity h = HomeScreenTest.baslat();
		// Each row is the "more" view id, the class it must show, and the expected tag. A positive
		// tag means a fragment in the holder; -1 means a separate activity started.
		Object[][] satirlar = {{R.id.ayarlarL, AyarlarYeniActivity.class, 20}, {R.id.zikirmatikL, ZikirDunyasiActivity.class, 30},
				{R.id.miladiHicriL, HicriTakvimActivity.class, 41}, {R.id.kazalarL, KazalarFragment.class, 42}, {R.id.diniL, DiniGunlerActivity.class, 43},
				{R.id.hatirlaticiL, HatirlaticilarActivity.class, 44}, {R.id.hakkindaL, HakkindaActivity.class, 45}, {R.id.vakitlerL, VakitListesiActivity.class, 46},
				{R.id.duaKardesligiL, DuaKardesligiActivity.class, 47}, {R.id.amelDefteriL, AmelDefteriMain.class, 60},
				{R.id.mekkeL, MekkeActivity.class, -1}, {R.id.multiML, WallpapperActivity.class, -1}};
		for (Object[] s : satirlar) {
			// Reopened on every pass, because each clicked row replaces the "more" fragment.
			dahasi(h);
			assertTrue(ekrandaki(h) instanceof DahasiActivity);
			h.findViewById((Integer) s[0]).performClick();
			idle(300);
			if ((Integer) s[2] > 0) {
				assertSame(s[1], ekrandaki(h).getClass());
				assertEquals("" + s[2], ekrandaki(h).getTag());
			} else {
				assertEquals(((Class<?>) s[1]).getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	@Test
	public void savedOrderKeepsKnownIdsAppendsNewOnesAndCountryNamesTheMosqueEntry() {
		// A saved order naming only ids 3 and 1 plus 99, which the catalogue lacks.
		ayar.edit().putInt("v2menuversion", 2).putString("v2menulist", "3,1,99").commit();
		// Constructing the helper alone rewrites the stored list, which is read back just after.
		MenuItemHelper mh = new MenuItemHelper(ctx, "TR");
		String liste = ayar.getString("v2menulist", "");
		// Known ids keep their saved order at the front, the rest follow in catalogue order, and
		// 99 is dropped.
		assertTrue(liste, liste.startsWith("3,1,0,30,2,4,5,28,6,"));
		assertFalse(liste.contains("99"));
		// One comma fewer than catalogue entries means each id appears exactly once.
		assertEquals(mh.getMenuListesiForEdit(ctx).size() - 1, mh.countMatches(liste, ","));
		assertEquals(3, mh.getMenuListesi(ctx).get(0).getId());
		assertEquals(liste, ayar.getString("v2menulist", "")); // a list of the right length stays

		// the mosque entry's name by country, VakitHelper's lower-case default and a missing code too
		String[] kodlar = {"TR", "tr", "IQ", "DE", null};
		// TR, tr and IQ name entry 2 camilerigoster; DE and a null code give camihelal.
		int[] adlar = {R.string.camilerigoster, R.string.camilerigoster, R.string.camilerigoster, R.string.camihelal, R.string.camihelal};
		for (int i = 0; i < kodlar.length; i++)
			for (MenuItem m : new MenuItemHelper(ctx, kodlar[i]).getMenuListesi(ctx))
				if (m.getId() == 2)
					assertEquals(ctx.getString(adlar[i]), m.getName());
	}
}
