/*
 * Robolectric tests of the prayer alarms and what they trigger. Boot and date-change broadcasts
 * set the day's alarms, each under its own request code. Alarms in notification mode silence the
 * ringer, post notifications and schedule a restoring alarm. The full-screen activity plays its
 * sounds one after another, and the Friday screen switches the ringer mode. setUp gets the context
 * from HomeScreenTest and hooks player creation so every media player lands in calanlar. The
 * static helpers read the shadow alarm and notification managers, and BackgroundViewsTest reuses
 * alarmlar. Expected values come from the real current time, so alarms whose time has already
 * passed are expected to be missing.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.widget.TextView;

import com.draverio.ezanvakti.util.EzanAlarmManager;
import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.Hazine;
import com.draverio.ezanvakti.util.HazineHelper;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.VakitleriYukleyici;
import com.draverio.ezanvaktiproplus.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The day's alarms and what fires from them: the full-screen and notification prayer alerts, Friday silence. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	/**
	 * One minute in milliseconds, used to turn minute offsets into trigger times and back.
	 */
	static final long DK = 60000;
	Context ctx;
	SharedPreferences ayar;
	AudioManager am;
	/**
	 * Static so the creation lambda can reach it. It is cleared in every setUp, so its indexes
	 * count only the players made in the current test.
	 */
	static List<ShadowMediaPlayer> calanlar = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
		ayar = ctx.getSharedPreferences("AYARLAR", 0);
		am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		// Sounds of 500 ms let the full-screen test finish the first sound by idling 600 ms.
		calanlariTopla(500);
	}

	/** From now on each media player made is added to calanlar, its sounds lasting ms. */
	static void calanlariTopla(int ms) {
		calanlar.clear();
		// Every data source reports a duration of ms and no preparation delay, so prepare
		// completes at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(ms, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> calanlar.add(shadow));
	}

	/** Saves a message for each prayer time v: "Söz v", from "Kaynak v". */
	static void sozler(Context c) {
		ArrayList<Hazine> hazineler = new ArrayList<Hazine>();
		// One saying per prayer, numbered 1 to 5 with sunrise skipped, all of type 1.
		for (int v = 1; v <= 5; v++) {
			Hazine h = new Hazine();
			h.setTur(1);
			h.setVakit(v);
			h.setMessage("Söz " + v);
			h.setKaynak("Kaynak " + v);
			hazineler.add(h);
		}
		assertTrue(new HazineHelper(c).Kaydet(hazineler));
	}

	/** The scheduled alarms by their request code. */
	static Map<Integer, ScheduledAlarm> alarmlar() {
		Map<Integer, ScheduledAlarm> m = new HashMap<Integer, ScheduledAlarm>();
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Keyed by PendingIntent request code; if two alarms shared a code, only the later one
		// would be kept.
		for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms())
			m.put(shadowOf(a.operation).getRequestCode(), a);
		return m;
	}

	/** The first scheduled alarm of the codes given that is not for sunrise (which silences nothing). */
	static ScheduledAlarm ilk(int... kodlar) {
		for (int k : kodlar) {
			ScheduledAlarm a = alarmlar().get(k);
			// Codes are tried in the order given. A code with no alarm, because its time has
			// passed, is skipped, as is an alarm whose vakitSirasi is 2.
			if (a != null && shadowOf(a.operation).getSavedIntent().getIntExtra("vakitSirasi", 0) != 2)
				return a;
		}
		// Fails the test when none of the codes has a usable alarm.
		throw new AssertionError("no alarm");
	}

	static Notification bildirim(int id) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns null when nothing is posted under that id, which the tests use to assert that no
		// notification was posted.
		return shadowOf(nm).getNotification(id);
	}

	@Test
	public void bootSchedulesTheDaysAlarmsOnceADayAndStartsTheServices() throws Exception {
		HomeScreenTest.sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		// Setting kurmagunu to now marks the alarms as already set today, so the direct
		// alarmlariKur call below must schedule nothing.
		ayar.edit().putBoolean("imsakuyarionoff", true).putString("ogleuyarisuresi", "20").putBoolean("ishud", true)
				.putLong("kurmagunu", System.currentTimeMillis()).commit();
		// already set today: nothing more
		new EzanAlarmManager().alarmlariKur(ctx);
		assertTrue(alarmlar().isEmpty());

		ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(ctx, EzanVaktiBootupReceiver.class));
		// Scheduling is awaited by polling until the journal alarm, code 98765, shows up.
		HomeScreenTest.bekle(() -> alarmlar().containsKey(98765));
		VakitHelper vh = new VakitHelper(ctx);
		Gun b = vh.getBugun(), y = vh.getTarihtekiVakit(HomeScreenTest.yarin());
		// Each row holds the request code, the prayer time, the minutes before it and the expected
		// vakitSirasi. An offset of 0 is the prayer-time alarm; the noon offset of 20 comes from
		// ogleuyarisuresi set above.
		Object[][] beklenen = {
				{545325, b.getImsak(), 0, 1}, {545326, b.getGunes(), 0, 2}, {545327, b.getOgle(), 0, 3},
				{545328, b.getIkindi(), 0, 4}, {545329, b.getAksam(), 0, 5}, {545330, b.getYatsi(), 0, 6},
				{545331, b.getImsak(), 45, 1}, {545332, b.getGunes(), 30, 2}, {545333, b.getOgle(), 20, 3},
				{545334, b.getIkindi(), 45, 4}, {545335, b.getAksam(), 45, 5}, {545336, b.getYatsi(), 45, 6},
				{545338, y.getImsak(), 0, 1}, {545339, y.getGunes(), 0, 2}, {545340, y.getOgle(), 0, 3}, {545341, y.getImsak(), 45, 1}};
		Map<Integer, ScheduledAlarm> m = alarmlar();
		for (Object[] e : beklenen) {
			// For example, imsak at 05:00 with offset 45 triggers at 04:15.
			long t = ((Date) e[1]).getTime() - (Integer) e[2] * DK;
			ScheduledAlarm a = m.get(e[0]);
			// A time already past today must have no alarm at all.
			if (t < System.currentTimeMillis()) {
				assertNull("past " + e[0], a);
				continue;
			}
			assertEquals("" + e[0], t, a.getTriggerAtMs());
			Intent i = shadowOf(a.operation).getSavedIntent();
			// Offset 0 opens the adhan screen; any warning offset opens the warning screen.
			assertEquals((Integer) e[2] == 0 ? EzanOkuyanActivity.class.getName() : UyariVerenActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(e[3], i.getIntExtra("vakitSirasi", 0));
			assertEquals(t, i.getLongExtra("saat", 0));
		}
		// the deed journal's reminder at 23:00, today or tomorrow
		long amel = m.get(98765).getTriggerAtMs() - System.currentTimeMillis();
		// The journal alarm must fall within the next 24 hours.
		assertTrue(amel > 0 && amel <= 86400000L);
		assertEquals(23, new Date(m.get(98765).getTriggerAtMs()).getHours());

		List<String> servisler = new ArrayList<String>();
		// Empties the queue of started services so all of them can be checked.
		for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			servisler.add(s.getComponent().getClassName());
		assertTrue(servisler.toString(), servisler.contains(HUDService.class.getName()) && servisler.contains(WidgetService.class.getName())
				&& servisler.contains(DummyWidgetUpdaterService.class.getName()));
	}

	@Test
	public void staleTableIsFetchedAgainBeforeTheAlarmsAndNotificationModeSendsBroadcasts() throws Exception {
		HomeScreenTest.sehirKur(ctx, 1, "ANKARA", 39.9334f, 32.8597f, 9206);
		assertTrue(new VakitleriYukleyici(ctx).VakitleriGetir("TURKIYE", "ANKARA", 9206, 1));
		SharedPreferences vakitler = ctx.getSharedPreferences("VAKITLER", 0);
		// An old update stamp marks the downloaded table as out of date.
		vakitler.edit().putString("guncelleme", "2020-01-01 00:00:00").commit();
		ayar.edit().putBoolean("notifonly", true).commit();

		ctx.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED).setClass(ctx, EzanVaktiBootupReceiver.class));
		// The receiver writes kurmagunu after scheduling, so its appearance means the work is
		// done.
		HomeScreenTest.bekle(() -> ayar.getLong("kurmagunu", 0) > 0);
		// Stamps in yyyy-MM-dd form compare as strings in date order, so any stamp after 2020
		// sorts above "2020".
		assertTrue(vakitler.getString("guncelleme", "").compareTo("2020") > 0);
		assertFalse(new VakitHelper(ctx).isOutOfDate());
		ScheduledAlarm a = ilk(545325, 545326, 545327, 545328, 545329, 545330, 545338, 545339, 545340);
		// In notification mode the alarm fires a broadcast with tip 1 instead of opening a screen;
		// tip 2 is used further down for a warning.
		assertTrue(shadowOf(a.operation).isBroadcast());
		Intent i = shadowOf(a.operation).getSavedIntent();
		assertEquals("com.draverio.ezanvakti.NOTIFICATION_ALERT", i.getAction());
		assertEquals(1, i.getIntExtra("tip", 0));
	}

	@Test
	public void staleTableOfTheOlderSetupStartsTheDownloadServiceWhichFetchesItAgain() throws Exception {
		// a city of the older store (ULKE), as its download leaves it
		assertTrue(new VakitleriYukleyici(ctx).VakitleriGetir("TURKIYE", "ANKARA", 9206, 1));
		SharedPreferences vakitler = ctx.getSharedPreferences("VAKITLER", 0);
		vakitler.edit().putString("guncelleme", "2020-01-01 00:00:00").commit();
		// Only constructing VakitHelper is needed: with a stale table it starts the download
		// service.
		new VakitHelper(ctx);
		Intent servis = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(VakitYuklemeServisi.class.getName(), servis.getComponent().getClassName());
		// The service is built from the very intent that was started and is waited on until it
		// stops itself.
		VakitYuklemeServisi s = Robolectric.buildService(VakitYuklemeServisi.class, servis).create().get();
		HomeScreenTest.bekle(() -> shadowOf(s).isStoppedBySelf());
		assertFalse(new VakitHelper(ctx).isOutOfDate());
	}

	@Test
	public void notificationModePrayerTimeSilencesNotifiesAndWarningCountsDown() throws Exception {
		HomeScreenTest.sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		sozler(ctx);
		ayar.edit().putBoolean("notifonly", true).putBoolean("vakitsessiz", true).putBoolean("isvaktinde", true).putBoolean("cumatakip", false)
				.putBoolean("imsakuyarionoff", true).commit();
		for (int k = 1; k <= 5; k++)
			ayar.edit().putInt("sessizsure" + k, 10 + k).commit();
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		new EzanAlarmManager().alarmlariKur(ctx);

		// The sunrise code 545326 is left out; past times are skipped by ilk.
		ScheduledAlarm a = ilk(545325, 545327, 545328, 545329, 545330, 545338, 545340);
		Intent alarm = shadowOf(a.operation).getSavedIntent();
		int sira = alarm.getIntExtra("vakitSirasi", 0);
		// the alarm goes off at its time
		alarm.putExtra("saat", System.currentTimeMillis());
		// Cleared so the widget check below sees only broadcasts caused by this alarm.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		new AlarmReceiver().onReceive(ctx, alarm);

		assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
		ScheduledAlarm donus = alarmlar().get(88888);
		// Adding half a minute before dividing rounds to the nearest minute.
		long sure = (donus.getTriggerAtMs() - System.currentTimeMillis() + DK / 2) / DK;
		// The silence keys skip sunrise. vakitSirasi 1 uses sessizsure1 (11 minutes), 3 uses
		// sessizsure2 (12), and 5 uses sessizsure4 (14).
		assertEquals(10 + (sira > 2 ? sira - 1 : sira), sure);
		Intent don = shadowOf(donus.operation).getSavedIntent();
		assertEquals("Don", don.getStringExtra("action"));
		// Running the restoring alarm's intent through CumaAyarActivity puts the ringer back to
		// normal.
		Robolectric.buildActivity(CumaAyarActivity.class, don).create();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());

		assertEquals(sira, ayar.getInt("okunansonvakit", 0));
		assertEquals(VaktindeKilService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		Notification n = bildirim(sira);
		Gun b = new VakitHelper(ctx).getBugun();
		Date[] saatler = {b.getImsak(), b.getGunes(), b.getOgle(), b.getIkindi(), b.getAksam(), b.getYatsi()};
		assertEquals(new ParseUtil().parseVakitToString(saatler[sira - 1], true) + " " + alarm.getStringExtra("vakitAdi") + " " + ctx.getString(R.string.ezanivakti),
				n.extras.getString(Notification.EXTRA_TITLE));
		// The sayings also skip sunrise, so vakitSirasi 1 shows "Söz 1" and vakitSirasi 4 shows
		// "Söz 3".
		assertEquals("Söz " + (sira > 1 ? sira - 1 : 1), n.extras.getString(Notification.EXTRA_TEXT));
		Intent hazine = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(HazineGosterenActivity.class.getName(), hazine.getComponent().getClassName());
		HazineGosterenActivity h = Robolectric.buildActivity(HazineGosterenActivity.class, hazine).setup().get();
		assertEquals(n.extras.getString(Notification.EXTRA_TEXT), ((TextView) h.findViewById(R.id.textView2)).getText().toString());
		boolean widget = false;
		for (Intent yayin : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			widget |= "com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATE".equals(yayin.getAction());
		assertTrue(widget);

		// the warning: minutes left to the next time
		HomeScreenTest.dakikasiDonmeyen(ctx);
		Intent uyari = new Intent("com.draverio.ezanvakti.NOTIFICATION_ALERT").putExtra("tip", 2).putExtra("vakitSirasi", 1)
				.putExtra("vakitAdi", "İmsak").putExtra("saat", System.currentTimeMillis());
		new AlarmReceiver().onReceive(ctx, uyari);
		// Integer division drops the part minute and the +1 rounds it up. For example, 14.3
		// minutes left gives 14 + 1 = 15.
		long kalan = (new VakitHelper(ctx).getSonrakiVakit().getVakitSaati().getTime() - System.currentTimeMillis()) / DK + 1;
		// Warnings are posted under id 10 plus vakitSirasi: 11 here, 14 for the afternoon warning
		// below.
		assertEquals("İmsak vaktine " + kalan + " dk kaldı", bildirim(11).extras.getString(Notification.EXTRA_TITLE));

		// with voice only the sound plays and nothing is posted; an alarm over an hour late does nothing
		ayar.edit().putBoolean("notifonlyvoice", true).commit();
		// putExtra changes uyari itself, so the later call also carries vakitSirasi 4.
		new AlarmReceiver().onReceive(ctx, uyari.putExtra("vakitSirasi", 4));
		assertNull(bildirim(14));
		// The last player made by this call must be playing, which stands in for the notification.
		assertEquals(ShadowMediaPlayer.State.STARTED, calanlar.get(calanlar.size() - 1).getState());
		// the user's sound file is gone: the notification comes instead
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/yok.mp3"), new IOException("yok"));
		ayar.edit().putInt("ikindiuyarisesi", 20).putString("ikindiuyarisesipath", "/sdcard/yok.mp3").commit();
		new AlarmReceiver().onReceive(ctx, uyari);
		assertTrue(bildirim(14).extras.getString(Notification.EXTRA_TITLE).startsWith("İmsak vaktine "));
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		// Exactly 61 minutes late, just past the one-hour limit, so nothing may be posted.
		new AlarmReceiver().onReceive(ctx, alarm.putExtra("saat", System.currentTimeMillis() - 61 * DK));
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void fullScreenPrayerTimePlaysTheAdhanThenItsPrayerAndCloses() throws Exception {
		HomeScreenTest.sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		ayar.edit().putBoolean("ezanduasi", true).putBoolean("is24", true).commit();
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		new EzanAlarmManager().alarmlariKur(ctx);
		ScheduledAlarm a = ilk(545325, 545327, 545328, 545329, 545330, 545338, 545340);
		Intent alarm = shadowOf(a.operation).getSavedIntent();
		int sira = alarm.getIntExtra("vakitSirasi", 0);

		EzanOkuyanActivity e = Robolectric.buildActivity(EzanOkuyanActivity.class, alarm).setup().get();
		assertEquals(alarm.getStringExtra("vakitAdi"), ((TextView) e.findViewById(R.id.textView1)).getText().toString());
		assertEquals(new ParseUtil().parseVakitToString(new Date(a.getTriggerAtMs()), true) + " " + ctx.getString(R.string.ezanivakti),
				((TextView) e.findViewById(R.id.textView2)).getText().toString());
		assertEquals(sira, ayar.getInt("okunansonvakit", 0));
		// Right after setup, exactly one player exists and it is playing the adhan.
		assertEquals(1, calanlar.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, calanlar.get(0).getState());
		// the adhan ends, its prayer follows; stop and close
		HomeScreenTest.idle(600);
		assertEquals(2, calanlar.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, calanlar.get(1).getState());
		// button2 must stop the prayer's player and finish the screen.
		e.findViewById(R.id.button2).performClick();
		assertEquals(ShadowMediaPlayer.State.STOPPED, calanlar.get(1).getState());
		assertTrue(e.isFinishing());

		// a sunrise alarm reads no adhan
		calanlar.clear();
		// A copy of the alarm intent with vakitSirasi changed to 2 must create no player.
		Robolectric.buildActivity(EzanOkuyanActivity.class, new Intent(alarm).putExtra("vakitSirasi", 2)).setup();
		assertTrue(calanlar.isEmpty());
	}

	@Test
	public void fridaySilenceSetsAndRestoresTheRinger() {
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// SESSIZ with tip CUMA switches a normal ringer to vibrate.
		Robolectric.buildActivity(CumaAyarActivity.class, new Intent(ctx, CumaAyarActivity.class).putExtra("action", "SESSIZ").putExtra("tip", "CUMA")).create();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
		// Don restores the ringer mode carried in durum.
		Robolectric.buildActivity(CumaAyarActivity.class, new Intent(ctx, CumaAyarActivity.class).putExtra("action", "Don").putExtra("durum", AudioManager.RINGER_MODE_NORMAL)).create();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
	}
}
