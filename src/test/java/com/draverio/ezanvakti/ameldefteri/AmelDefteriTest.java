/*
 * Robolectric tests that drive the deed journal through its screens and check what it stores and
 * shows. Each test opens the journal through HolderActivity, AmelDefteriMainActivity,
 * AmelUyariActivity or plain Amel objects, clicks through the dialogs that ShadowDialog reports as
 * the latest, and then reads the adapter's Amel objects, the AmelListesi, AmelGecmisi and
 * SunnetListesi tables, preferences, alarms and notifications. The journal loads on worker
 * threads, so bekle alternates real sleeps with main-looper idling until a condition holds. sayi
 * reads the tables directly, and gunSec walks the period and weekday dialogs. The first test
 * relies on the wizard preference being unset, while the others set it first.
 */
package com.draverio.ezanvakti.ameldefteri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.media.AudioManager;
import android.os.Vibrator;
import com.draverio.ezanvakti.HomeScreenTest;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowMediaPlayer;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.kuran.ui.WheelView;
import com.draverio.ezanvaktiproplus.R;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The deed journal as HolderActivity (menu entry 15) and AmelDefteriMainActivity show it, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class AmelDefteriTest {

	/**
	 * One day in milliseconds (24 × 60 × 60 × 1000); tests add or subtract multiples of it from a
	 * midnight to reach neighbouring days.
	 */
	static final long GUN = 86400000L;
	Context ctx;

	@Before
	public void setUp() {
		// Fixes the default zone, so the midnights from gece, the weekday from bugun and the Date
		// hours checked later do not depend on the machine running the tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
		ctx = RuntimeEnvironment.getApplication();
		// Passes Berlin's name and coordinates to HomeScreenTest.sehirKur before each test, using
		// the shared helper.
		HomeScreenTest.sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
	}

	/**
	 * Advances the paused main looper's clock by ms and runs every task posted or delayed to fall
	 * within that span.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits for the journal's worker threads until the condition holds. */
	static void bekle(BooleanSupplier kosul) throws InterruptedException {
		// Up to 300 rounds: the real sleep lets worker threads progress, and the looper idle
		// delivers what they posted, so the wait is about 9 s of real time at most. The closing
		// assert fails the test if the condition never became true.
		for (int i = 0; i < 300 && !kosul.getAsBoolean(); i++) {
			Thread.sleep(30);
			idle(30);
		}
		assertTrue(kosul.getAsBoolean());
	}

	/**
	 * Truncates ms to midnight of its day in the default zone; every stored Tarih and every
	 * expected show date in these tests is such a midnight.
	 */
	static long gece(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Calendar counts Sunday as 1, so subtracting one gives 0 for Sunday to 6 for Saturday, the
	 * numbering the tests write into PeriodValues, such as ",3" for Wednesday.
	 */
	static int bugun() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
	}

	/** The deed list once loaded. */
	static ListView liste(View ekran) throws InterruptedException {
		// Position 0 must hold an Amel before the list counts as loaded; until then the wait keeps
		// polling.
		ListView lv = (ListView) ekran.findViewById(R.id.listView1);
		bekle(() -> lv.getAdapter().getItem(0) instanceof Amel);
		return lv;
	}

	/**
	 * Linear search by name that skips adapter entries that are not Amel; it returns -1 when no
	 * deed has that name, and tests assert on that -1 to show that a deed is gone.
	 */
	static int sira(ListView lv, String ad) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof Amel && ((Amel) lv.getAdapter().getItem(i)).getAdi().equals(ad))
				return i;
		return -1;
	}

	static Amel amel(ListView lv, String ad) {
		return (Amel) lv.getAdapter().getItem(sira(lv, ad));
	}

	/** A view of the deed's row as the list shows it. */
	static View satir(ListView lv, String ad, int id) {
		// Builds a fresh row with no convertView, so the returned view reflects the deed's state
		// at the time of the call.
		return lv.getAdapter().getView(sira(lv, ad), null, lv).findViewById(id);
	}

	/**
	 * rawQuery takes only String arguments, so each parameter is turned into text, for example a
	 * long midnight becomes its decimal digits.
	 */
	int sayi(String sql, Object... p) {
		String[] s = new String[p.length];
		for (int i = 0; i < p.length; i++)
			s[i] = "" + p[i];
		SQLiteDatabase db = new AmelVT(ctx).getReadableDatabase();
		Cursor c = db.rawQuery(sql, s);
		// Returns the first column of the first row, or -1 when the query gives no row, which
		// separates a missing history row from one holding 0.
		int n = c.moveToFirst() ? c.getInt(0) : -1;
		db.close();
		return n;
	}

	/**
	 * Each dialog step relies on the dialog it just opened being the most recently shown one.
	 */
	static Dialog son() {
		return ShadowDialog.getLatestDialog();
	}

	static void evet() {
		// Confirms the latest AlertDialog and then idles briefly so work posted by the button
		// runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
	}

	/**
	 * Finds the reminder among the scheduled alarms by its PendingIntent request code 98765; null
	 * means no reminder is set.
	 */
	ScheduledAlarm hatirlatma() {
		for (ScheduledAlarm a : shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (shadowOf(a.operation).getRequestCode() == 98765)
				return a;
		return null;
	}

	@Test
	public void journalShowsTodaysDeedsAndAddsEditsMarksAndDeletesThem() throws Exception {
		// Starts the host activity and lets its startup tasks run before opening the journal
		// fragment in it.
		HolderActivity h = Robolectric.buildActivity(HolderActivity.class).setup().get();
		idle(100);
		h.startFragment(new AmelDefteriMain(), 15);
		idle(100);
		View ekran = h.getWindow().getDecorView();
		ListView lv = liste(ekran);

		// the first run's wizard: next, then done
		Dialog w = son();
		// The wizard's forward button: the first click changes its text to the "done" string, and
		// the second closes the wizard.
		TextView ileri = (TextView) w.findViewById(R.id.textView10);
		ileri.performClick();
		assertEquals(ctx.getString(R.string.bitti), ileri.getText().toString());
		ileri.performClick();
		assertFalse(w.isShowing());
		// the wizard's demo shows the week's page from 0.6 s to 3.5 s: let it end on today's list
		idle(3500);

		// the default deeds: those of another weekday wait below today's, the new-deed row last
		int g = bugun();
		// With Sunday as 0, amel6 is due only on Monday (1) or Thursday (4), and amel16 only on
		// Friday (5), so the expected flag follows today's weekday.
		assertEquals(g == 1 || g == 4, amel(lv, ctx.getString(R.string.amel6)).isGoster());
		assertEquals(g == 5, amel(lv, ctx.getString(R.string.amel16)).isGoster());
		// The last adapter entry is the new-deed row, an Amel of type 88.
		assertEquals(88, ((Amel) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1)).getTuru());
		assertTrue(amel(lv, ctx.getString(R.string.amel9)).isGoster());

		// a new deed of the kind "other", three times on tomorrow's weekday
		int yarin = (g + 1) % 7;
		// layout2 of the new-deed row opens the deed screen; linearLayout8 picks the kind,
		// editText2 holds the name, editText3 the count, and button3 saves.
		satir(lv, ctx.getString(R.string.yeniamel), R.id.layout2).performClick();
		Dialog d = son();
		d.findViewById(R.id.linearLayout8).performClick();
		gunSec(d, yarin);
		((EditText) d.findViewById(R.id.editText2)).setText("Kitap hediye");
		((EditText) d.findViewById(R.id.editText3)).setText("3");
		d.findViewById(R.id.button3).performClick();
		bekle(() -> sira(lv, "Kitap hediye") >= 0);
		Amel yeni = amel(lv, "Kitap hediye");
		assertFalse(yeni.isGoster());
		// The only chosen weekday is tomorrow's, so the deed is hidden today and its show date is
		// tomorrow's midnight.
		assertEquals(gece(System.currentTimeMillis() + GUN + 3600000), yeni.getGosterilecekTarih().getTime());
		// The stored row carries the kind 99, the count 3, and the weekdays as a comma-led list
		// such as ",2".
		assertEquals(1, sayi("SELECT COUNT(*) FROM AmelListesi WHERE Adi=? AND Adet=3 AND Turu=99 AND PeriodValues=?", "Kitap hediye", "," + yarin));

		// edited: five times, today too; it moves up among today's deeds and its row marks it
		satir(lv, "Kitap hediye", R.id.button1).performClick();
		// button2 is clicked once to enter editing and once more to store the changes, after which
		// AmelListesi holds Adet 5.
		d.findViewById(R.id.button2).performClick();
		((EditText) d.findViewById(R.id.editText3)).setText("5");
		// Adding today's weekday makes the deed due now; the same Amel object in the adapter is
		// updated, so yeni.isGoster turns true.
		gunSec(d, g, yarin);
		d.findViewById(R.id.button2).performClick();
		assertEquals(1, sayi("SELECT COUNT(*) FROM AmelListesi WHERE Adi=? AND Adet=5", "Kitap hediye"));
		assertTrue(yeni.isGoster());
		// Marking it done writes a history row at today's midnight whose Gerceklesen equals the
		// full count of 5.
		satir(lv, "Kitap hediye", R.id.imageView1).performClick();
		assertTrue(yeni.isYapildi());
		assertEquals(5, sayi("SELECT Gerceklesen FROM AmelGecmisi WHERE AmelID=? AND Tarih=?", yeni.getId(), gece(System.currentTimeMillis())));

		// marked done: the week's history shows it; undone: gone again
		Amel salavat = amel(lv, ctx.getString(R.string.amel9));
		satir(lv, salavat.getAdi(), R.id.imageView1).performClick();
		assertTrue(salavat.isYapildi());
		// The weekly total is computed off the main thread, so the test waits for it to reach the
		// deed's count of 100.
		bekle(() -> salavat.getHaftalikYapilan() == 100);
		ViewPager p = (ViewPager) ekran.findViewById(R.id.pager1);
		// Page 1 of the pager switches the rows to the history view, where textView3 shows what
		// was done and textView2 what is required.
		p.setCurrentItem(1);
		idle(10);
		View tarih = lv.getAdapter().getView(sira(lv, salavat.getAdi()), null, lv);
		assertEquals(ctx.getString(R.string.yapilan) + " 100 " + ctx.getString(R.string.adet), ((TextView) tarih.findViewById(R.id.textView3)).getText().toString());
		assertEquals(ctx.getString(R.string.gereken) + " 100 " + ctx.getString(R.string.adet), ((TextView) tarih.findViewById(R.id.textView2)).getText().toString());
		p.setCurrentItem(0);
		idle(10);
		// Undoing removes today's history row entirely instead of leaving a row with zero.
		satir(lv, salavat.getAdi(), R.id.imageView1).performClick();
		assertFalse(salavat.isYapildi());
		assertEquals(0, sayi("SELECT COUNT(*) FROM AmelGecmisi WHERE AmelID=?", salavat.getId()));

		// deleted with its history
		satir(lv, "Kitap hediye", R.id.layout2).performClick();
		// In edit mode button4 deletes; both the deed and all its history rows disappear.
		d.findViewById(R.id.button2).performClick();
		d.findViewById(R.id.button4).performClick();
		assertEquals(-1, sira(lv, "Kitap hediye"));
		assertEquals(0, sayi("SELECT COUNT(*) FROM AmelGecmisi WHERE AmelID=?", yeni.getId()));
		assertEquals(0, sayi("SELECT COUNT(*) FROM AmelListesi WHERE ID=?", yeni.getId()));
	}

	@Test
	public void anUnnamedDeedAndAWeekWithNoDayAreToldAndTheJournalStaysOpen() throws Exception {
		// With the wizard turned off, no wizard dialog opens first, so son() returns the deed
		// screen.
		ctx.getSharedPreferences("AMELDEFTERI", 0).edit().putBoolean("wizardgosterme", true).commit();
		HolderActivity h = Robolectric.buildActivity(HolderActivity.class).setup().get();
		idle(100);
		h.startFragment(new AmelDefteriMain(), 15);
		idle(100);
		ListView lv = liste(h.getWindow().getDecorView());
		satir(lv, ctx.getString(R.string.yeniamel), R.id.layout2).performClick();
		Dialog d = son();
		d.findViewById(R.id.linearLayout8).performClick();
		((EditText) d.findViewById(R.id.editText3)).setText("3");
		// Saving without a name raises the ameladigir toast and keeps the deed screen open.
		d.findViewById(R.id.button3).performClick();
		assertEquals(ctx.getString(R.string.ameladigir), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());

		// Passing no days unticks every day; confirming then raises the enazbirgun toast, and the
		// weekday dialog stays open.
		gunSec(d);
		assertEquals(ctx.getString(R.string.enazbirgun), ShadowToast.getTextOfLatestToast());
		assertTrue(son().isShowing());
		assertFalse(h.isFinishing());
		// Neither failed save created a deed with an empty name.
		assertEquals(-1, sira(lv, ""));
	}

	/** The journal alone in AmelDefteriMainActivity, its wizard turned off. */
	ListView yalniz() throws InterruptedException {
		// Turns off the wizard before start, so the list can be read as soon as it loads.
		ctx.getSharedPreferences("AMELDEFTERI", 0).edit().putBoolean("wizardgosterme", true).commit();
		AmelDefteriMainActivity a = Robolectric.buildActivity(AmelDefteriMainActivity.class).setup().get();
		return liste(a.getWindow().getDecorView());
	}

	@Test
	public void sunnahChecklistQuranPageAndThePrayerStreak() throws Exception {
		ListView lv = yalniz();
		String sunnetler = ctx.getString(R.string.amel2);
		satir(lv, sunnetler, R.id.layout2).performClick();
		Dialog d = son();
		ListView sl = (ListView) d.findViewById(R.id.listView1);
		String[] dizi = ctx.getResources().getStringArray(R.array.sunnetler);
		// The sunnah screen lists one entry per string of the sunnetler array.
		assertEquals(dizi.length, sl.getAdapter().getCount());
		// one more, added in edit mode
		d.findViewById(R.id.button2).performClick();
		((EditText) d.findViewById(R.id.editText1)).setText("Duha namazı");
		d.findViewById(R.id.imageView2).performClick();
		assertEquals(dizi.length + 1, sayi("SELECT COUNT(*) FROM SunnetListesi"));
		d.findViewById(R.id.button2).performClick();
		// two left undone today
		sl.performItemClick(null, 0, 0);
		sl.performItemClick(null, 2, 2);
		assertEquals(2, sayi("SELECT COUNT(*) FROM SunnetListesi WHERE YapildiMi=0"));
		d.findViewById(R.id.button1).performClick();
		satir(lv, sunnetler, R.id.imageView1).performClick();
		// With dizi.length + 1 items and two undone, the done count is dizi.length − 1; it is
		// stored as Gerceklesen and shown against the total, for example 9 / 11 with ten array
		// strings.
		int yapilan = dizi.length - 1;
		assertEquals(yapilan, sayi("SELECT Gerceklesen FROM AmelGecmisi WHERE AmelID=?", amel(lv, sunnetler).getId()));
		assertEquals(yapilan + " / " + (yapilan + 2) + " " + ctx.getString(R.string.sunnet),
				((TextView) satir(lv, sunnetler, R.id.textView2)).getText().toString());

		// the Quran: the page read today picked from the pages still to read, then marked
		String kuran = ctx.getString(R.string.amel3);
		satir(lv, kuran, R.id.layout2).performClick();
		d.findViewById(R.id.linearLayout1).performClick();
		ListView sayfalar = (ListView) son().findViewById(R.id.listView1);
		// The page picker offers 605 entries labelled from "1", so position 7 is page 8.
		assertEquals(605, sayfalar.getAdapter().getCount());
		assertEquals("1", ((TextView) sayfalar.getAdapter().getView(0, null, sayfalar).findViewById(android.R.id.text1)).getText().toString());
		sayfalar.performItemClick(null, 7, 7);
		assertEquals(ctx.getString(R.string.sonokunansayfa) + " :8. " + ctx.getString(R.string.sayfa), ((TextView) d.findViewById(R.id.textView14)).getText().toString());
		d.findViewById(R.id.button1).performClick();
		satir(lv, kuran, R.id.imageView1).performClick();
		// Marking the Quran deed done stores the chosen page, 8, in GerceklesenAdet.
		assertEquals(8, sayi("SELECT GerceklesenAdet FROM AmelListesi WHERE ID=?", amel(lv, kuran).getId()));

		// the five prayers kept today: a day's streak, shown in its details, reset on request
		String namaz = ctx.getString(R.string.amel1);
		// For the prayer deed SayfaSayisi holds the streak of days: marking it done today gives 1,
		// shown on the row and in the details.
		satir(lv, namaz, R.id.imageView1).performClick();
		assertEquals(ctx.getString(R.string.kazasizgunsayisi) + " 1", ((TextView) satir(lv, namaz, R.id.textView2)).getText().toString());
		satir(lv, namaz, R.id.layout2).performClick();
		assertEquals(ctx.getString(R.string.amelnamazdayimdetay, 1), ((TextView) d.findViewById(R.id.textView1)).getText().toString());
		// button4 asks for confirmation; after yes the streak is 0 both on the Amel and in its
		// AmelListesi row (Turu 0).
		d.findViewById(R.id.button4).performClick();
		evet();
		assertEquals(0, amel(lv, namaz).getSayfaSayisi());
		assertEquals(0, sayi("SELECT SayfaSayisi FROM AmelListesi WHERE Turu=0"));
	}

	@Test
	public void settingsSetTheReminderAndItsTimeTheQuestionAndResetTheJournal() throws Exception {
		ListView lv = yalniz();
		Amel salavat = amel(lv, ctx.getString(R.string.amel9));
		// Marking a deed done first leaves a history row, so the later reset has history to clear.
		satir(lv, salavat.getAdi(), R.id.imageView1).performClick();
		// the settings button below the list
		View ayarlar = ((ViewGroup) lv.getParent()).getChildAt(2);
		ayarlar.performClick();
		Dialog d = son();

		// the time through the wheels moves the reminder
		d.findViewById(R.id.linearLayout2).performClick();
		Dialog s = son();
		((WheelView) s.findViewById(R.id.saatw)).setCurrentItem(21);
		((WheelView) s.findViewById(R.id.dkw)).setCurrentItem(30);
		s.findViewById(R.id.button1).performClick();
		assertEquals(21, ctx.getSharedPreferences("AMELDEFTERI", 0).getInt("uyarisaati", 0));
		assertEquals("21 : 30", ((TextView) d.findViewById(R.id.textView1)).getText().toString());
		Date zaman = new Date(hatirlatma().getTriggerAtMs());
		assertEquals(21, zaman.getHours());
		assertEquals(30, zaman.getMinutes());
		// The reminder is armed for the next 21:30, which lies within the coming day.
		assertTrue(zaman.getTime() > System.currentTimeMillis() && zaman.getTime() <= System.currentTimeMillis() + GUN);
		Intent i = shadowOf(hatirlatma().operation).getSavedIntent();
		assertEquals(AmelUyariActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("alarm", i.getStringExtra("olay"));

		// off: no reminder
		((CompoundButton) d.findViewById(R.id.toggleButton1)).setChecked(false);
		assertNull(hatirlatma());
		assertFalse(ctx.getSharedPreferences("AMELDEFTERI", 0).getBoolean("uyari", true));

		((EditText) d.findViewById(R.id.editText1)).setText("Bugün neler yaptın?");
		// button1 saves the question text under amelsoru in the AYARLAR preferences.
		d.findViewById(R.id.button1).performClick();
		assertEquals("Bugün neler yaptın?", ctx.getSharedPreferences("AYARLAR", 0).getString("amelsoru", ""));

		// the prayer deed off, then reset: the default deeds again, no history
		ayarlar.performClick();
		((CompoundButton) d.findViewById(R.id.toggleButton2)).setChecked(false);
		assertEquals(0, sayi("SELECT COUNT(*) FROM AmelListesi WHERE Turu=0"));
		// its reload ends before the reset starts another
		liste(lv.getRootView());
		// button3 plus confirmation resets the journal: 16 default deeds return, the prayer deed
		// among them, and the history table is empty.
		d.findViewById(R.id.button3).performClick();
		evet();
		ListView lv2 = liste(lv.getRootView());
		bekle(() -> sira(lv2, ctx.getString(R.string.amel1)) >= 0);
		assertEquals(16, sayi("SELECT COUNT(*) FROM AmelListesi"));
		assertEquals(0, sayi("SELECT COUNT(*) FROM AmelGecmisi"));
	}

	@Test
	public void reminderAsksWithItsSoundOpensTheJournalNotifiesAndRearms() throws Exception {
		ctx.getSharedPreferences("AYARLAR", 0).edit().putString("amelsoru", "Bugün Kur'an okudun mu?").commit();
		ctx.getSharedPreferences("AMELDEFTERI", 0).edit().putInt("uyarisaati", 22).putInt("uyaridk", 15).commit();
		List<ShadowMediaPlayer> calanlar = new ArrayList<ShadowMediaPlayer>();
		// Every media source reports a 500 ms duration, and each created player's shadow is
		// recorded so the test can see what played.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> calanlar.add(shadow));
		Intent alarm = new Intent(ctx, AmelUyariActivity.class).putExtra("olay", "alarm");

		AmelUyariActivity a = Robolectric.buildActivity(AmelUyariActivity.class, alarm).setup().get();
		// The reminder shows the stored question and starts playing a sound.
		assertEquals("Bugün Kur'an okudun mu?", ((TextView) a.findViewById(R.id.textView1)).getText().toString());
		assertEquals(ShadowMediaPlayer.State.STARTED, calanlar.get(0).getState());
		// re-armed through the day's alarms
		Date zaman = new Date(hatirlatma().getTriggerAtMs());
		assertEquals(22, zaman.getHours());
		assertEquals(15, zaman.getMinutes());
		assertEquals(AmelUyariActivity.class.getName(), shadowOf(hatirlatma().operation).getSavedIntent().getComponent().getClassName());
		// the journal opens
		a.findViewById(R.id.button1).performClick();
		assertEquals(AmelDefteriMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());

		// on vibrate, with vibration chosen: it vibrates; unanswered, a notification after three minutes
		((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		ctx.getSharedPreferences("AYARLAR", 0).edit().putInt("sessizdeneyap", 1).commit();
		a = Robolectric.buildActivity(AmelUyariActivity.class, alarm).setup().get();
		assertEquals(800, shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(1, calanlar.size());
		// 181 s passes the three-minute limit: the reminder closes and posts notification 33 with
		// the question as its text.
		idle(181000);
		assertTrue(a.isFinishing());
		Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(33);
		assertEquals("Bugün Kur'an okudun mu?", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// "don't remind": the next one closes at once
		a = Robolectric.buildActivity(AmelUyariActivity.class, alarm).setup().get();
		((CompoundButton) a.findViewById(R.id.toggleButton)).setChecked(true);
		assertFalse(ctx.getSharedPreferences("AMELDEFTERI", 0).getBoolean("uyari", true));
		a = Robolectric.buildActivity(AmelUyariActivity.class, alarm).setup().get();
		assertTrue(a.isFinishing());
		assertNull(a.findViewById(R.id.textView1));
	}

	/**
	 * Saves a deed named "Deneme" with the given kind, period, weekdays and count; SonSoru and
	 * KitapBaslangicTarihi are set to the epoch.
	 */
	Amel yeni(int turu, int periyot, String gunler, int adet) {
		Amel a = new Amel(ctx);
		a.setAdi("Deneme");
		a.setTuru(turu);
		a.setPeriyot(periyot);
		a.setPeriyotValues(gunler);
		a.setAdet(adet);
		a.setSonSoru(new Date(0));
		a.setKitapBaslangicTarihi(new Date(0));
		a.saveMe();
		return a;
	}

	/** n done on each of the days from today back, today included. */
	void gecmis(Amel a, int gunSayisi, int n) {
		// Each row gets Hedef 0 and a midnight i days back, with i starting at 0, so 40 days means
		// today and the 39 days before it.
		SQLiteDatabase db = new AmelVT(ctx).getWritableDatabase();
		for (int i = 0; i < gunSayisi; i++) {
			ContentValues v = new ContentValues();
			v.put("AmelID", a.getId());
			v.put("Gerceklesen", n);
			v.put("Hedef", 0);
			v.put("Tarih", gece(System.currentTimeMillis()) - i * GUN);
			db.insert("AmelGecmisi", null, v);
		}
		db.close();
	}

	@Test
	public void dueDaysFollowTheWeekdaysAndThePeriodsTotalsUpToYesterday() throws Exception {
		long bugun = gece(System.currentTimeMillis());
		int g = bugun();
		// Due today and five days ahead, so it is shown now.
		Amel a = yeni(99, 0, "," + g + "," + (g + 5) % 7, 1);
		a.init();
		assertTrue(a.isGoster());
		// on another weekday only: shown from that day on
		a.setPeriyotValues("," + (g + 5) % 7);
		a.init();
		assertFalse(a.isGoster());
		// With only the weekday five days ahead chosen, the show date is the midnight five days
		// from today.
		assertEquals(bugun + 5 * GUN, a.getGosterilecekTarih().getTime());

		// weekly from Sunday, monthly from the 1st: due while what was done up to yesterday is short
		gecmis(a, 40, 1);
		// One deed done each day: a week from Sunday has g days before today, and a month has
		// DAY_OF_MONTH − 1 days. On a Wednesday (g = 3), a count of 3 is met and hides the deed,
		// while 4 is short and shows it.
		int[][] donem = {{Amel.PERIYOT_HAFTALIK, g}, {Amel.PERIYOT_AYLIK, Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1}};
		for (int[] p : donem) {
			a.setPeriyot(p[0]);
			a.setAdet(p[1]);
			a.init();
			assertFalse("" + p[0], a.isGoster());
			a.setAdet(p[1] + 1);
			a.init();
			assertTrue("" + p[0], a.isGoster());
		}
	}

	@Test
	public void historyTotalsCountTheChosenDaysAndTheRowsOfEachPeriod() throws Exception {
		// Chosen days Monday, Wednesday and Friday, three each; 41 days of 2 give a total of 82.
		Amel a = yeni(99, 0, ",1,3,5", 3);
		gecmis(a, 41, 2);
		a.init();
		bekle(() -> a.getTumYapilan() == 82);
		// the chosen days so far this week (from Sunday) and this month
		Calendar c = Calendar.getInstance();
		// Walks back 31 days from today, counting chosen weekdays within this month (i < d) and
		// this week (i < g, with g 1-based, so today counts when it is chosen).
		int g = c.get(Calendar.DAY_OF_WEEK), d = c.get(Calendar.DAY_OF_MONTH), hafta = 0, ay = 0;
		for (int i = 0; i < 31; i++, c.add(Calendar.DATE, -1))
			if (",1,3,5".contains("" + (c.get(Calendar.DAY_OF_WEEK) - 1))) {
				ay += i < d ? 1 : 0;
				hafta += i < g ? 1 : 0;
			}
		assertEquals(3 * hafta, a.getHaftalikHedef());
		assertEquals(3 * ay, a.getAylikHedef());
		// Every day since Sunday, today included, has a history row of 2, so the weekly done is 2
		// × g.
		assertEquals(2 * g, a.getHaftalikYapilan());
		assertEquals(2 * d, a.getAylikYapilan());

		// a monthly deed's month: its target, what was done since the 1st
		Amel m = yeni(99, Amel.PERIYOT_AYLIK, ",", 4);
		gecmis(m, 41, 1);
		m.init();
		bekle(() -> m.getTumYapilan() == 41);
		assertEquals(4, m.getAylikHedef());
		assertEquals(d, m.getAylikYapilan());
	}

	@Test
	public void prayerStreakGrowsDayByDayAndStartsOverAfterAMissedDay() throws Exception {
		long bugun = gece(System.currentTimeMillis());
		Amel a = yeni(Amel.TUR_NAMAZ, 0, ",0,1,2,3,4,5,6", 1);
		// editMe stores the streak of 5; with SonSoru yesterday, init keeps it, since no day was
		// missed.
		a.setSayfaSayisi(5);
		a.editMe();
		a.setSonSoru(new Date(bugun - GUN));
		a.init();
		assertEquals(5, a.getSayfaSayisi());
		assertFalse(a.isYapildi());
		// doMe raises the streak to 6 and moves SonSoru to today; unDoMe restores 5 and yesterday.
		a.doMe();
		assertTrue(a.isYapildi());
		assertEquals(6, sayi("SELECT SayfaSayisi FROM AmelListesi WHERE ID=? AND SonSoru=?", a.getId(), bugun));
		a.unDoMe();
		assertEquals(5, sayi("SELECT SayfaSayisi FROM AmelListesi WHERE ID=? AND SonSoru=?", a.getId(), bugun - GUN));
		// a day left out: back to 0
		a.setSonSoru(new Date(bugun - 2 * GUN));
		a.init();
		assertEquals(0, a.getSayfaSayisi());
		assertEquals(0, sayi("SELECT SayfaSayisi FROM AmelListesi WHERE ID=?", a.getId()));
	}

	/** Through the period list's weekday choice of the open deed screen d, only the days given. */
	static void gunSec(Dialog d, int... gunler) {
		// linearLayout1 opens the period list, whose first entry leads to the weekday choice.
		d.findViewById(R.id.linearLayout1).performClick();
		ListView pl = (ListView) son().findViewById(R.id.listView1);
		pl.getAdapter().getView(0, null, pl).findViewById(android.R.id.text1).performClick();
		Dialog gd = son();
		ListView gl = (ListView) gd.findViewById(R.id.listView1);
		// Clicks only the days whose state differs from the one wanted, so calling it with no days
		// unticks every chosen day.
		for (int i = 0; i < 7; i++) {
			boolean ister = false;
			for (int x : gunler)
				ister |= x == i;
			// the mark of a chosen day: okey; of another, an empty bitmap
			boolean var = ((BitmapDrawable) ((ImageView) gl.getAdapter().getView(i, null, gl).findViewById(R.id.imageView1)).getDrawable()).getBitmap() != null;
			if (ister != var)
				gl.performItemClick(null, i, i);
		}
		// button1 confirms the weekday choice, which returns to the deed screen or, with no day
		// chosen, raises a toast.
		gd.findViewById(R.id.button1).performClick();
	}
}
