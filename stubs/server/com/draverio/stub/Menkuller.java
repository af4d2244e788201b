package com.draverio.stub;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Menkuller: the market prices ZekatmatikActivity reads, GET svc.example/global.svc/menkuller/{key}/json
 * with a session key (Sessions). The answer is an array the client reads by position, each
 * {Adi, TL, GuncellemeTarihi "yyyy-MM-dd HH:mm:ss"}: the Cumhuriyet coin, silver (gram), 22-carat
 * gold (gram), the quarter coin, euro, gram gold, the ounce of gold, dollar, the half coin. The
 * coins and the 22-carat gram are priced from the server's gram of pure gold by their weight and
 * fineness; the date is when the server set its prices. An invalid key answers 403.
 */
final class Menkuller {

	/** The server's own market: lira for a gram of pure gold, a gram of silver, a dollar, a euro. */
	static final double GRAM_ALTIN = 2450.00, GRAM_GUMUS = 30.00, DOLAR = 32.50, EURO = 35.20;
	/** The fineness of 22-carat gold, and the coins' weights in grams. */
	static final double AYAR22 = 0.916, CEYREK = 1.754, YARIM = 3.508, CUMHURIYET = 7.216, ONS = 31.1035;
	static final Date GUNCELLEME = new Date();

	private Menkuller() {
	}

	static void register() {
		StubServer.on("svc.example", "/global.svc/menkuller/", call -> {
			if (Sessions.check(call, call.part(0))) {
				JSONArray a = new JSONArray();
				fiyat(a, "Cumhuriyet", CUMHURIYET * AYAR22 * GRAM_ALTIN);
				fiyat(a, "Gumus", GRAM_GUMUS);
				fiyat(a, "22 Ayar", AYAR22 * GRAM_ALTIN);
				fiyat(a, "Ceyrek", CEYREK * AYAR22 * GRAM_ALTIN);
				fiyat(a, "Euro", EURO);
				fiyat(a, "Gram", GRAM_ALTIN);
				fiyat(a, "Ons", ONS * GRAM_ALTIN);
				fiyat(a, "Dolar", DOLAR);
				fiyat(a, "Yarim", YARIM * AYAR22 * GRAM_ALTIN);
				call.json(a);
			}
		});
	}

	private static void fiyat(JSONArray a, String adi, double tl) throws Exception {
		a.put(new JSONObject().put("Adi", adi).put("TL", Math.round(tl * 100) / 100.0)
				.put("GuncellemeTarihi", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(GUNCELLEME)));
	}
}
