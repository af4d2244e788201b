package com.draverio.stub;

import java.time.LocalDate;
import java.time.ZoneOffset;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Weather: GET service.example/weather.svc/coordinate/{lat}/{lon}/{token}/json, in the token
 * envelope of util.BaseServiceRequest (Sessions.answer), Result {Forecasts: five days of
 * {Image, TempMax, TempMin}}. Temperatures follow the latitude and the season of its hemisphere,
 * with a swing from the coordinates and the day; Image is an icon code ("01d" clear .. "11d" storm,
 * "13d" snow) as util.HavaDurumu.returnCode reads it.
 */
final class Weather {

	private Weather() {
	}

	static void register() {
		StubServer.on("service.example", "/weather.svc/coordinate/", call -> {
			double lat = Double.parseDouble(call.part(0));
			double lon = Double.parseDouble(call.part(1));
			JSONArray days = new JSONArray();
			for (int i = 0; i < 5; i++) {
				LocalDate d = LocalDate.now(ZoneOffset.UTC).plusDays(i);
				double season = Math.cos(2 * Math.PI * (d.getDayOfYear() - 200) / 365.25) * Math.signum(lat);
				double swing = 3 * Math.sin(d.toEpochDay() * 1.3 + lat + lon * 0.7);
				double mean = 28 - 0.3 * Math.abs(lat) + 0.2 * Math.abs(lat) * season + swing;
				double sky = Math.sin(d.toEpochDay() * 0.9 + lon * 0.3 + lat * 0.2);
				long max = Math.round(mean + 5);
				String image = sky < -0.5 ? "01d" : sky < -0.1 ? "02d" : sky < 0.3 ? "03d" : sky < 0.6 ? "04d"
						: max < 2 ? "13d" : sky < 0.85 ? "10d" : "11d";
				days.put(new JSONObject().put("Image", image).put("TempMax", max).put("TempMin", Math.round(mean - 4)));
			}
			Sessions.answer(call, call.part(2), new JSONObject().put("Forecasts", days));
		});
	}
}
