package com.draverio.stub;

import java.text.Normalizer;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cities: the server's one list of countries, states and cities, served to every city API (the key
 * segment is a session key, see Sessions). Turkey (187) is left out of both country lists, because
 * the clients always list it first themselves.
 * <ul>
 * <li>svc.prayerservice.example/prayer.svc/: countries/{key}/json [{Id, Adi, EyaletleriVar}],
 * states/{country}/{key}/json [{Id, Adi}], cities/{country}/{state, or 0 for all}/{key}/json
 * [{Id, Adi}], cityid/{country name}/{city name}/{key}/json the id (0 if unknown),
 * cityInfo/{city}/{key}/json {RamazanBayramiNamazi, KurbanBayramiNamazi}: the Eid prayers of this
 * year, 45 minutes after sunrise on the dates of the tabular Hijri calendar.</li>
 * <li>svc.provider.example/adhan.svc/: countries/{key}/json [{ID, Name, StateCount}],
 * states/{country}/{key}/json [{ID, Name}], cities/{country}/{state or 0}/{key}/json
 * [{ID, Name, Lat, Lng, CountryCode}], near/city/{lat}/{lng}/{key}/json the nearest city
 * {ID, Name, Lat, Lng, CountryCode, CountryName, StateName}.</li>
 * </ul>
 */
final class Cities {

	/** C|id|name|code|zone starts a country, S|id|name a state of it, id|name|lat|lng[|zone] a city. */
	private static final String[] DATA = {
		"C|187|TURKIYE|TR|Europe/Istanbul",
		"S|500|ISTANBUL", "9541|ISTANBUL|41.0082|28.9784", "9542|SILIVRI|41.0736|28.2464",
		"S|506|ANKARA", "9206|ANKARA|39.9334|32.8597", "9207|POLATLI|39.5842|32.1472",
		"S|520|IZMIR", "9560|IZMIR|38.4237|27.1428", "9561|BERGAMA|39.1214|27.1799",
		"S|533|KONYA", "9676|KONYA|37.8746|32.4932",
		"C|13|ALMANYA|DE|Europe/Berlin",
		"S|850|BERLIN", "10260|BERLIN|52.5200|13.4050",
		"S|851|BAVYERA", "10270|MUNIH|48.1351|11.5820", "10271|NURNBERG|49.4521|11.0767",
		"S|852|KUZEY REN-VESTFALYA", "10280|KOLN|50.9375|6.9603", "10281|DUISBURG|51.4344|6.7623",
		"C|66|HOLLANDA|NL|Europe/Amsterdam",
		"10400|AMSTERDAM|52.3676|4.9041", "10401|ROTTERDAM|51.9244|4.4777", "10402|LAHEY|52.0705|4.3007",
		"C|179|KATAR|QA|Asia/Qatar",
		"10500|DOHA|25.2854|51.5310",
		"C|190|SUUDI ARABISTAN|SA|Asia/Riyadh",
		"10600|MEKKE|21.3891|39.8579", "10601|MEDINE|24.5247|39.5692",
		"C|33|AMERIKA BIRLESIK DEVLETLERI|US|America/New_York",
		"S|900|NEW YORK", "10700|NEW YORK|40.7128|-74.0060",
		"S|901|ILLINOIS", "10710|CHICAGO|41.8781|-87.6298|America/Chicago",
		"S|902|KALIFORNIYA", "10720|LOS ANGELES|34.0522|-118.2437|America/Los_Angeles",
	};

	static final class Country {
		final int id;
		final String name;
		final String code;
		final Map<Integer, String> states = new LinkedHashMap<Integer, String>();

		Country(int id, String name, String code) {
			this.id = id;
			this.name = name;
			this.code = code;
		}
	}

	static final class City {
		final int id;
		final int stateId;
		final String name;
		final double lat;
		final double lng;
		final ZoneId zone;
		final Country country;

		City(String[] f, int stateId, ZoneId zone, Country country) {
			id = Integer.parseInt(f[0]);
			name = f[1];
			lat = Double.parseDouble(f[2]);
			lng = Double.parseDouble(f[3]);
			this.stateId = stateId;
			this.zone = f.length > 4 ? ZoneId.of(f[4]) : zone;
			this.country = country;
		}
	}

	static final List<Country> COUNTRIES = new ArrayList<Country>();
	static final List<City> CITIES = new ArrayList<City>();

	static {
		Country country = null;
		ZoneId zone = null;
		int state = 0;
		for (String line : DATA) {
			String[] f = line.split("\\|");
			if (f[0].equals("C")) {
				country = new Country(Integer.parseInt(f[1]), f[2], f[3]);
				zone = ZoneId.of(f[4]);
				state = 0;
				COUNTRIES.add(country);
			} else if (f[0].equals("S")) {
				state = Integer.parseInt(f[1]);
				country.states.put(state, f[2]);
			} else {
				CITIES.add(new City(f, state, zone, country));
			}
		}
	}

	private Cities() {
	}

