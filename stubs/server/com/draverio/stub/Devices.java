package com.draverio.stub;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Devices: the registration calls of util.EzanDeviceManager at svc.prayer-service.example/prayer.svc/,
 * each with a session key (Sessions):
 * <ul>
 * <li>userdeviceinfoset/{deviceKey}/{app}/{os}/{appVersion}/{lang}/{model}/{sdk}/{key}/json and
 * userdeviceset/{deviceKey}/{app}/{pushId}/{key}/json: the device's number, one per device key
 * (its details and push id are kept with it);</li>
 * <li>usermailset/{deviceKey}/{app}/{mail}/{key}/json: the user's number, one per mail address;</li>
 * <li>hicritarihler/{days}/{key}/json: from the server's today for that many days, each
 * {GregorianDate "yyyy-M-d", Year, Mounth, Day} of the Hijri (Umm al-Qura) calendar.</li>
 * </ul>
 * An invalid key answers 403.
 */
final class Devices {

	static final Map<String, Integer> DEVICES = new ConcurrentHashMap<String, Integer>();
	static final Map<String, String> DETAILS = new ConcurrentHashMap<String, String>();
	static final Map<String, Integer> USERS = new ConcurrentHashMap<String, Integer>();

	private Devices() {
	}

	static void register() {
		String host = "svc.prayer-service.example";
		StubServer.on(host, "/prayer.svc/userdeviceinfoset/", call -> {
			if (Sessions.check(call, call.part(7))) {
				DETAILS.put(call.part(0), String.join("/", call.part(2), call.part(3), call.part(4), call.part(5), call.part(6)));
				call.json(device(call.part(0)));
			}
		});
		StubServer.on(host, "/prayer.svc/userdeviceset/", call -> {
			if (Sessions.check(call, call.part(3))) {
				DETAILS.put(call.part(0) + "/push", call.part(2));
				call.json(device(call.part(0)));
			}
		});
		StubServer.on(host, "/prayer.svc/usermailset/", call -> {
			if (Sessions.check(call, call.part(3))) {
				device(call.part(0));
				call.json(USERS.computeIfAbsent(call.part(2).toLowerCase(), m -> 1000 + USERS.size()));
			}
		});
		StubServer.on(host, "/prayer.svc/hicritarihler/", call -> {
			if (Sessions.check(call, call.part(1))) {
				JSONArray days = new JSONArray();
				LocalDate d = LocalDate.now();
				for (int i = 0; i < Integer.parseInt(call.part(0)); i++, d = d.plusDays(1)) {
					HijrahDate h = HijrahDate.from(d);
					days.put(new JSONObject().put("GregorianDate", d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth())
							.put("Year", h.get(ChronoField.YEAR)).put("Mounth", h.get(ChronoField.MONTH_OF_YEAR))
							.put("Day", h.get(ChronoField.DAY_OF_MONTH)));
				}
				call.json(days);
			}
		});
	}

	private static int device(String key) {
		return DEVICES.computeIfAbsent(key, k -> 1 + DEVICES.size());
	}
}
