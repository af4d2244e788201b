package com.draverio.ezanvakti.util.HicriHesap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class HicriHesaplayiciTest {

	private static HicriHesaplayici hicri(int y, int m, int d, int duzeltme) {
		return new HicriHesaplayici(new GregorianCalendar(y, m - 1, d), duzeltme, null);
	}

	private static String tarih(HicriHesaplayici h) {
		return h.getHijriDay() + "." + h.getHijriMonth() + "." + h.getHijriYear();
	}

	@Test
	public void knownDatesOfTheCivilCalendar() {
		assertEquals("1.9.1446", tarih(hicri(2025, 3, 1, 0)));
		assertEquals("29.8.1446", tarih(hicri(2025, 2, 28, 0)));
		assertEquals("1.1.1447", tarih(hicri(2025, 6, 26, 0)));
		assertEquals("10.12.1445", tarih(hicri(2024, 6, 16, 0)));
		assertEquals("24.9.1420", tarih(hicri(2000, 1, 1, 0)));
		// The 8 degree elongation came at 00:12 UT (seen the evening before) and at 02:01 UT (not).
		assertEquals("1.10.1446", tarih(hicri(2025, 3, 30, 0)));
		assertEquals("14.8.1446", tarih(hicri(2025, 2, 13, 0)));
	}

	@Test
	public void dayCorrectionMovesTheDateOnlyForTheConversion() {
		Calendar c = new GregorianCalendar(2025, 2, 1);
		assertEquals("29.8.1446", tarih(new HicriHesaplayici(c, -1, null)));
		assertEquals(1, c.get(Calendar.DAY_OF_MONTH));
		assertEquals("1.9.1446", tarih(hicri(2025, 2, 28, 1)));
	}

	@Test
	public void holyDaysIndexTheDinigunlerArray() {
		assertEquals(0, hicri(2025, 3, 29, 0).checkIfHolyDay());	// last day of Ramadan
		assertEquals(2, hicri(2025, 3, 31, 0).checkIfHolyDay());
		assertEquals(5, hicri(2025, 6, 6, 0).checkIfHolyDay());
		assertEquals(14, hicri(2025, 1, 2, 0).checkIfHolyDay());	// Thursday before Rajab's first Friday
		assertEquals(17, hicri(2025, 3, 26, 0).checkIfHolyDay());
		assertEquals(-1, hicri(2025, 3, 27, 0).checkIfHolyDay());
	}

	@Test
	public void crescentElongationWrapsAroundTheEquinox() {
		// Three hours after the conjunction of 19 March 2026 the Moon has passed longitude 0 and the
		// Sun not yet: the elongation is still below 8 degrees.
		double jd = 2461118.5 + 4.4 / 24;
		assertTrue(new Hilal().calculatePhase((jd - 2451545.0) / 36525) > 0);
	}
}
