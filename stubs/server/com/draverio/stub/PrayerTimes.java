package com.draverio.stub;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PrayerTimes: GET svc.prayerservice.example/prayer.svc/times/{city}/{key}/json, one object a day
 * for 30 days from the city's today, {Tarih, Imsak, Gunes, Ogle, Ikindi, Aksam, Yatsi, KibleSaati}
 * as "yyyy-MM-dd HH:mm:ss" in the city's time zone; an unknown city gives an empty array.
 *
 * The server's own solar computation: the sun's declination and the equation of time from its mean
 * anomaly and longitude at the city's noon; fajr 18 and isha 17 degrees below the horizon, sunrise
 * and sunset at 0.833 degrees, dhuhr at solar noon, asr at shadow factor 1. Where the sun does not
 * sink that far, or sinks late, fajr and isha are bounded by a part of the night (see twilight).
 * KibleSaati is the daylight minute when the sun's azimuth is nearest the qibla direction (equal to
 * it when the sun passes it).
 */
final class PrayerTimes {

	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final double KAABA_LAT = 21.4225;
	private static final double KAABA_LNG = 39.8262;

	private PrayerTimes() {
	}

	static void register() {
		StubServer.on("svc.prayerservice.example", "/prayer.svc/times/", call -> {
			if (Sessions.check(call, call.part(1))) {
				JSONArray days = new JSONArray();
				Cities.City c = Cities.city(call.part(0));
				String[] names = {"Imsak", "Gunes", "Ogle", "Ikindi", "Aksam", "Yatsi", "KibleSaati"};
				for (int i = 0; c != null && i < 30; i++) {
					LocalDate d = LocalDate.now(c.zone).plusDays(i);
					double[] t = times(c, d);
					JSONObject day = new JSONObject().put("Tarih", FORMAT.format(d.atStartOfDay()));
					for (int k = 0; k < names.length; k++) {
						day.put(names[k], local(c, d, t[k]));
					}
					days.put(day);
				}
				call.json(days);
			}
		});
	}

	/** The local time, in the city's zone, that is hours (UTC) after the date's UTC midnight, to the minute. */
	static String local(Cities.City c, LocalDate d, double hours) {
		return FORMAT.format(d.atStartOfDay(ZoneOffset.UTC).plusMinutes(Math.round(hours * 60)).withZoneSameInstant(c.zone));
	}

	/** Fajr, sunrise, dhuhr, asr, sunset, isha and the qibla time, in hours (UTC) after the date's UTC midnight. */
	static double[] times(Cities.City c, LocalDate date) {
		// days from 2000-01-01 12:00 UTC to the city's noon
		double n = date.toEpochDay() - 10957.5 + (12 - c.lng / 15) / 24;
		double g = Math.toRadians(357.529 + 0.98560028 * n);
		double q = 280.459 + 0.98564736 * n;
		double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
		double e = Math.toRadians(23.439 - 0.00000036 * n);
		double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
		double eqt = q / 15 - ra;
		eqt -= 24 * Math.floor(eqt / 24 + 0.5);
		double decl = Math.asin(Math.sin(e) * Math.sin(l));
		double lat = Math.toRadians(c.lat);
		double noon = 12 - c.lng / 15 - eqt;

		double rise = hourAngle(lat, decl, -0.833);
		double fajr = twilight(lat, decl, 18, rise);
		double isha = twilight(lat, decl, 17, rise);
		double asr = hourAngle(lat, decl, Math.toDegrees(Math.atan(1 / (1 + Math.tan(Math.abs(lat - decl))))));

		// the qibla's azimuth from the city, then the sun's nearest to it, minute by minute in daylight
		double dl = Math.toRadians(KAABA_LNG - c.lng);
		double qibla = Math.atan2(Math.sin(dl), Math.cos(lat) * Math.tan(Math.toRadians(KAABA_LAT)) - Math.sin(lat) * Math.cos(dl));
		double kible = noon;
		double best = 9;
		for (double h = -rise; h <= rise; h += 1.0 / 60) {
			double ha = Math.toRadians(h * 15);
			double azimuth = Math.atan2(-Math.cos(decl) * Math.sin(ha),
					Math.sin(decl) * Math.cos(lat) - Math.cos(decl) * Math.cos(ha) * Math.sin(lat));
			double off = Math.abs(Math.IEEEremainder(azimuth - qibla, 2 * Math.PI));
			if (off < best) {
				best = off;
				kible = noon + h;
			}
		}
		return new double[] {noon - fajr, noon - rise, noon, noon + asr, noon + rise, noon + isha, kible};
	}

	/**
	 * Hours from noon to the twilight at angle degrees below the horizon, at most sunrise's (rise)
	 * plus a part of the night: angle/60 of it, or a seventh above 48 degrees of latitude, where
	 * summer nights are short (and the sun may never sink that far).
	 */
	private static double twilight(double lat, double decl, double angle, double rise) {
		double bound = rise + (24 - 2 * rise) * (Math.abs(Math.toDegrees(lat)) > 48 ? 1.0 / 7 : angle / 60);
		double h = hourAngle(lat, decl, -angle);
		return h <= bound ? h : bound;
	}

	/** Hours from noon until the sun stands at altitude degrees (NaN if it never does). */
	private static double hourAngle(double lat, double decl, double altitude) {
		double cos = (Math.sin(Math.toRadians(altitude)) - Math.sin(lat) * Math.sin(decl)) / (Math.cos(lat) * Math.cos(decl));
		return Math.toDegrees(Math.acos(cos)) / 15;
	}
}
