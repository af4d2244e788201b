package com.draverio.ezanvakti.util.HicriHesap;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Hijri date of a Gregorian day, found from the Moon: a month begins on the day after the evening
 * on which the Moon, past its conjunction (YeniAy), first stands 8 degrees from the Sun (Hilal).
 * The day correction moves the Gregorian day first, e.g. -1 gives yesterday's Hijri date.
 */
public class HicriHesaplayici {

	private static final double SYNODIC_MONTH = 29.530588861;
	// Julian date of the mean new moon of 6 January 2000, lunation 0.
	private static final double NEW_MOON_2000 = 2451550.09766;
	// Lunation 311 (28 February 2025) began Ramadan 1446; months count from Muharram 1 AH as 0.
	private static final int LUNATION_REF = 311;
	private static final int MONTH_REF = 1445 * 12 + 8;
	// An 8 degree elongation reached before 01:30 UT is still seen on the previous evening in the
	// Americas.
	private static final double EVENING_LIMIT = 1.5 / 24;

	/**
	 * Hijri month, day and index in the dinigunler array, whose order is: Ramadan feast's eve, its
	 * days 1-3, Sacrifice feast's eve, its days 1-4, new year, Ashura, Ramadan, the three months,
	 * Mawlid, Raghaib, Miraj, Barat, Qadr. The nights (Mawlid, Miraj, Barat, Qadr) are listed on the
	 * day whose evening begins them.
	 */
	private static final int[][] DINI_GUNLER = {
		{10, 1, 1}, {10, 2, 2}, {10, 3, 3}, {12, 9, 4}, {12, 10, 5}, {12, 11, 6}, {12, 12, 7},
		{12, 13, 8}, {1, 1, 9}, {1, 10, 10}, {9, 1, 11}, {7, 1, 12}, {3, 11, 13}, {7, 26, 15},
		{8, 14, 16}, {9, 26, 17}};

	private int gunNo;
	private int haftaGunu;
	private int[] hicri;

	public HicriHesaplayici(Calendar c, int dayCorrection, Context ctx) {
		Calendar g = (Calendar) c.clone();
		g.add(Calendar.DATE, dayCorrection);
		haftaGunu = g.get(Calendar.DAY_OF_WEEK);
		Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(g.get(Calendar.YEAR), g.get(Calendar.MONTH), g.get(Calendar.DAY_OF_MONTH));
		// Julian day number (the Julian date at noon) of the day.
		gunNo = (int) Math.floorDiv(utc.getTimeInMillis(), 86400000L) + 2440588;
		hicri = hicriTarih(gunNo);
	}

	public int getHijriDay() {
		return hicri[0];
	}

	public int getHijriMonth() {
		return hicri[1];
	}

	public int getHijriYear() {
		return hicri[2];
	}

	/**
	 * Index of the day in the dinigunler array (see DINI_GUNLER), or -1 for an ordinary day.
	 */
	public int checkIfHolyDay() {
		int[] yarin = hicriTarih(gunNo + 1);
		if (yarin[1] == 10 && yarin[0] == 1)
			return 0;
		// Raghaib is the night before the first Friday of Rajab.
		if (haftaGunu == Calendar.THURSDAY && yarin[1] == 7 && yarin[0] <= 7)
			return 14;
		for (int[] gun : DINI_GUNLER)
			if (gun[0] == hicri[1] && gun[1] == hicri[0])
				return gun[2];
		return -1;
	}

	/** Day, month (1..12) and year of the Julian day number. */
	private static int[] hicriTarih(int gunNo) {
		int ay = (int) Math.floor((gunNo - NEW_MOON_2000) / SYNODIC_MONTH);
		int baslangic = ayBaslangici(ay);
		if (baslangic > gunNo)
			baslangic = ayBaslangici(--ay);
		int sira = MONTH_REF + ay - LUNATION_REF;
		return new int[] {gunNo - baslangic + 1, sira % 12 + 1, sira / 12 + 1};
	}

	/** Julian day number of the first day of the month that follows lunation k. */
	private static int ayBaslangici(int k) {
		double ortalama = NEW_MOON_2000 + SYNODIC_MONTH * k;
		double kavusum = sifirNoktasi(new YeniAy(), ortalama - 1.5, ortalama + 1.5);
		double hilal = sifirNoktasi(new Hilal(), kavusum, kavusum + 2);
		return (int) Math.floor(hilal - EVENING_LIMIT + 0.5) + 1;
	}

	/** Julian date in [a, b] at which the phase changes sign, by bisection. */
	private static double sifirNoktasi(AyDurumlari durum, double a, double b) {
		boolean isaretA = durum.calculatePhase((a - 2451545.0) / 36525) > 0;
		for (int i = 0; i < 32; i++) {
			double m = (a + b) / 2;
			if ((durum.calculatePhase((m - 2451545.0) / 36525) > 0) == isaretA)
				a = m;
			else
				b = m;
		}
		return (a + b) / 2;
	}
}
