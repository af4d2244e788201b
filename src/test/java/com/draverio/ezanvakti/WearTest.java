/*
 * Drives the watch link end to end under Robolectric: the phone's DataSyncListenerService puts a
 * city's two days of times at /EzanVaktiPro/Vakit, and the dinleyici field collects every DataMap
 * so tests can read what was sent. WatchListenerService, WatchMainActivity and the analog face are
 * then checked against those maps, or against maps that the gonder helpers put directly. setUp
 * fixes the zone to Istanbul, sets up Berlin as city 1 and registers the collector. tearDown
 * undoes all three and releases every service that bagla bound. Expected times come from
 * HomeScreenTest's hesapla, evaluated for today and tomorrow.
 */
package com.draverio.ezanvakti;

import static com.draverio.ezanvakti.HomeScreenTest.bekle;
import static com.draverio.ezanvakti.HomeScreenTest.hesapla;
import static com.draverio.ezanvakti.HomeScreenTest.sehirKur;
import static com.draverio.ezanvakti.HomeScreenTest.yazi;
import static com.draverio.ezanvakti.HomeScreenTest.yarin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.View;

import com.draverio.ezanvakti.util.HicriHesap.HicriHesaplayici;
import com.draverio.ezanvaktiproplus.R;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/** Wear: the phone's sync, the watch's listener, screen and face, over the stand-in data layer. */
@RunWith(RobolectricTestRunner.class)
public class WearTest {

	/**
	 * Key suffixes for the six times; each is paired with BUGUN_ or YARIN_, and index i matches
	 * SAATLER[i].
	 */
	static final String[] VAKITLER = {"IMSAK", "GUNES", "OGLE", "IKINDI", "AKSAM", "YATSI"};
	/**
	 * Watch screen fields for the six times, in the same order as VAKITLER, so gosterilen lines up
	 * with saatler and hesapla.
	 */
	static final int[] SAATLER = {R.id.wimsakvakti, R.id.wgunesvakti, R.id.woglevakti, R.id.wikindivakti, R.id.waksamvakti, R.id.wyatsivakti};

	Context ctx;
	/** What the data layer hands on: every DataMap put at /EzanVaktiPro/Vakit. */
	List<DataMap> gonderilen = new ArrayList<DataMap>();
	/**
	 * Appends each changed item's DataMap in arrival order, so index 0 is the first sync and the
	 * last index is the latest.
	 */
	DataApi.DataListener dinleyici = e -> {
		for (DataEvent d : e)
			gonderilen.add(DataMapItem.fromDataItem(d.getDataItem()).getDataMap());
	};
	/**
	 * Every service that bagla started; tearDown unbinds and destroys each one so no listener
	 * outlives its test.
	 */
	List<ServiceController<? extends Service>> servisler = new ArrayList<ServiceController<? extends Service>>();

	/**
	 * Captured when the instance is built, before setUp replaces the default, so tearDown can put
	 * the real zone back.
	 */
	TimeZone saatDilimi = TimeZone.getDefault();

	@Before
	public void setUp() {
		// A fixed zone keeps the HH:mm strings and the midnight-based maps of gonder independent
		// of the machine running the tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
		ctx = RuntimeEnvironment.getApplication();
		// City slot 1 is Berlin, the name the watch tests expect to see synced.
		sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		Wearable.DataApi.addListener(null, dinleyici);
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(saatDilimi);
		Wearable.DataApi.removeListener(null, dinleyici);
		for (ServiceController<? extends Service> s : servisler)
			s.unbind().destroy();
	}

	/** A listener service as the data layer starts it: created and bound. */
	<T extends Service> T bagla(Class<T> c) {
		// The BIND_LISTENER action is the one a wearable listener is bound with; create then bind
		// runs the service's start-up before the test waits on gonderilen.
		ServiceController<T> s = Robolectric.buildService(c, new Intent("com.google.android.gms.wearable.BIND_LISTENER")).create().bind();
		servisler.add(s);
		return s.get();
	}

