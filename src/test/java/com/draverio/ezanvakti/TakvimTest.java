/*
 * Tests three list screens of HolderActivity: the timetable, the religious days and the Hijri
 * calendar. Each test opens a fragment through liste, which starts it and idles half a second
 * before reading listView1. satir then builds rows from the adapter, and every label is compared
 * with a value computed separately from the VAKITLER preferences, ParseUtil and HicriHesaplayici.
 * renk reads a cell's plain background colour to check highlighting. Hijri month names come from
 * the hicriaylar array loaded in setUp and are indexed by month minus one.
 */
package com.draverio.ezanvakti;

import static com.draverio.ezanvakti.HomeScreenTest.ADLAR;
import static com.draverio.ezanvakti.HomeScreenTest.baslat;
import static com.draverio.ezanvakti.HomeScreenTest.idle;
import static com.draverio.ezanvakti.HomeScreenTest.sehirKur;
import static com.draverio.ezanvakti.HomeScreenTest.yazi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvakti.util.HicriHesap.HicriHesaplayici;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.VakitleriYukleyici;
import com.draverio.ezanvaktiproplus.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The timetable, the religious days and the Hijri calendar, as HolderActivity shows them. */
@RunWith(RobolectricTestRunner.class)
public class TakvimTest {

	/**
	 * The six time columns of a timetable row. Index k pairs with ADLAR[k] in the timetable test,
	 * and index 5 is Yatsı there.
	 */
	static final int[] SUTUNLAR = {R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8};