	static City city(String id) {
		for (City c : CITIES) {
			if (String.valueOf(c.id).equals(id)) {
				return c;
			}
		}
		return null;
	}

	static void register() {
		for (boolean adhan : new boolean[] {false, true}) {
			String h = adhan ? "svc.provider.example" : "svc.prayerservice.example";
			String p = adhan ? "/adhan.svc" : "/prayer.svc";
			StubServer.on(h, p + "/countries/", call -> {
				if (Sessions.check(call, call.part(0))) {
					JSONArray a = new JSONArray();
					for (Country c : COUNTRIES) {
						if (c.id != 187) {
							a.put(adhan ? new JSONObject().put("ID", c.id).put("Name", c.name).put("StateCount", c.states.size())
									: new JSONObject().put("Id", c.id).put("Adi", c.name).put("EyaletleriVar", !c.states.isEmpty()));
						}
					}
					call.json(a);
				}
			});
			StubServer.on(h, p + "/states/", call -> {
				if (Sessions.check(call, call.part(1))) {
					JSONArray a = new JSONArray();
					for (Country c : COUNTRIES) {
						if (call.part(0).equals("" + c.id)) {
							for (Map.Entry<Integer, String> s : c.states.entrySet()) {
								a.put(new JSONObject().put(adhan ? "ID" : "Id", s.getKey()).put(adhan ? "Name" : "Adi", s.getValue()));
							}
						}
					}
					call.json(a);
				}
			});
			StubServer.on(h, p + "/cities/", call -> {
				if (Sessions.check(call, call.part(2))) {
					JSONArray a = new JSONArray();
					for (City c : CITIES) {
						if (call.part(0).equals("" + c.country.id) && (call.part(1).equals("0") || call.part(1).equals("" + c.stateId))) {
							a.put(adhan ? adhan(c) : new JSONObject().put("Id", c.id).put("Adi", c.name));
						}
					}
					call.json(a);
				}
			});
		}
		StubServer.on("svc.prayerservice.example", "/prayer.svc/cityid/", call -> {
			if (Sessions.check(call, call.part(2))) {
				int id = 0;
				for (City c : CITIES) {
					if (id == 0 && plain(c.country.name).equals(plain(call.part(0))) && plain(c.name).equals(plain(call.part(1)))) {
						id = c.id;
					}
				}
				call.json(id);
			}
		});
		StubServer.on("svc.prayerservice.example", "/prayer.svc/cityInfo/", call -> {
			City c = city(call.part(0));
			if (!Sessions.check(call, call.part(1))) {
				return;
			} else if (c == null) {
				call.send(404, "text/plain", "no such city");
				return;
			}
			int year = LocalDate.now(c.zone).getYear();
			call.json(new JSONObject().put("RamazanBayramiNamazi", eidPrayer(c, eid(year, 10, 1)))
					.put("KurbanBayramiNamazi", eidPrayer(c, eid(year, 12, 10))));
		});
		StubServer.on("svc.provider.example", "/adhan.svc/near/city/", call -> {
			if (Sessions.check(call, call.part(2))) {
				double lat = Math.toRadians(Double.parseDouble(call.part(0)));
				double lng = Math.toRadians(Double.parseDouble(call.part(1)));
				City near = null;
				double best = 9;
				for (City c : CITIES) {
					double a = Math.acos(Math.min(1, Math.sin(lat) * Math.sin(Math.toRadians(c.lat))
							+ Math.cos(lat) * Math.cos(Math.toRadians(c.lat)) * Math.cos(lng - Math.toRadians(c.lng))));
					if (a < best) {
						best = a;
						near = c;
					}
				}
				String state = near.country.states.get(near.stateId);
				call.json(adhan(near).put("CountryName", near.country.name).put("StateName", state == null ? "" : state));
			}
		});
	}

	private static JSONObject adhan(City c) throws Exception {
		return new JSONObject().put("ID", c.id).put("Name", c.name).put("Lat", c.lat).put("Lng", c.lng).put("CountryCode", c.country.code);
	}

	/** A name in capitals without accents, so that "İzmir" matches IZMIR. */
	static String plain(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase(Locale.ROOT);
	}

	/** The tabular (civil) Hijri date's Gregorian day: 1 Muharram 1 AH is Julian day number 1948440. */
	static LocalDate hijri(int year, int month, int day) {
		long jdn = day + (long) Math.ceil(29.5 * (month - 1)) + (year - 1) * 354L + (3 + 11 * year) / 30 + 1948439;
		return LocalDate.ofEpochDay(jdn - 2440588);
	}

	/** The first Hijri month/day that falls in the Gregorian year (a Hijri year is shorter, so there is one). */
	static LocalDate eid(int year, int month, int day) {
		for (int h = (year - 622) * 33 / 32 - 2;; h++) {
			LocalDate d = hijri(h, month, day);
			if (d.getYear() >= year) {
				return d;
			}
		}
	}

	private static String eidPrayer(City c, LocalDate d) {
		return PrayerTimes.local(c, d, PrayerTimes.times(c, d)[1] + 0.75);
	}
}