	/**
	 * Formats the six times of one day (BUGUN or YARIN) from a sent map in the default zone; a
	 * missing key reads as 0 and formats as the epoch, so it shows up as a mismatch rather than an
	 * exception.
	 */
	static List<String> saatler(DataMap m, String gun) {
		List<String> s = new ArrayList<String>();
		for (String v : VAKITLER)
			s.add(new SimpleDateFormat("HH:mm").format(new Date(m.getLong(gun + "_" + v, 0))));
		return s;
	}

	/**
	 * Reads the six time fields off the watch screen in VAKITLER order.
	 */
	static List<String> gosterilen(View ekran) {
		List<String> s = new ArrayList<String>();
		for (int id : SAATLER)
			s.add(yazi(ekran, id));
		return s;
	}

	@Test
	public void phoneSendsTheCitysTimesOnConnectingAndOnWearUpdate() throws Exception {
		bagla(DataSyncListenerService.class);
		// Binding alone must trigger the first send.
		bekle(() -> gonderilen.size() == 1);
		sehirKur(ctx, 1, "KONYA", 37.8746f, 32.4932f, 0);
		// After slot 1 is switched to Konya, the WEAR_UPDATE broadcast must make the phone send
		// again, giving a second map.
		ctx.sendBroadcast(new Intent("com.draverio.ezanvakti.WEAR_UPDATE"));
		bekle(() -> gonderilen.size() == 2);

		DataMap m = gonderilen.get(1);
		assertEquals("KONYA", m.getString("SEHIR", null));
		assertEquals(1, m.getInt("LOCAL", 0));
		assertEquals(Arrays.asList(hesapla(37.8746f, 32.4932f, new Date())), saatler(m, "BUGUN"));
		assertEquals(Arrays.asList(hesapla(37.8746f, 32.4932f, yarin())), saatler(m, "YARIN"));
		// The expected Hijri line is day, month name and year, with the 1-based month turned into
		// an index into the hicriaylar array.
		HicriHesaplayici h = new HicriHesaplayici(Calendar.getInstance(), 0, ctx);
		assertEquals(h.getHijriDay() + " " + ctx.getResources().getStringArray(R.array.hicriaylar)[h.getHijriMonth() - 1] + " " + h.getHijriYear(),
				m.getString("HICRI", null));
	}

	@Test
	public void watchListenerStoresTheTimesAndTellsTheWatch() throws Exception {
		bagla(WatchListenerService.class);
		bagla(DataSyncListenerService.class);
		bekle(() -> gonderilen.size() == 1);
		// Gives the watch listener 100 ms to store the received map before the checks.
		HomeScreenTest.idle(100);

		DataMap m = gonderilen.get(0);
		SharedPreferences ezan = ctx.getSharedPreferences("EZAN", 0);
		assertEquals("BERLIN", ezan.getString("sehir", null));
		// The watch stores each key in lower case; the default of 1 makes a missing stored key
		// fail, even if the sent value were 0.
		for (String gun : new String[] {"BUGUN", "YARIN"})
			for (String v : VAKITLER)
				assertEquals(m.getLong(gun + "_" + v, 0), ezan.getLong((gun + "_" + v).toLowerCase(Locale.ROOT), 1));
		// Besides storing the times, the listener must have sent a DATA_GELDI broadcast.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.draverio.ezanvakti.DATA_GELDI".equals(i.getAction())));
	}

