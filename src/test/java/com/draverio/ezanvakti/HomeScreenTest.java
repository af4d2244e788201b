/*
 * Robolectric tests that drive HolderActivity's home screen and check what it shows against values
 * the test works out itself. Those values are either a city's stored table read from the VAKITLER
 * preferences, or times computed by PrayTime for a place. ortam runs before each test: it starts
 * StubServer, pins the default time zone to Istanbul and renames the network types. sehirKur then
 * writes a city slot into SEHIRLER, and only after that does baslat build the activity and let the
 * main looper run. Work the screen does on other threads is awaited with bekle, and the static
 * helpers here are shared with the other screens' tests.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.draverio.ezanvakti.util.Hazine;
import com.draverio.ezanvakti.util.HavaDurumu;
import com.draverio.ezanvakti.util.HazineHelper;
import com.draverio.ezanvakti.util.HicriHesap.HicriHesaplayici;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.Vakit;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.VakitleriYukleyici;
import com.draverio.ezanvakti.util.WeatherHelper2;
import com.draverio.ezanvakti.util.calculation.CalculationSetting;
import com.draverio.ezanvakti.util.calculation.PrayTime;
import com.draverio.ezanvaktiproplus.R;
import com.draverio.stub.StubServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The home screen's jobs, run as HolderActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * SAATLER, SATIRLAR and ADLAR are parallel by index, so index i is the same prayer in the time
	 * views, the row layouts and the preference key suffixes. gosterilen, tablo and the highlight
	 * check all depend on this shared order.
	 */
	static final int[] SAATLER = {R.id.ImsakT, R.id.GunesT, R.id.OgleT, R.id.IkindiT, R.id.AksamT, R.id.YatsiT};
	static final int[] SATIRLAR = {R.id.ImsakL, R.id.GunesL, R.id.OgleL, R.id.IkindiL, R.id.AksamL, R.id.YatsiL};
	public static final String[] ADLAR = {"IMSAK", "GUNES", "OGLE", "IKINDI", "AKSAM", "YATSI"};

	/**
	 * Set fresh by setUp before each test, after ortam has prepared the environment.
	 */
	Context ctx;
	/**
	 * Builds the day part of the table keys and parses date-time strings back into Dates for the
	 * countdown.
	 */
	ParseUtil pu = new ParseUtil();

	@Before
	public void setUp() {
		// ortam is static and public so that KutuphaneTest can start from the same environment.
		ctx = ortam();
	}

	/** What the screens' tests start from: the stub server, Istanbul's time zone, the device's network names. */
	public static Application ortam() {
		StubServer.start();
		// The default zone is what SimpleDateFormat, Calendar and hesapla's UTC offset read, so it
		// keeps the test's expected times in step with the screen's.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
		Application c = RuntimeEnvironment.getApplication();
		// Runs after getApplication, because the ConnectivityManager it patches belongs to this
		// application.
		agAdlari(c);
		return c;
	}

	/** Robolectric's networks (mobile data connected) get the type names a device gives them. */
	static void agAdlari(Context c) {
		// Wi-Fi networks get "WIFI" and every other type gets "MOBILE". The name is written into
		// the private mTypeName field because NetworkInfo offers no setter for it.
		for (NetworkInfo n : ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			ReflectionHelpers.setField(n, "mTypeName", n.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
	}

	/** City slot n at the place, with its table from the server for id > 0, else computed by ISNA, Hanafi. */
	public static void sehirKur(Context c, int n, String ad, float lat, float lon, int id) {
		// Uses commit rather than apply so the values are written before an activity built right
		// afterwards reads them.
		c.getSharedPreferences("AYARLAR", 0).edit().putBoolean("localizedinit", true).commit();
		// Every key of slot n carries the prefix "sehir" + n; for example, n = 2 gives sehir2lat
		// and sehir2sehirid. methodid ISNA and juristic 1 match what hesapla sets up, so a
		// computed city and hesapla agree.
		c.getSharedPreferences("SEHIRLER", 0).edit().putString("sehir" + n + "sehiradi", ad).putFloat("sehir" + n + "lat", lat)
				.putFloat("sehir" + n + "lon", lon).putInt("sehir" + n + "sehirid", id).putString("sehir" + n + "countrycode", "XX")
				.putBoolean("sehir" + n + "isauto", false).putInt("sehir" + n + "methodid", CalculationSetting.METHOD_ISNA).putInt("sehir" + n + "methoddisplayid", 1)
				.putInt("sehir" + n + "juristic", 1).commit();
	}

	/** PrayTime's six times (sunset left out) for the place on that day, as sehirKur sets a computed city. */
	public static String[] hesapla(float lat, float lon, Date gun) {
		PrayTime p = new PrayTime();
		p.setCalcMethod(CalculationSetting.METHOD_ISNA);
		p.setAsrJuristic(p.Hanafi);
		p.setAdjustHighLats(p.AngleBased);
		// Seven zero tunings mean no minute offsets are added to any of PrayTime's times.
		p.tune(new int[7]);
		Calendar c = Calendar.getInstance();
		c.setTime(gun);
		TimeZone tz = TimeZone.getDefault();
		// The offset is taken for the current instant, not for gun, and turned from milliseconds
		// into hours; for example, Istanbul's +3 h gives 3.0.
		ArrayList<String> t = p.getPrayerTimes(c, lat, lon, tz.getOffset(new Date().getTime()) / 3600000.0);
		// PrayTime returns seven entries; dropping index 4 (sunset) leaves the six in ADLAR order,
		// with Aksam at 5 and Yatsi at 6.
		return new String[] {t.get(0), t.get(1), t.get(2), t.get(3), t.get(5), t.get(6)};
	}

	static HolderActivity baslat() {
		// setup takes the activity through create, start and resume; the 200 ms idle then runs
		// what the screen posted to the main looper.
		HolderActivity a = Robolectric.buildActivity(HolderActivity.class).setup().get();
		idle(200);
		return a;
	}

	static void idle(long ms) {
		// Advances Robolectric's main-looper clock and runs tasks that fall due; no real time
		// passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String yazi(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The six times on screen, in ADLAR order, taken from the views listed in SAATLER.
	 */
	static String[] gosterilen(View ekran) {
		String[] s = new String[6];
		for (int i = 0; i < 6; i++)
			s[i] = yazi(ekran, SAATLER[i]);
		return s;
	}

	/** The table's six times for the day, as "HH:mm". */
	String[] tablo(String dosya, Date gun) {
		// dosya is the preference file of one city's table, for example VAKITLER for slot 1 or
		// VAKITLER2 for slot 2.
		SharedPreferences t = ctx.getSharedPreferences(dosya, 0);
		String[] s = new String[6];
		for (int i = 0; i < 6; i++)
			s[i] = t.getString(pu.parseTarihforVakitToString(gun) + "-" + ADLAR[i], "").substring(11, 16);
		return s;
	}

	static Date yarin() {
		// Exactly 24 hours from now, which is also the day the date pager's next page shows.
		return new Date(System.currentTimeMillis() + 86400000L);
	}

	/** Waits for a worker thread of the screen until the condition holds. */
	static void bekle(java.util.function.BooleanSupplier kosul) throws InterruptedException {
		// Runs at most 100 rounds, about 10 s in total. Each round sleeps in real time so worker
		// threads can progress, then idles the looper so the results they post reach the views.
		// The final assert fails if the condition still does not hold.
		for (int i = 0; i < 100 && !kosul.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle(100);
		}
		assertTrue(kosul.getAsBoolean());
	}

	/**
	 * The next time, once its minutes left do not turn in the next 10 s: a screen and its test
	 * each read the clock to count them.
	 */
	static Vakit dakikasiDonmeyen(Context c) throws InterruptedException {
		Vakit v;
		// The remainder is the part of a minute left before the minute count turns; under 10 s,
		// the loop waits and reads again. For example, 125 s left gives 125000 % 60000 = 5000 <
		// 10000, so it sleeps about 6 s until the remainder wraps to near 59000.
		while (((v = new VakitHelper(c).getSonrakiVakit()).getVakitSaati().getTime() - System.currentTimeMillis()) % 60000 < 10000)
			Thread.sleep(1000);
		return v;
	}

	/** The page of the pager that is on screen. */
	static View sayfa(ViewPager p) {
		// ViewPager lays its pages side by side, so the page on screen is the child whose left
		// edge equals the pager's scroll offset.
		for (int i = 0; i < p.getChildCount(); i++)
			if (p.getChildAt(i).getLeft() == p.getScrollX())
				return p.getChildAt(i);
		// Reached when no child starts at the scroll offset, for example in the middle of a smooth
		// scroll.
		throw new AssertionError("no page on screen");
	}

	@Test
	public void tableCityShowsTheServersTimesCountdownDatesAndWeather() throws Exception {
		// A positive id (9206) makes slot 1 a table city, so its times come from the server rather
		// than PrayTime.
		sehirKur(ctx, 1, "ANKARA", 39.9334f, 32.8597f, 9206);
		// Loads Ankara's table into VAKITLER before the activity exists, so the screen reads it on
		// start.
		assertTrue(new VakitleriYukleyici(ctx).VakitleriGetir("TURKIYE", "ANKARA", 9206, 1));
		View ekran = baslat().getWindow().getDecorView();
		Date simdi = new Date();
		// The expected times are read from the same VAKITLER file the screen uses.
		String[] bugun = tablo("VAKITLER", simdi);
		assertEquals(Arrays.asList(bugun), Arrays.asList(gosterilen(ekran)));

		// the current time is the last one passed, Yatsı before İmsak; the countdown runs to the next
		String saat = new SimpleDateFormat("HH:mm").format(simdi);
		// Starts at 5, so before today's İmsak the current time is Yatsı.
		int aktif = 5;
		// "HH:mm" strings compare lexically in time order, so the last time not after now wins.
		// For example, at 14:05 with Öğle at 13:10 and İkindi at 16:30, aktif is 2.
		for (int i = 0; i < 6; i++)
			if (bugun[i].compareTo(saat) <= 0)
				aktif = i;
		// Only the active row's background shares its constant state with the vakita drawable;
		// every other row must differ.
		for (int i = 0; i < 6; i++)
			assertEquals(i == aktif, ekran.findViewById(SATIRLAR[i]).getBackground().getConstantState()
					== ctx.getResources().getDrawable(R.drawable.vakita).getConstantState());
		// True only when Yatsı has really passed, as opposed to the default 5 used before İmsak.
		boolean yatsidanSonra = aktif == 5 && bugun[5].compareTo(saat) <= 0;
		// After Yatsı the next time is tomorrow's İmsak from tomorrow's entries. Before İmsak it
		// is today's İmsak, and otherwise it is the next time of today.
		String sonraki = yatsidanSonra ? tablo("VAKITLER", yarin())[0] : bugun[aktif == 5 ? 0 : aktif + 1];
		// The target is built as the date string plus "HH:mm:00", so the integer division
		// truncates the minutes left toward zero.
		long dakika = (pu.parseStringtoDateforFile(pu.parseTarihforVakitToString(yatsidanSonra ? yarin() : simdi) + " " + sonraki + ":00").getTime() - simdi.getTime()) / 60000;
		int ilk = Integer.parseInt(yazi(ekran, R.id.saatOnluk) + yazi(ekran, R.id.saatBirlik));
		int ikinci = Integer.parseInt(yazi(ekran, R.id.dkOnluk) + yazi(ekran, R.id.dkBirlik));
		// When saatBilgi shows the hour label, the digits are hours and minutes; for example, 02
		// and 15 give 135. Otherwise the first pair alone is taken as minutes.
		long sayac = yazi(ekran, R.id.saatBilgi).equals(ctx.getString(R.string.saat)) ? ilk * 60 + ikinci : ilk;
		// One minute of slack covers the screen and the test reading the clock at different
		// moments.
		assertTrue(sayac + " / " + dakika, Math.abs(sayac - dakika) <= 1);

		ViewPager tarih = (ViewPager) ekran.findViewById(R.id.tarihPager);
		// A correction of 0 matches a fresh install with no hicriduzeltme set.
		HicriHesaplayici h = new HicriHesaplayici(Calendar.getInstance(), 0, ctx);
		// The MMMMMM pattern prints the full month name in the default locale.
		assertEquals(new SimpleDateFormat("dd MMMMMM yyyy").format(simdi), yazi(sayfa(tarih), R.id.textView2));
		// hicriaylar starts at index 0 while Hijri months start at 1, hence the - 1.
		assertEquals(h.getHijriDay() + " " + ctx.getResources().getStringArray(R.array.hicriaylar)[h.getHijriMonth() - 1] + " " + h.getHijriYear(),
				yazi(sayfa(tarih), R.id.textView1));

		// paging the date strip moves the day
		tarih.setCurrentItem(1, false);
		// Page 1 of the date strip is tomorrow, and the time views follow it.
		idle(100);
		assertEquals(Arrays.asList(tablo("VAKITLER", yarin())), Arrays.asList(gosterilen(ekran)));
		assertEquals(new SimpleDateFormat("dd MMMMMM yyyy").format(yarin()), yazi(sayfa(tarih), R.id.textView2));

		// the weather of today from the server (kept in the cache as it came)
		ViewPager hava = (ViewPager) ekran.findViewById(R.id.havaPager);
		// The weather pager only becomes visible once the screen's weather work has finished.
		bekle(() -> hava.getVisibility() == View.VISIBLE);
		// weather.json in the cache dir holds the server's answer. The screen shows the first
		// forecast's TempMax as the current degree, so that value is compared.
		JSONObject sunucu = new JSONObject(new String(Files.readAllBytes(new File(ctx.getCacheDir(), "weather.json").toPath()), "UTF-8"));
		assertEquals("" + sunucu.getJSONArray("Forecasts").getJSONObject(0).getInt("TempMax"), yazi(hava, R.id.suanDerece));
	}

	/** The highs of the days that the weather service gives the city, as the app asks for them. */
	static String yuksekler(String sehir, String ulke) throws Exception {
		// Asks for five days in metric units and XML mode, with the city and country joined by a
		// comma.
		try (InputStream in = new URL("http://api.openweathermap.org/data/2.5/forecast/daily?q=" + sehir + "," + ulke + "&mode=xml&units=metric&cnt=5").openStream()) {
			// The \A delimiter reads the whole stream as one token. The first replaceAll keeps
			// only the integer part of each max attribute plus a space, so max="12.4" becomes "12
			// ". The second removes the final space and anything after it, leaving for example "12
			// 14 9 10 11".
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next().replaceAll(".*?max=\"(-?\\d+)[^\"]*\"", "$1 ").replaceAll(" [^ ]*$", "");
		}
	}

	@Test
	public void cityOfTheOlderStoreShowsTheWeatherOfItsNameAndCountry() throws Exception {
		// Berlin's table is loaded into VAKITLER under the id 10260, without a sehirKur slot.
		assertTrue(new VakitleriYukleyici(ctx).VakitleriGetir("ALMANYA", "BERLIN", 10260, 1));
		View ekran = baslat().getWindow().getDecorView();
		ViewPager hava = (ViewPager) ekran.findViewById(R.id.havaPager);
		bekle(() -> hava.getVisibility() == View.VISIBLE);
		String berlin = yuksekler("BERLIN", "ALMANYA");
		// The shown degree must be the first day's high that the service gives for the same name
		// and country.
		assertEquals(berlin.split(" ")[0], yazi(hava, R.id.suanDerece));

		// another city has days of its own; a city the service does not know has none
		HavaDurumu h = new WeatherHelper2().getWeatherCity("TURKIYE", "İZMİR", true);
		String izmir = yuksekler("IZMIR", "TR");
		assertEquals(izmir, h.getBirinciH() + " " + h.getIkinciH() + " " + h.getUcuncuH() + " " + h.getDorduncuH() + " " + h.getBesinciH());
		assertNotEquals(berlin, izmir);
		// A city the service has no forecast for gives null rather than a weather object.
		assertNull(new WeatherHelper2().getWeatherCity("ALMANYA", "ATLANTIS", true));
	}

	@Test
	public void computedCityShowsPrayTimesForItsPlaceAndMethod() {
		// An id of 0 makes the slot a computed city, so no table is loaded.
		sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		View ekran = baslat().getWindow().getDecorView();
		// Compares with hesapla for the same place and day, so the screen must use ISNA with the
		// Hanafi asr method.
		assertEquals(Arrays.asList(hesapla(52.52f, 13.405f, new Date())), Arrays.asList(gosterilen(ekran)));
		// methoddisplayid 1 in sehirKur selects entry 1 of yontemler as the method name on the
		// city page.
		assertEquals(ctx.getResources().getStringArray(R.array.yontemler)[1], yazi(sayfa((ViewPager) ekran.findViewById(R.id.sehirPager)), R.id.aeksi));
	}

	@Test
	public void cityPagerSwitchesTheActiveCityAndItsTimes() throws Exception {
		// Slot 0 is computed (id 0), slot 1 has Ankara's table, and slot 2 points at Berlin's id
		// 10260.
		sehirKur(ctx, 0, "KONYA", 37.8746f, 32.4932f, 0);
		sehirKur(ctx, 1, "ANKARA", 39.9334f, 32.8597f, 9206);
		sehirKur(ctx, 2, "BERLIN", 52.52f, 13.405f, 10260);
		// Only slot 1's table is loaded beforehand; slot 2's must be fetched by the screen.
		assertTrue(new VakitleriYukleyici(ctx).VakitleriGetir("TURKIYE", "ANKARA", 9206, 1));
		// City 2's country, name and id go into ULKE under keys ending in 2; city 1 uses the same
		// keys without a suffix.
		ctx.getSharedPreferences("ULKE", 0).edit().putString("ulke2", "ALMANYA").putString("sehir2", "BERLIN").putInt("sehirid2", 10260).commit();
		View ekran = baslat().getWindow().getDecorView();
		ViewPager sehirler = (ViewPager) ekran.findViewById(R.id.sehirPager);
		// The city pager has one page for each of the three slots.
		assertEquals(3, sehirler.getAdapter().getCount());
		assertEquals(Arrays.asList(tablo("VAKITLER", new Date())), Arrays.asList(gosterilen(ekran)));

		// city 2's table is missing: the screen loads both cities' tables, each under its own keys
		sehirler.setCurrentItem(2, false);
		idle(100);
		// Moving the pager stores the page index as aktifsehir, which defaults to 1 when missing.
		assertEquals(2, ctx.getSharedPreferences("AYARLAR", 0).getInt("aktifsehir", 1));
		// VAKITLER2 gets a guncelleme value once the screen has fetched slot 2's table.
		bekle(() -> !ctx.getSharedPreferences("VAKITLER2", 0).getString("guncelleme", "").isEmpty());
		bekle(() -> ctx.getSharedPreferences("ULKE", 0).getInt("sehirid2", 0) == 10260);
		// Fetching city 2 leaves slot 1's unsuffixed id in ULKE untouched.
		assertEquals(9206, ctx.getSharedPreferences("ULKE", 0).getInt("sehirid", 0));

		sehirler.setCurrentItem(0, false);
		idle(100);
		// Slot 0 has no table, so its times must match PrayTime's for Konya.
		assertEquals(Arrays.asList(hesapla(37.8746f, 32.4932f, new Date())), Arrays.asList(gosterilen(ekran)));
		assertTrue(yazi(sayfa(sehirler), R.id.textView1).endsWith("(GPS)"));

		sehirler.setCurrentItem(2, false);
		idle(100);
		// Back on slot 2, the times come from VAKITLER2, the file fetched above.
		assertEquals(Arrays.asList(tablo("VAKITLER2", new Date())), Arrays.asList(gosterilen(ekran)));
		assertEquals("BERLIN", yazi(sayfa(sehirler), R.id.textView1));
	}

	@Test
	public void esmaCardHolyDayAndHadithButton() {
		sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		// Raises the Hijri correction from 0 until today counts as a holy day, meaning
		// checkIfHolyDay is no longer negative.
		int duzeltme = 0;
		while (new HicriHesaplayici(Calendar.getInstance(), duzeltme, ctx).checkIfHolyDay() < 0)
			duzeltme++;
		// The non-negative result indexes dinigunler, the list the screen takes the holy day's
		// name from.
		int gun = new HicriHesaplayici(Calendar.getInstance(), duzeltme, ctx).checkIfHolyDay();
		// The correction is stored as a string under hicriduzeltme, so the screen lands on the
		// same holy day.
		ctx.getSharedPreferences("AYARLAR", 0).edit().putString("hicriduzeltme", "" + duzeltme).putInt("vaktinhadisiid", 1).commit();
		Hazine hadis = new Hazine();
		hadis.setMessage("Ameller niyetlere göredir.");
		// Saves one hadith through HazineHelper so the hadith screen has a message to show.
		assertTrue(new HazineHelper(ctx).Kaydet(new ArrayList<Hazine>(Arrays.asList(hadis))));
		HolderActivity a = baslat();
		View ekran = a.getWindow().getDecorView();

		assertEquals(View.VISIBLE, ekran.findViewById(R.id.kandilTv).getVisibility());
		assertEquals(ctx.getResources().getStringArray(R.array.dinigunler)[gun], yazi(ekran, R.id.kandilTv));

		// a new day's name: the one after the last read (none yet, index 0)
		assertTrue(yazi(ekran, R.id.textView2).startsWith(ctx.getResources().getStringArray(R.array.esmabaslik)[1]));
		ekran.findViewById(R.id.button1).performClick();
		// Five seconds of looper time let the card finish showing before its visibility is read.
		idle(5000);
		assertEquals(View.VISIBLE, ekran.findViewById(R.id.esmaLayout).getVisibility());
		// Opening the card stores the name's index as the last one read.
		assertEquals(1, ctx.getSharedPreferences("AYARLAR", 0).getInt("sonesmaid", 0));

		ekran.findViewById(R.id.button3).performClick();
		// button3 starts the hadith screen through an intent, which is taken from the activity's
		// queue here.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(HazineGosterenActivity.class.getName(), i.getComponent().getClassName());
		HazineGosterenActivity h = Robolectric.buildActivity(HazineGosterenActivity.class, i).setup().get();
		// The hadith screen, built from that intent, shows the saved message.
		assertEquals("Ameller niyetlere göredir.", yazi(h.getWindow().getDecorView(), R.id.textView2));
	}
}
