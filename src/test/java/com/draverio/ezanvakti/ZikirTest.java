/*
 * Exercises the zikir screens inside HolderActivity, reusing HatimTest's helpers for users, the
 * home activity and list rows. Results are read in three places: on screen, as server counts
 * through ZikirHelper, and in the gecmis table of zikir.db. setUp puts Ankara in slot 1 and the
 * app in language 1, gives every media file a 7,000 ms length, and records each player's shadow in
 * calanlar so sounds can be checked by state. Screens change through git, and leaving a screen is
 * what saves its counts.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.draverio.ezanvakti.util.OnlineZikir;
import com.draverio.ezanvakti.util.ZikirHelper;
import com.draverio.ezanvakti.util.ZikirVT;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Online zikirs, the virtual halaqa, the tasbih counter, the zikir world and the history, in HolderActivity. */
@RunWith(RobolectricTestRunner.class)
public class ZikirTest {

	Context ctx;
	/**
	 * Reads online counts from the server and closes halaqa sessions in the checks.
	 */
	ZikirHelper zh = new ZikirHelper();
	List<ShadowMediaPlayer> calanlar = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
		HomeScreenTest.sehirKur(ctx, 1, "ANKARA", 39.9334f, 32.8597f, 0);
		ctx.getSharedPreferences("AYARLAR", 0).edit().putInt("local", 1).commit();
		// Every data source reports a duration of 7,000 ms, the length the halaqa tests count
		// repetitions against.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(7000, 0));
		// Keeps every player's shadow in creation order; the last one belongs to the screen opened
		// most recently.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> calanlar.add(shadow));
	}

	/** The history rows: source, name and count, newest first. */
	List<String> gecmis() {
		List<String> l = new ArrayList<String>();
		SQLiteDatabase db = new ZikirVT(ctx).getReadableDatabase();
		// Ordering by id descending lists the newest row first; each string is source, name and
		// count.
		Cursor c = db.rawQuery("SELECT kaynak, adi, sayi FROM gecmis ORDER BY id DESC", null);
		while (c.moveToNext())
			l.add(c.getInt(0) + " " + c.getString(1) + " " + c.getInt(2));
		c.close();
		return l;
	}

	/**
	 * The server's current count for the online zikir with that id, or -1 if the list has no such
	 * id.
	 */
	int okunan(int id) {
		for (OnlineZikir z : zh.zikirlerListesi("tr"))
			if (z.getId() == id) return z.getSuankiSayi();
		return -1;
	}

	static Fragment ekranda(HolderActivity a) {
		// The fragment now in the holderMain container, that is, the screen being shown.
		return a.getSupportFragmentManager().findFragmentById(R.id.holderMain);
	}

	@Test
	public void anOnlineZikirIsCountedByTapsSentEveryTenSecondsAndKeptInTheHistory() throws Exception {
		kullanici(ctx, "kemal.zikir@example.com");
		HolderActivity a = ev();
		a.startFragment(new OnlineZikirlerActivity(), 34);
		idle(100);
		ListView lv = (ListView) a.findViewById(R.id.hatimListView);
		// The list is ready once its adapter is a ZikirlerAdapter.
		bekle(() -> adapter(lv).equals("ZikirlerAdapter"));
		assertEquals(4, lv.getCount());
		int once = okunan(3);
		View z = satir(lv, 2);
		assertEquals("1000 La İlahe İllallah", yazi(z, R.id.textView1));
		// The row shows what is left: the target of 1000 minus what the server already has.
		assertEquals("" + (1000 - once), yazi(z, R.id.textView7));
		z.findViewById(R.id.button1).performClick();
		idle(100);
		assertTrue(ekranda(a) instanceof OnlineZikirOkumaActivity);
		assertEquals("La ilahe illallah", yazi(a.getWindow().getDecorView(), R.id.textView2));
		for (int i = 0; i < 5; i++)
			a.findViewById(R.id.button4).performClick();
		// Taps lower the remaining count at once, but the server count stays unchanged until the
		// send.
		assertEquals("" + (1000 - once - 5), yazi(a.getWindow().getDecorView(), R.id.textView3));
		assertEquals(once, okunan(3));
		// Ten seconds pass, long enough for the timed send.
		idle(10000);
		// the sender counts off what it sent once its answer is back: taps made before that would be counted off too
		java.lang.reflect.Field bekleyen = OnlineZikirOkumaActivity.class.getDeclaredField("onlineYazilacakSayi");
		bekleyen.setAccessible(true);
		Fragment okuma = ekranda(a);
		// First the server must show the five taps; then the pending count must be cleared.
		bekle(() -> okunan(3) == once + 5);
		bekle(() -> { try { return bekleyen.getInt(okuma) == 0; } catch (IllegalAccessException e) { throw new AssertionError(e); } });

		// two more taps are sent when leaving, and the five taps before them kept for today
		a.findViewById(R.id.button4).performClick();
		a.findViewById(R.id.button4).performClick();
		// Leaving sends the two outstanding taps, so the server ends at once + 7, and saves 7 as
		// one history row of source 1.
		git(a, new ZikirDunyasiActivity(), 30);
		bekle(() -> okunan(3) == once + 7);
		assertEquals("[1 La İlahe İllallah 7]", gecmis().toString());
	}

	/** Lets the recording play, a fifth of a second at a time as the screen polls it. */
	static void dinle(int ms) {
		for (int t = 0; t < ms; t += 200)
			idle(200);
	}

	@Test
	public void theHalaqaPlaysCountsItsRepetitionsShowsItsListenersAndSavesTheCount() throws Exception {
		int kisi = kullanici(ctx, "leyla.halaka@example.com");
		ShadowChoreographer.setPaused(true);
		HolderActivity a = ev();
		a.startFragment(new SanalHalakaActivity(), 33);
		idle(100);
		assertEquals("Allah", yazi(a.getWindow().getDecorView(), R.id.textView2));
		View play = a.findViewById(R.id.button2);
		play.performClick();
		// textView4 shows the listener count; 1 means this user has joined.
		bekle(() -> yazi(a.getWindow().getDecorView(), R.id.textView4).equals("1"));
		// With the 7,000 ms recording, five seconds of playing must show 7 repetitions.
		dinle(5000);
		assertEquals("7", yazi(a.getWindow().getDecorView(), R.id.textView1));
		// button4 saves the count and resets it to 0.
		a.findViewById(R.id.button4).performClick();
		assertEquals("0", yazi(a.getWindow().getDecorView(), R.id.textView1));

		// leaving closes the session; a second listening adds to the same day's count
		play.performClick();
		// Stopping leaves the session: the listener count drops to 0, and halakaCikar for id 4 and
		// this user returns 0.
		bekle(() -> yazi(a.getWindow().getDecorView(), R.id.textView4).equals("0"));
		assertEquals(0, zh.halakaCikar(4, kisi));
		play.performClick();
		dinle(5000);
		a.findViewById(R.id.button4).performClick();
		// The second listening's 7 are added to the same day's row, giving one row of source 2
		// with 14.
		assertEquals("[2 Allah 14]", gecmis().toString());
		play.performClick();

		// the other zikir, with its own recording and timeline
		a.findViewById(R.id.button5).performClick();
		// button5 switches to the other zikir, which must again count 7 over its 7 s.
		assertEquals("La Ilahe Illallah", yazi(a.getWindow().getDecorView(), R.id.textView2));
		play.performClick();
		dinle(7000);
		assertEquals("7", yazi(a.getWindow().getDecorView(), R.id.textView1));
	}

	/** Opens that screen, once the menu of the tasbih counter has slid away. */
	static void git(HolderActivity a, Fragment f, int id) {
		idle(400);
		a.startFragment(f, id);
		idle(100);
	}

	/** The tasbih counter from the menu, with the zikir at position i of its list chosen (-1 the free counter). */
	static View zikirmatik(HolderActivity a, int i) {
		git(a, new ZikirmatikActivity(), 31);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) d.findViewById(R.id.listView1);
		// -1 takes the free-counter entry instead of a list row; either way, the dialog must
		// close.
		if (i < 0) d.findViewById(R.id.zikirmatikL).performClick();
		else lv.performItemClick(satir(lv, i), i, i);
		idle(10);
		assertFalse(d.isShowing());
		// button1 is the counting button.
		return a.findViewById(R.id.button1);
	}

	@Test
	public void theTasbihCounterCountsWithSignalsAndRoundsAndSavesToTheHistory() throws Exception {
		HolderActivity a = ev();
		View say = zikirmatik(a, 0);
		String ad = ctx.getString(R.string.amel9);
		assertEquals(ad, ((android.widget.Button) say).getText().toString());
		Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		// The player the counter created last, used here to watch the round sound.
		ShadowMediaPlayer donem = calanlar.get(calanlar.size() - 1);
		for (int i = 0; i < 32; i++)
			say.performClick();
		// After 32 taps, the last recorded vibration is 40 ms and the sound has not started.
		assertEquals(40, shadowOf(v).getMilliseconds());
		assertEquals(ShadowMediaPlayer.State.PREPARED, donem.getState());
		say.performClick();
		assertEquals("33", yazi(a.getWindow().getDecorView(), R.id.textViewB));
		// The 33rd tap gives a 160 ms vibration and starts the sound.
		assertEquals(160, shadowOf(v).getMilliseconds());
		assertEquals(ShadowMediaPlayer.State.STARTED, donem.getState());
		for (int i = 33; i < 100; i++)
			say.performClick();
		// At 100 the counter wraps to 0, the rounds reach 1, and the vibration is 320 ms.
		assertEquals("0", yazi(a.getWindow().getDecorView(), R.id.textViewB));
		assertEquals("1", yazi(a.getWindow().getDecorView(), R.id.textView17));
		assertEquals(320, shadowOf(v).getMilliseconds());

		// leaving saves the count to today's history and the counters to zikir.db
		git(a, new ZikirGecmisiActivity(), 32);
		// Leaving has saved one row of 100 under the zikir's name.
		ListView lv = (ListView) a.findViewById(R.id.listView1);
		assertEquals(1, lv.getCount());
		assertEquals("Zikirmatik", yazi(satir(lv, 0), R.id.textView4));
		assertEquals(ad, yazi(satir(lv, 0), R.id.textView5));
		assertEquals("100", yazi(satir(lv, 0), R.id.textView6));
		// Reopened, the zikir keeps its round, and taps count on from 0.
		say = zikirmatik(a, 0);
		for (int i = 0; i < 5; i++)
			say.performClick();
		assertEquals("5", yazi(a.getWindow().getDecorView(), R.id.textViewB));
		assertEquals("1", yazi(a.getWindow().getDecorView(), R.id.textView17));

		// automatic counting every 1500 ms until it is stopped
		a.findViewById(R.id.button6).performClick();
		// Automatic counting disables the button and taps every 1500 ms: 4,600 ms give 3 taps,
		// taking 5 to 8, and after stopping, 3 s add none.
		ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout1).performClick();
		assertFalse(say.isEnabled());
		idle(4600);
		assertEquals("8", yazi(a.getWindow().getDecorView(), R.id.textViewB));
		a.findViewById(R.id.button6).performClick();
		idle(3000);
		assertEquals("8", yazi(a.getWindow().getDecorView(), R.id.textViewB));
		git(a, new ZikirDunyasiActivity(), 30);
		// The day's row is updated to 100 + 5 + 3 = 108 rather than a new row being added.
		assertEquals("[0 " + ad + " 108]", gecmis().toString());

		// a reset is kept with no tap after it
		zikirmatik(a, 0);
		// A confirmed reset followed by leaving with no further tap must still store zeros for
		// both counters.
		a.findViewById(R.id.button17).performClick();
		HatimTest.evet();
		git(a, new ZikirDunyasiActivity(), 30);
		zikirmatik(a, 0);
		assertEquals("0", yazi(a.getWindow().getDecorView(), R.id.textViewB));
		assertEquals("0", yazi(a.getWindow().getDecorView(), R.id.textView17));
	}

	@Test
	public void soundAndVibrationChoicesAreSavedAndTheFreeCounterKeepsNoHistory() throws Exception {
		HolderActivity a = ev();
		View say = zikirmatik(a, -1);
		a.findViewById(R.id.button5).performClick();
		// button5 turns the sound off, so after 33 taps the player stays PREPARED.
		assertFalse(ctx.getSharedPreferences("zikirmatik", 0).getBoolean("isses", true));
		for (int i = 0; i < 33; i++)
			say.performClick();
		assertEquals(ShadowMediaPlayer.State.PREPARED, calanlar.get(calanlar.size() - 1).getState());
		// Each button4 press steps the vibration setting: one press stores factor 2, and three
		// turn vibration off.
		a.findViewById(R.id.button4).performClick();
		assertEquals(2, ctx.getSharedPreferences("zikirmatik", 0).getInt("vibratefactor", 0));
		a.findViewById(R.id.button4).performClick();
		a.findViewById(R.id.button4).performClick();
		assertFalse(ctx.getSharedPreferences("zikirmatik", 0).getBoolean("isvibrate", true));
		a.findViewById(R.id.button5).performClick();
		assertTrue(ctx.getSharedPreferences("zikirmatik", 0).getBoolean("isses", false));
		for (int i = 33; i < 99; i++)
			say.performClick();
		assertEquals("1", yazi(a.getWindow().getDecorView(), R.id.textView17));
		git(a, new ZikirDunyasiActivity(), 30);
		// 99 taps complete a round, yet the free counter writes no history.
		assertTrue(gecmis().isEmpty());
	}

	@Test
	public void zikirsAreWrittenOrTakenFromTheServerEditedRemovedAndCountedUnderTheirOwnRow() throws Exception {
		HolderActivity a = ev();
		a.startFragment(new ZikirmatikActivity(), 31);
		idle(100);
		Dialog sec = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) sec.findViewById(R.id.listView1);
		// The chooser starts with two zikirs.
		assertEquals(2, lv.getCount());
		// After button1, tapping row 1 opens a menu whose first choice writes a zikir by hand: a
		// name, 50 in editText2 and 10 in editText3.
		sec.findViewById(R.id.button1).performClick();
		lv.performItemClick(satir(lv, 1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText1)).setText("Hasbünallah");
		((EditText) d.findViewById(R.id.editText2)).setText("50");
		((EditText) d.findViewById(R.id.editText3)).setText("10");
		d.findViewById(R.id.button1).performClick();
		assertEquals(3, lv.getCount());
		// The second choice loads the server's zikirs; taking Sübhanallah adds a fourth row.
		lv.performItemClick(satir(lv, 2), 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout2).performClick();
		ListView www = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		bekle(() -> adapter(www).equals("wwwZikirAdapter"));
		assertEquals("Sübhanallah", yazi(satir(www, 0), android.R.id.text1));
		www.performItemClick(satir(www, 0), 0, 0);
		assertEquals(4, lv.getCount());

		// the written one edited, the other removed
		lv.performItemClick(satir(lv, 1), 1, 1);
		// Row 1 is the written zikir: its dialog shows 50, which is saved as 40.
		d = ShadowDialog.getLatestDialog();
		assertEquals("50", ((EditText) d.findViewById(R.id.editText2)).getText().toString());
		((EditText) d.findViewById(R.id.editText2)).setText("40");
		d.findViewById(R.id.button1).performClick();
		// imageView2 on row 0 removes that zikir, leaving three rows.
		satir(lv, 0).findViewById(R.id.imageView2).performClick();
		assertEquals(3, lv.getCount());
		SQLiteDatabase db = new ZikirVT(ctx).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT ad, imame, rotasyon, remoteId FROM zikir WHERE aktif=1 ORDER BY id", null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext())
			sb.append(c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3) + ";");
		c.close();
		// Only active rows are listed: the written zikir with remote id 0 and the server one with
		// id 1.
		assertEquals("Hasbünallah 10 40 0;Sübhanallah 33 99 1;", sb.toString());

		// each counted under its own row of the history
		sec.findViewById(R.id.button1).performClick();
		// Row 0 is chosen, and button1 is then tapped three times.
		lv.performItemClick(satir(lv, 0), 0, 0);
		for (int i = 0; i < 3; i++)
			a.findViewById(R.id.button1).performClick();
		View say = zikirmatik(a, 1);
		for (int i = 0; i < 4; i++)
			say.performClick();
		say = zikirmatik(a, 0);
		say.performClick();
		git(a, new ZikirDunyasiActivity(), 30);
		// Newest first, each zikir has its own row, each with 4.
		assertEquals("[0 Sübhanallah 4, 0 Hasbünallah 4]", gecmis().toString());
	}

	@Test
	public void theZikirWorldOpensItsFourScreensAndTheHistoryIsCleared() throws Exception {
		HolderActivity a = ev();
		// Parallel arrays: button i of the zikir world must open screen i.
		int[] dugmeler = { R.id.zikirmatikL, R.id.onlinezikirlerL, R.id.sanalhalakaL, R.id.diniL };
		Class<?>[] ekranlar = { ZikirmatikActivity.class, OnlineZikirlerActivity.class, SanalHalakaActivity.class, ZikirGecmisiActivity.class };
		for (int i = 0; i < 4; i++) {
			a.startFragment(new ZikirDunyasiActivity(), 30);
			idle(100);
			a.findViewById(dugmeler[i]).performClick();
			idle(100);
			assertEquals(ekranlar[i], ekranda(a).getClass());
		}
		SQLiteDatabase db = new ZikirVT(ctx).getWritableDatabase();
		// Two history rows are inserted directly, the second with source 2.
		db.execSQL("INSERT INTO gecmis VALUES (1, 2, 'Salavat', '01.01.2024', 0, 33)");
		db.execSQL("INSERT INTO gecmis VALUES (2, 100004, 'Allah', '02.01.2024', 2, 7)");
		git(a, new ZikirGecmisiActivity(), 32);
		ListView lv = (ListView) a.findViewById(R.id.listView1);
		// The newest row comes first, and source 2 is shown as Sanal Halaka with its date, name
		// and count.
		assertEquals("02.01.2024|Sanal Halaka|Allah|7", yazi(satir(lv, 0), R.id.textView3) + "|" + yazi(satir(lv, 0), R.id.textView4)
				+ "|" + yazi(satir(lv, 0), R.id.textView5) + "|" + yazi(satir(lv, 0), R.id.textView6));
		// Clearing and confirming must empty both the list and the table.
		a.findViewById(R.id.button1).performClick();
		evet();
		assertEquals(0, lv.getCount());
		assertTrue(gecmis().isEmpty());
	}
}