	@Test
	public void watchScreenAsksThePhoneAndShowsTimesAndCountdown() throws Exception {
		// the phone has sent before the watch listened: the watch has nothing yet
		bagla(DataSyncListenerService.class);
		// Waiting for the send before binding the watch listener means the watch misses the first
		// map, which is why the screen starts empty.
		bekle(() -> gonderilen.size() == 1);
		bagla(WatchListenerService.class);

		ActivityController<WatchMainActivity> c = Robolectric.buildActivity(WatchMainActivity.class).create();
		View ekran = c.get().getWindow().getDecorView();
		// Before start, the screen shows its placeholders: the connect prompt, and -- for each
		// time.
		assertEquals("Connect to Host", yazi(ekran, R.id.wSehirb));
		assertEquals("--", yazi(ekran, R.id.wimsakvakti));

		// Once resumed, the screen gets the times; the wait ends when the city field reads BERLIN.
		c.start().resume().visible();
		bekle(() -> yazi(ekran, R.id.wSehirb).equals("BERLIN"));
		assertEquals(Arrays.asList(hesapla(52.52f, 13.405f, new Date())), gosterilen(ekran));

		// the countdown runs to the next time, after Yatsı to the next İmsak
		DataMap m = gonderilen.get(gonderilen.size() - 1);
		// The default target is tomorrow's İmsak, taken as today's plus 24 hours, for when every
		// time of today has passed.
		long simdi = System.currentTimeMillis(), sonraki = m.getLong("BUGUN_IMSAK", 0) + 86400000L;
		// Walking from Yatsı back to İmsak, each time still to come overwrites sonraki, so the
		// earliest future one remains; with times at 05:00, 11:00 and 15:00 and now 13:00, it ends
		// on 15:00.
		for (int i = 5; i >= 0; i--)
			if (m.getLong("BUGUN_" + VAKITLER[i], 0) >= simdi)
				sonraki = m.getLong("BUGUN_" + VAKITLER[i], 0);
		// The countdown reads hours:minutes; converting both sides to whole minutes allows a
		// one-minute tolerance for truncation and for the seconds between screen and test.
		String[] kalan = yazi(ekran, R.id.wlblKalanSure).split(":");
		long dakika = Integer.parseInt(kalan[0]) * 60 + Integer.parseInt(kalan[1]);
		assertTrue(dakika + " / " + (sonraki - simdi) / 60000, Math.abs(dakika - (sonraki - simdi) / 60000) <= 1);
		c.pause().stop().destroy();
	}

	@Test
	public void watchScreenShowsTheSecondDayOnceTheFirstIsOver() {
		bagla(WatchListenerService.class);
		// With kaydir -1440 every time moves back one day: BUGUN is yesterday, and YARIN is today
		// at the plain times.
		gonder(-1440); // sent yesterday: its second day is today
		HomeScreenTest.idle(100);
		View ekran = Robolectric.buildActivity(WatchMainActivity.class).setup().get().getWindow().getDecorView();
		assertEquals("BERLIN", yazi(ekran, R.id.wSehirb));
		// The screen must take YARIN because all of BUGUN is past; 300 to 1170 minutes after
		// today's midnight gives 05:00 to 19:30.
		assertEquals(Arrays.asList("05:00", "06:30", "11:00", "15:00", "18:00", "19:30"), gosterilen(ekran));
	}

	@Test
	public void aDaySentWithoutTheNextIsStillTaken() {
		bagla(WatchListenerService.class);
		// Only BUGUN keys are put (gunSayisi 1), each 40 minutes late.
		gonder(40, 1);
		HomeScreenTest.idle(100);
		Calendar g = Calendar.getInstance();
		g.set(Calendar.HOUR_OF_DAY, 5);
		g.set(Calendar.MINUTE, 40);
		g.set(Calendar.SECOND, 0);
		g.set(Calendar.MILLISECOND, 0);
		// Today's İmsak must still be stored: 300 + 40 minutes after midnight is 05:40.
		assertEquals(g.getTimeInMillis(), ctx.getSharedPreferences("EZAN", 0).getLong("bugun_imsak", 0));
	}

	/** The face with the stored times on a black 320 px watch screen, interactive or ambient. */
	static Bitmap ciz(CanvasWatchFaceService.Engine e, boolean ambient) {
		// The mode is switched before drawing, so the same engine renders either look.
		e.onAmbientModeChanged(ambient);
		Bitmap b = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// A black background makes any white that the face draws countable by kenarYazisi.
		c.drawColor(Color.BLACK);
		e.onDraw(c, new Rect(0, 0, 320, 320));
		return b;
	}

	/** White text and marks on the rim, where the face writes the prayers. */
	static int kenarYazisi(Bitmap b) {
		int n = 0;
		for (int x = 0; x < 320; x++)
			for (int y = 0; y < 320; y++) {
				// Distance from the centre of the 320 px square; only the ring between 110 and 160
				// px counts, and only near-white pixels with every channel above 200.
				double r = Math.hypot(x - 160, y - 160);
				int p = b.getPixel(x, y);
				if (r > 110 && r < 160 && Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200)
					n++;
			}
		return n;
	}

