package com.draverio.ezanvakti.util.calculation;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Computes the day's seven times (fajr, sunrise, dhuhr, asr, sunset, maghrib, isha) from the sun's
 * declination and equation of time, as "HH:mm" strings. The method ids are CalculationSetting's
 * METHOD_* values. Only the 24-hour form (Time24) is made.
 */
public class PrayTime {

	public int Time24 = 0;

	public int Shafii = 0;
	public int Hanafi = 1;

	// Without a high-latitude rule (the default) a time the sun never reaches stays invalid.
	private int None = 0;
	public int MidNight = 1;
	public int OneSeventh = 2;
	public int AngleBased = 3;

	/**
	 * Per method id: fajr angle, maghrib as minutes (1) or angle (0), its value, isha as minutes
	 * after maghrib (1) or angle (0), its value.
	 */
	private static final double[][] METHODS = {
		{16, 0, 4, 0, 14},		// ITNA
		{18, 1, 0, 0, 18},		// KARACHI
		{15, 1, 0, 0, 15},		// ISNA
		{18, 1, 0, 0, 17},		// MWL
		{18.5, 1, 0, 1, 90},	// UMMUL_QURRA
		{19.5, 1, 0, 0, 17.5},	// EGYPT
		{17.7, 0, 4.5, 0, 14},	// TAHRAN
		{18, 1, 0, 0, 17},		// CUSTOM
		{12, 1, 0, 0, 12},		// UOIF
		{20, 1, 0, 0, 18},		// EGYPTY_BISS
		{18, 1, 0, 0, 17},		// FAZILET
		{18.5, 1, 0, 1, 90}};	// FIXED_ISHA

	private int timeFormat = Time24;
	private double[] params = METHODS[3];
	private int asrJuristic = Shafii;
	private int adjustHighLats = None;
	private int[] offsets = new int[7];

	private double lat;
	private double jDate;

	public void setTimeFormat(int timeFormat) {
		this.timeFormat = timeFormat;
	}

	public void setCalcMethod(int method) {
		params = METHODS[method];
	}

	public void setAsrJuristic(int asrJuristic) {
		this.asrJuristic = asrJuristic;
	}

	public void setAdjustHighLats(int adjustHighLats) {
		this.adjustHighLats = adjustHighLats;
	}

	/** Minutes added to each of the seven times, in the order of the result. */
	public void tune(int[] offsets) {
		this.offsets = offsets;
	}

	public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timezone) {
		lat = latitude;
		jDate = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH))
				- longitude / (15 * 24);

		// Start from typical hours and refine twice with the sun's position at the found times.
		double[] t = {5, 6, 12, 13, 18, 18, 18};
		for (int i = 0; i < 2; i++) {
			t = new double[] {
				angleTime(params[0], t[0], true),
				angleTime(0.833, t[1], true),
				midDay(t[2]),
				asrTime(1 + asrJuristic, t[3]),
				angleTime(0.833, t[4], false),
				angleTime(params[2], t[5], false),
				angleTime(params[4], t[6], false)};
		}

		for (int i = 0; i < 7; i++)
			t[i] += timezone - longitude / 15;
		if (params[1] == 1)
			t[5] = t[4] + params[2] / 60;
		if (params[3] == 1)
			t[6] = t[5] + params[4] / 60;
		if (adjustHighLats != None) {
			double night = fix(t[1] - t[4], 24);
			t[0] = adjustedTime(t[0], t[1], params[0], night, true);
			if (params[1] == 0)
				t[5] = adjustedTime(t[5], t[4], params[2], night, false);
			if (params[3] == 0)
				t[6] = adjustedTime(t[6], t[4], params[4], night, false);
		}

		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			double time = t[i] + offsets[i] / 60.0;
			if (Double.isNaN(time)) {
				result.add("-----");
				continue;
			}
			int minutes = (int) Math.floor(fix(time, 24) * 60 + 0.5) % (24 * 60);
			result.add(String.format("%02d:%02d", minutes / 60, minutes % 60));
		}
		return result;
	}

	/**
	 * Keeps a twilight time within the share of the night the rule gives: before sunrise for fajr,
	 * after sunset for maghrib and isha.
	 */
	private double adjustedTime(double time, double base, double angle, double night, boolean beforeBase) {
		double portion = adjustHighLats == MidNight ? 0.5 : adjustHighLats == OneSeventh ? 1.0 / 7 : angle / 60;
		double limit = portion * night;
		double diff = beforeBase ? fix(base - time, 24) : fix(time - base, 24);
		if (Double.isNaN(time) || diff > limit)
			return beforeBase ? base - limit : base + limit;
		return time;
	}

	private static double julianDate(int year, int month, int day) {
		if (month <= 2) {
			year--;
			month += 12;
		}
		int a = year / 100;
		int b = 2 - a + a / 4;
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
	}

	/** Declination (degrees) and equation of time (hours) at the given day fraction. */
	private double[] sunPosition(double dayPart) {
		double d = jDate + dayPart - 2451545.0;
		double g = Math.toRadians(357.529 + 0.98560028 * d);
		double q = 280.459 + 0.98564736 * d;
		double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
		double e = Math.toRadians(23.439 - 0.00000036 * d);
		double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
		double eqt = q / 15 - fix(ra, 24);
		return new double[] {Math.toDegrees(Math.asin(Math.sin(e) * Math.sin(l))), fix(eqt + 12, 24) - 12};
	}

	private double midDay(double hour) {
		return fix(12 - sunPosition(hour / 24)[1], 24);
	}

	/** Hour at which the sun stands the given angle below the horizon, before or after noon. */
	private double angleTime(double angle, double hour, boolean beforeNoon) {
		double decl = Math.toRadians(sunPosition(hour / 24)[0]);
		double phi = Math.toRadians(lat);
		double v = Math.toDegrees(Math.acos((-Math.sin(Math.toRadians(angle)) - Math.sin(decl) * Math.sin(phi))
				/ (Math.cos(decl) * Math.cos(phi)))) / 15;
		double noon = midDay(hour);
		return beforeNoon ? noon - v : noon + v;
	}

	/** Asr: an object's shadow equals factor times its length plus its noon shadow. */
	private double asrTime(int factor, double hour) {
		double decl = sunPosition(hour / 24)[0];
		double altitude = Math.toDegrees(Math.atan(1 / (factor + Math.tan(Math.toRadians(Math.abs(lat - decl))))));
		return angleTime(-altitude, hour, false);
	}

	private static double fix(double a, double b) {
		return a - b * Math.floor(a / b);
	}
}