	Context ctx;
	ParseUtil pu = new ParseUtil();
	String[] hicriAylar;

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
		hicriAylar = ctx.getResources().getStringArray(R.array.hicriaylar);
	}

	static ListView liste(HolderActivity a, android.support.v4.app.Fragment f, int id) {
		a.startFragment(f, id);
		// Half a second of looper time lets the fragment lay out its list before listView1 is
		// looked up.
		idle(500);
		return (ListView) a.findViewById(R.id.listView1);
	}

	static View satir(ListView lv, int i) {
		// getView with a null convertView inflates a new row on each call, so rows that are off
		// screen can be checked too.
		return lv.getAdapter().getView(i, null, lv);
	}

	static int renk(View v) {
		// Returns 0 when the background is missing or is not a plain ColorDrawable, because
		// instanceof is false for null.
		return v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : 0;
	}

	@Test
	public void timetableListsThirtyDaysOfTheTableWithHijriDatesGreyPastAndTheCurrentPrayer() throws Exception {
		sehirKur(ctx, 1, "ANKARA", 39.9334f, 32.8597f, 9206);
		// The same -1 is passed to HicriHesaplayici below, so the expected Hijri dates use the
		// same correction as the screen.
		ctx.getSharedPreferences("AYARLAR", 0).edit().putString("hicriduzeltme", "-1").commit();
		assertTrue(new VakitleriYukleyici(ctx).VakitleriGetir("TURKIYE", "ANKARA", 9206, 1));
		ListView lv = liste(baslat(), new VakitListesiActivity(), 46);
		assertEquals(30, lv.getAdapter().getCount());

		SharedPreferences t = ctx.getSharedPreferences("VAKITLER", 0);
		Date simdi = new Date();
		// Zero-padded 24-hour strings order correctly with compareTo; for example "09:05" sorts
		// before "13:40".
		String saat = new SimpleDateFormat("HH:mm").format(simdi);
		for (int i = 0; i < 30; i++) {
			// Keys "0" to "29" map a row index to its date string. Characters 0-4, 5-7 and 8-10
			// hold the year, month and day, which are rearranged into day.month.year for
			// parseBaseStringtoDate.
			String gun = t.getString("" + i, "");
			View v = satir(lv, i);
			String[] saatler = new String[6];
			for (int k = 0; k < 6; k++) {
				saatler[k] = t.getString(gun + "-" + ADLAR[k], "").substring(11, 16);
				assertEquals(saatler[k], yazi(v, SUTUNLAR[k]));
			}
			assertEquals(gun.substring(8, 10), yazi(v, R.id.textView1));
			Calendar c = Calendar.getInstance();
			c.setTime(pu.parseBaseStringtoDate(gun.substring(8, 10) + "." + gun.substring(5, 7) + "." + gun.substring(0, 4)));
			HicriHesaplayici h = new HicriHesaplayici(c, -1, ctx);
			assertEquals(String.format("%02d", h.getHijriDay()) + " " + hicriAylar[h.getHijriMonth() - 1], yazi(v, R.id.textView9));

			// today's row: grey once Yatsı has passed, the current prayer (Yatsı before İmsak) marked
			boolean gecti = i == 0 && saatler[5].compareTo(saat) <= 0;
			assertEquals(gecti ? Color.parseColor("#cbcbcb") : Color.BLACK, ((TextView) v.findViewById(R.id.textView1)).getCurrentTextColor());
			// Starts at 5 so that before the day's first time, Yatsı is the current prayer.
			// Otherwise the loop keeps the last time already reached. For example, at "14:00" with
			// Öğle at "13:10" and İkindi at "16:30", aktif becomes 2.
			int aktif = 5;
			for (int k = 0; k < 6; k++)
				if (saatler[k].compareTo(saat) <= 0)
					aktif = k;
			for (int k = 0; k < 6; k++)
				assertEquals(i == 0 && k == aktif ? Color.parseColor("#107a87") : 0, renk(v.findViewById(SUTUNLAR[k])));
		}
	}

	@Test
	public void oldSetupComputedCityTimetableUsesTheCityNotTheLastMapFix() {
		// an old setup: city 1 computed at its place (glat/glon), the last map fix elsewhere (lat/lon)
		ctx.getSharedPreferences("AYARLAR", 0).edit().putBoolean("isdiyanet", false).commit();
		ctx.getSharedPreferences("ULKE", 0).edit().putString("ulke", "ALMANYA").putString("sehir", "BERLIN")
				.putString("glat", "52.52").putString("glon", "13.405").putString("lat", "21.42").putString("lon", "39.82").commit();
		// VakitHelper computes today's times from the same preferences. The row's first, third and
		// sixth columns must match its İmsak, Öğle and Yatsı.
		VakitHelper vh = new VakitHelper(ctx);
		String[] bugun = {pu.parseVakitToString(vh.getBugun().getImsak(), true), pu.parseVakitToString(vh.getBugun().getOgle(), true),
				pu.parseVakitToString(vh.getBugun().getYatsi(), true)};
		View v = satir(liste(baslat(), new VakitListesiActivity(), 46), 0);
		assertEquals(Arrays.asList(bugun), Arrays.asList(yazi(v, R.id.textView3), yazi(v, R.id.textView5), yazi(v, R.id.textView8)));
	}

	@Test
	public void religiousDaysListEachYearsDaysSortedWithTheirDatesAndDaysLeft() {
		sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		HolderActivity a = baslat();
		ListView lv = liste(a, new DiniGunlerActivity(), 43);
		List<String> adlar = Arrays.asList(ctx.getResources().getStringArray(R.array.dinigunler));
		int buYil = Calendar.getInstance().get(Calendar.YEAR);
		int[] dugmeler = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
		for (int y = 0; y < 4; y++) {
			View d = a.findViewById(dugmeler[y]);
			// getIdentifier returns 0 when no "rarefe" string exists for a year, so a year's
			// button shows only for years with such a resource, up to four years from this one.
			boolean var = ctx.getResources().getIdentifier("rarefe" + (buYil + y), "string", ctx.getPackageName()) != 0;
			assertEquals(var ? View.VISIBLE : View.GONE, d.getVisibility());
			if (!var)
				continue;
			d.performClick();
			lv = (ListView) a.findViewById(R.id.listView1);
			assertEquals(18, lv.getAdapter().getCount());
			// Starting from the epoch lets the first row pass. Using !before allows two entries on
			// the same date.
			Date onceki = new Date(0);
			for (int i = 0; i < 18; i++) {
				View v = satir(lv, i);
				String[] tarih = yazi(v, R.id.textView3).split(" ");
				Date g = pu.parseBaseStringtoDate(tarih[0]);
				assertTrue(!g.before(onceki));
				onceki = g;
				// "EEEE" gives the weekday name in the default locale, which is the second word of
				// the date cell.
				assertEquals(new SimpleDateFormat("EEEE").format(g), tarih[1]);
				// the day is the one the Hijri calendar gives (Üç aylar may share its day with Regaib)
				Calendar c = Calendar.getInstance();
				c.setTime(g);
				HicriHesaplayici h = new HicriHesaplayici(c, 0, ctx);
				int ad = adlar.indexOf(yazi(v, R.id.textView2));
				// checkIfHolyDay gives the day's index in dinigunler. The one exception allowed is
				// entry 12 on the first day of Hijri month 7.
				assertTrue(yazi(v, R.id.textView2), h.checkIfHolyDay() == ad || ad == 12 && h.getHijriMonth() == 7 && h.getHijriDay() == 1);
				// the days left from the start of today, only for this year, hidden for the days gone by
				Calendar bas = Calendar.getInstance();
				bas.set(Calendar.HOUR_OF_DAY, 0);
				bas.set(Calendar.MINUTE, 0);
				bas.set(Calendar.SECOND, 0);
				bas.set(Calendar.MILLISECOND, 0);
				// Days left are counted from midnight and rounded, so a day shortened by a clock
				// change still counts as whole. For example, 71 hours becomes 2.958 and rounds to
				// 3. Only the current year's tab shows a count.
				String kalan = y == 0 ? Math.round((g.getTime() - bas.getTimeInMillis()) / 86400000.0) + " " + ctx.getString(R.string.gun) : "";
				assertEquals(kalan, yazi(v, R.id.textView1));
				// Past days use INVISIBLE rather than GONE, so the cell still takes its space.
				assertEquals(g.before(bas.getTime()) ? View.INVISIBLE : View.VISIBLE, v.findViewById(R.id.textView1).getVisibility());
			}
		}

		// a day falling today counts 0 days and is not greyed; tomorrow is 1 day away at any hour
		a.findViewById(R.id.button1).performClick();
		lv = (ListView) a.findViewById(R.id.listView1);
		for (int i = 0; i < 2; i++) {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			c.add(Calendar.DATE, i);
			// Sets each of the first two items' "tarih" field to today's and tomorrow's midnight,
			// so the 0-day and 1-day cases are checked whatever dates the list really holds.
			ReflectionHelpers.setField(lv.getAdapter().getItem(i), "tarih", c.getTime());
			View v = satir(lv, i);
			assertEquals(i + " " + ctx.getString(R.string.gun), yazi(v, R.id.textView1));
			assertEquals(View.VISIBLE, v.findViewById(R.id.textView1).getVisibility());
		}
	}

	@Test
	public void hijriCalendarShowsTheMonthDayByDayWithHijriDatesAndHolyDaysAndMovesBetweenMonths() {
		sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		// The same 1 is passed to HicriHesaplayici below, so the expected Hijri dates match the
		// screen's correction.
		ctx.getSharedPreferences("AYARLAR", 0).edit().putString("hicriduzeltme", "1").commit();
		HolderActivity a = baslat();
		ListView lv = liste(a, new HicriTakvimActivity(), 41);
		Calendar ay = Calendar.getInstance();
		String[] dini = ctx.getResources().getStringArray(R.array.dinigunler);
		int kutsal = 0;
		ay.set(Calendar.DAY_OF_MONTH, 1);
		// The steps check the current month, then the next one, then the one before the current
		// month. button2 moves forward and button1 moves back, mirroring ay.add.
		for (int adim : new int[] {0, 1, -2}) {
			for (int k = 0; k < Math.abs(adim); k++)
				a.findViewById(adim > 0 ? R.id.button2 : R.id.button1).performClick();
			ay.add(Calendar.MONTH, adim);
			lv = (ListView) a.findViewById(R.id.listView1);
			assertEquals(new SimpleDateFormat("MMMM yyyy").format(ay.getTime()), yazi(a.getWindow().getDecorView(), R.id.textView1));
			// One row per day of the month, for example 29 for February in a leap year.
			assertEquals(ay.getActualMaximum(Calendar.DAY_OF_MONTH), lv.getAdapter().getCount());
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				Calendar g = (Calendar) ay.clone();
				g.set(Calendar.DAY_OF_MONTH, i + 1);
				HicriHesaplayici h = new HicriHesaplayici(g, 1, ctx);
				View v = satir(lv, i);
				assertEquals(h.getHijriDay() + " " + hicriAylar[h.getHijriMonth() - 1] + " " + h.getHijriYear(), yazi(v, R.id.textView2));
				TextView gun = (TextView) v.findViewById(R.id.textView3);
				assertEquals(h.checkIfHolyDay() >= 0 ? View.VISIBLE : View.GONE, gun.getVisibility());
				if (h.checkIfHolyDay() >= 0) {
					assertEquals(dini[h.checkIfHolyDay()], gun.getText().toString());
					kutsal++;
				}
			}
		}
		// At least one holy day must appear across the three months, so the visibility checks
		// cannot all pass on hidden labels only.
		assertTrue(kutsal > 0);
	}
}