	/** A day as the phone puts it, the times minutes after midnight, moved on by kaydir minutes. */
	static void gonder(int kaydir) {
		// Two days, the usual send.
		gonder(kaydir, 2);
	}

	/** The same, with today alone when gunSayisi is 1 (the phone had no next day). */
	static void gonder(int kaydir, int gunSayisi) {
		// Midnight of today in the default zone, the base that every time is added to.
		Calendar g = Calendar.getInstance();
		g.set(Calendar.HOUR_OF_DAY, 0);
		g.set(Calendar.MINUTE, 0);
		g.set(Calendar.SECOND, 0);
		g.set(Calendar.MILLISECOND, 0);
		PutDataMapRequest r = PutDataMapRequest.create("/EzanVaktiPro/Vakit");
		r.getDataMap().putString("SEHIR", "BERLIN");
		// Minutes after midnight: 300 is 05:00, 390 is 06:30, 660 is 11:00, 900 is 15:00, 1080 is
		// 18:00 and 1170 is 19:30.
		int[] dakika = {300, 390, 660, 900, 1080, 1170};
		for (int i = 0; i < 6; i++)
			for (int gun = 0; gun < gunSayisi; gun++) {
				// The GUN key (the day's midnight) is rewritten with the same value on every pass
				// of i; day 1 is 86,400,000 ms later.
				r.getDataMap().putLong((gun == 0 ? "BUGUN_" : "YARIN_") + "GUN", g.getTimeInMillis() + gun * 86400000L);
				// For example, YARIN_OGLE with kaydir 40 is midnight + 86,400,000 + (660 + 40) ×
				// 60,000 ms, which is tomorrow at 11:40.
				r.getDataMap().putLong((gun == 0 ? "BUGUN_" : "YARIN_") + VAKITLER[i], g.getTimeInMillis() + gun * 86400000L + (dakika[i] + kaydir) * 60000L);
			}
		Wearable.DataApi.putDataItem(null, r.asPutDataRequest());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void faceDrawsTheSyncedTimesOnItsRim() throws Exception {
		// the watch's clock at noon (a zone of that hour); the day's times 05:00 to 19:30 come from the phone
		int saat = (int) (System.currentTimeMillis() / 3600000 % 24);
		// Etc/GMT zones have inverted signs: at 15 UTC this picks Etc/GMT+3, which is UTC-3 and
		// reads 12; at 08 UTC it picks Etc/GMT-4, which is UTC+4 and also reads 12.
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT" + (saat > 12 ? "+" + (saat - 12) : "-" + (12 - saat))));
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the hands' clock (the framework's) is the real one
		bagla(WatchListenerService.class);
		gonder(0);
		HomeScreenTest.idle(100);

		// onCreate, onPropertiesChanged and onVisibilityChanged(true) are called before drawing,
		// as for a face that is shown.
		EzanAnalogWatchFaceService face = Robolectric.setupService(EzanAnalogWatchFaceService.class);
		CanvasWatchFaceService.Engine e = face.onCreateEngine();
		e.onCreate(null);
		e.onPropertiesChanged(new Bundle());
		e.onVisibilityChanged(true);
		// Interactive and ambient frames, drawn from the same engine and the same stored times.
		Bitmap etkin = ciz(e, false), ortam = ciz(e, true);
		Bitmap png = Bitmap.createBitmap(640, 320, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(png);
		c.drawBitmap(etkin, 0, 0, null);
		c.drawBitmap(ortam, 320, 0, null);
		// Both frames side by side are written to target/watchface.png; the assertions do not read
		// the file.
		try (FileOutputStream o = new FileOutputStream(new File("target/watchface.png"))) {
			png.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		// Interactive mode must put white on the rim, and ambient mode none.
		assertTrue(kenarYazisi(etkin) > 0);
		assertEquals(0, kenarYazisi(ortam));

		// other times from the phone draw another rim
		Bitmap once = ciz(e, false);
		// New times, 40 minutes later, are stored after the frame once was drawn; the next
		// interactive frame must differ from it.
		gonder(40);
		HomeScreenTest.idle(100);
		assertFalse(once.sameAs(ciz(e, false)));
		// The engine is hidden, then destroyed, before the test ends.
		e.onVisibilityChanged(false);
		e.onDestroy();
	}
}
