/*
 * Robolectric tests of VakitHelper on a prayer-time table written straight into the VAKITLER
 * preferences. tablo writes today's six times and tomorrow's imsak at given minute offsets from
 * one fixed instant, simdi, and stamps the table with a guncelleme date. One test checks which
 * time getSonrakiVakit picks as next. The other stamps the table 40 days old, which makes
 * isOutOfDate true and getBugun return times equal to HomeScreenTest.hesapla's for the same
 * coordinates.
 */
package com.draverio.ezanvakti.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.draverio.ezanvakti.HomeScreenTest;

import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of VakitHelper that the home screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class VakitHelperTest {

	Context ctx;
	ParseUtil pu = new ParseUtil();
	Date simdi = new Date();

	@Before
	public void setUp() {
		// Fixes the default zone, so the dates written to preferences and the ones VakitHelper
		// parses from them agree.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
		ctx = RuntimeEnvironment.getApplication();
		HomeScreenTest.sehirKur(ctx, 1, "ANKARA", 39.9334f, 32.8597f, 9206);
	}

	/** City 1's table stamped guncelleme: today's six times and tomorrow's imsak, the given minutes from now. */
	Date[] tablo(String guncelleme, int... dakika) {
		SharedPreferences.Editor e = ctx.getSharedPreferences("VAKITLER", 0).edit().putString("guncelleme", guncelleme);
		Date[] t = new Date[7];
		for (int i = 0; i < 7; i++) {
			// Round-trips each time through its string form so t[i] has the precision the stored
			// string has and compares equal to what VakitHelper reads back.
			t[i] = pu.parseStringtoDateforFile(pu.parseGunToString(new Date(simdi.getTime() + dakika[i] * 60000L)));
			// Keys use today's date for the six daily times and tomorrow's date for the seventh,
			// named IMSAK.
			String gun = pu.parseTarihforVakitToString(i < 6 ? simdi : new Date(simdi.getTime() + 86400000L));
			e.putString(gun + "-" + (i < 6 ? HomeScreenTest.ADLAR[i] : "IMSAK"), pu.parseGunToString(t[i]));
		}
		e.commit();
		return t;
	}

	String bugun00() {
		return pu.parseTarihforVakitToString(simdi) + " 00:00:00";
	}

	@Test
	public void nextPrayerIsTheFirstOfTodaysTimesNotYetPassedElseTomorrowsImsak() {
		// The first two times are past and the third is 60 minutes ahead, so index 2 is next and
		// is reported with order number 3.
		Date[] t = tablo(bugun00(), -300, -200, 60, 120, 180, 240, 600);
		Vakit v = new VakitHelper(ctx).getSonrakiVakit();
		assertEquals(3, v.vakitSirasi);
		assertEquals(t[2], v.vakitSaati);

		// All six of today's times have passed, so the next is tomorrow's imsak, t[6], with order
		// number 1.
		t = tablo(bugun00(), -300, -250, -200, -150, -100, -50, 400);
		v = new VakitHelper(ctx).getSonrakiVakit();
		assertEquals(1, v.vakitSirasi);
		assertEquals(t[6], v.vakitSaati);
	}

	@Test
	public void aTableOlderThan29DaysGivesWayToComputedTimes() {
		// Stamped 40 days before now, which is past the 29-day limit.
		tablo(pu.parseGunToString(new Date(simdi.getTime() - 40 * 86400000L)), -300, -200, 60, 120, 180, 240, 600);
		VakitHelper vh = new VakitHelper(ctx);
		assertTrue(vh.isOutOfDate());
		Gun g = vh.getBugun();
		String[] saatler = {pu.parseVakitToString(g.getImsak(), true), pu.parseVakitToString(g.getGunes(), true), pu.parseVakitToString(g.getOgle(), true),
				pu.parseVakitToString(g.getIkindi(), true), pu.parseVakitToString(g.getAksam(), true), pu.parseVakitToString(g.getYatsi(), true)};
		assertEquals(Arrays.asList(HomeScreenTest.hesapla(39.9334f, 32.8597f, simdi)), Arrays.asList(saatler));
	}
}
