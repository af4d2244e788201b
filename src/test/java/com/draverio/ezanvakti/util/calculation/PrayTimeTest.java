/*
 * Tests PrayTime against sun-altitude reference times, each compared with a two-minute tolerance
 * after converting "HH:MM" to minutes since midnight. prayTime configures a calculator with
 * 24-hour output, a method and the Shafii or Hanafi asr rule; ankara and london fix the date to 21
 * June 2025 with zones of +3 and +1 hours. The tests cover MWL and Hanafi asr, maghrib and isha
 * given as angles or as fixed minutes, tune offsets, and the high-latitude rules that produce a
 * fajr and isha where London's midsummer night has no twilight time.
 */
package com.draverio.ezanvakti.util.calculation;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * Reference times are sun-altitude crossings from an independent ephemeris (PyEphem) for each
 * method's angles.
 */
public class PrayTimeTest {

	/**
	 * Calendar months are zero-based: 5 is June and 2 is March.
	 */
	private static final GregorianCalendar MIDSUMMER = new GregorianCalendar(2025, 5, 21);
	private static final GregorianCalendar MARCH_1 = new GregorianCalendar(2025, 2, 1);

	private static PrayTime prayTime(int method, boolean hanafi) {
		PrayTime p = new PrayTime();
		// 24-hour output is needed because min parses "HH:MM" by position.
		p.setTimeFormat(p.Time24);
		p.setCalcMethod(method);
		p.setAsrJuristic(hanafi ? p.Hanafi : p.Shafii);
		return p;
	}

	private static ArrayList<String> ankara(PrayTime p) {
		return p.getPrayerTimes(MIDSUMMER, 39.93, 32.86, 3);
	}

	private static ArrayList<String> london(PrayTime p) {
		return p.getPrayerTimes(MIDSUMMER, 51.5074, -0.1278, 1);
	}

	private static int min(String hhmm) {
		// "05:20" gives 5*60+20 = 320; an output of "-----" would throw here.
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
	}

	private static void assertNear(String expected, String actual) {
		assertEquals(expected + " vs " + actual, min(expected), min(actual), 2);
	}

	@Test
	public void mwlInAnkaraMatchesTheSunAndHanafiAsrIsLater() {
		ArrayList<String> t = ankara(prayTime(CalculationSetting.METHOD_MWL, false));
		// Index 4 and index 5 are both 20:21, so for MWL maghrib falls at sunset.
		String[] expected = {"03:17", "05:20", "12:50", "16:49", "20:21", "20:21", "22:15"};
		for (int i = 0; i < 7; i++)
			assertNear(expected[i], t.get(i));
		// The Hanafi asr shadow rule puts asr over an hour later than the 16:49 Shafii asr.
		assertNear("18:03", ankara(prayTime(CalculationSetting.METHOD_MWL, true)).get(3));
	}

	@Test
	public void maghribAndIshaByAngleOrByMinutes() {
		ArrayList<String> tahran = prayTime(CalculationSetting.METHOD_TAHRAN, false).getPrayerTimes(MARCH_1, 35.6892, 51.389, 3.5);
		assertNear("05:11", tahran.get(0));
		assertNear("18:18", tahran.get(5));
		assertNear("19:05", tahran.get(6));
		ArrayList<String> mekke = prayTime(CalculationSetting.METHOD_UMMUL_QURRA, false).getPrayerTimes(MARCH_1, 21.4225, 39.8262, 3);
		assertNear("05:25", mekke.get(0));
		// Umm al-Qura gives maghrib at sunset and isha exactly 90 minutes after it.
		assertEquals(mekke.get(4), mekke.get(5));
		assertEquals(min(mekke.get(5)) + 90, min(mekke.get(6)));
	}

	@Test
	public void tuneMovesOnlyItsOwnTime() {
		ArrayList<String> plain = ankara(prayTime(CalculationSetting.METHOD_MWL, false));
		PrayTime p = prayTime(CalculationSetting.METHOD_MWL, false);
		// The seven offsets follow the output order: +5 minutes on index 3 and -3 on index 6, zero
		// elsewhere.
		p.tune(new int[] {0, 0, 0, 5, 0, 0, -3});
		ArrayList<String> tuned = ankara(p);
		for (int i = 0; i < 7; i++)
			assertEquals(min(plain.get(i)) + (i == 3 ? 5 : i == 6 ? -3 : 0), min(tuned.get(i)));
	}

	@Test
	public void highLatitudeRulesBoundTheTwilightInTheNight() {
		// At midsummer the sun never sinks 17-18 degrees in London: without a rule there is no time.
		ArrayList<String> none = london(prayTime(CalculationSetting.METHOD_MWL, false));
		assertEquals("-----", none.get(0));
		assertEquals("-----", none.get(6));
		assertNear("04:43", none.get(1));
		assertNear("21:22", none.get(4));
		// The night from sunset to the next sunrise: 21:22 is 1282 and 04:43 is 283, so
		// 1440-1282+283 = 441 minutes.
		int night = 24 * 60 - min(none.get(4)) + min(none.get(1));

		PrayTime p = prayTime(CalculationSetting.METHOD_MWL, false);
		p.setAdjustHighLats(p.AngleBased);
		ArrayList<String> angle = london(p);
		// Angle-based puts fajr 18/60 of the night before sunrise: 441*18/60 = 132.3, so about
		// 283-132 = 151, 02:31; isha comes 17/60 after sunset, about 23:27.
		assertEquals(min(none.get(1)) - night * 18 / 60.0, min(angle.get(0)), 1);
		assertEquals(min(none.get(4)) + night * 17 / 60.0, min(angle.get(6)), 1);
		p.setAdjustHighLats(p.OneSeventh);
		// One-seventh puts fajr a seventh of the night before sunrise: 441/7 = 63, so 220, 03:40.
		assertEquals(min(none.get(1)) - night / 7.0, min(london(p).get(0)), 1);
		p.setAdjustHighLats(p.MidNight);
		// The midnight rule gives fajr and isha the same time.
		assertEquals(london(p).get(0), london(p).get(6));
	}
}
