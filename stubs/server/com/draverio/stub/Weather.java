package com.draverio.stub;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Weather, computed for a place and a day by one rule: temperatures follow the latitude and the
 * season of its hemisphere, with a swing from the coordinates and the day; the sky is an icon code
 * ("01d" clear .. "11d" storm, "13d" snow) as util.HavaDurumu.returnCode reads it.
 * <ul>
 * <li>GET service.example/weather.svc/coordinate/{lat}/{lon}/{token}/json, in the token envelope
 * of util.BaseServiceRequest (Sessions.answer), Result {Forecasts: five days of {Image, TempMax,
 * TempMin}}.</li>
 * <li>GET api.openweathermap.org/data/2.5/forecast/daily?q={city},{country}&amp;mode=xml&amp;units=
 * {metric|imperial}&amp;cnt={days}: a city of the server's list (Cities) by its name and its
 * country's name or code, as weatherdata/forecast/time[@day] elements, each with
 * symbol[@var] and temperature[@min, @max] in the units asked for; 404 for an unknown city.</li>
 * </ul>
 */
final class Weather {

	private Weather() {
	}

	/** The day's sky code, highest and lowest temperature (°C) at the place. */
	static Object[] day(double lat, double lon, LocalDate d) {
		double season = Math.cos(2 * Math.PI * (d.getDayOfYear() - 200) / 365.25) * Math.signum(lat);
		double swing = 3 * Math.sin(d.toEpochDay() * 1.3 + lat + lon * 0.7);
		double mean = 28 - 0.3 * Math.abs(lat) + 0.2 * Math.abs(lat) * season + swing;
		double sky = Math.sin(d.toEpochDay() * 0.9 + lon * 0.3 + lat * 0.2);
		double max = mean + 5;
		String image = sky < -0.5 ? "01d" : sky < -0.1 ? "02d" : sky < 0.3 ? "03d" : sky < 0.6 ? "04d"
				: Math.round(max) < 2 ? "13d" : sky < 0.85 ? "10d" : "11d";
		return new Object[] {image, max, mean - 4};
	}

	static void register() {
		StubServer.on("service.example", "/weather.svc/coordinate/", call -> {
			double lat = Double.parseDouble(call.part(0));
			double lon = Double.parseDouble(call.part(1));
			JSONArray days = new JSONArray();
			for (int i = 0; i < 5; i++) {
				Object[] w = day(lat, lon, LocalDate.now(ZoneOffset.UTC).plusDays(i));
				days.put(new JSONObject().put("Image", w[0]).put("TempMax", Math.round((Double) w[1])).put("TempMin", Math.round((Double) w[2])));
			}
			Sessions.answer(call, call.part(2), new JSONObject().put("Forecasts", days));
		});
		StubServer.on("api.openweathermap.org", "/data/2.5/forecast/daily", call -> {
			String[] q = call.query().getOrDefault("q", "").split(",");
			String country = q.length > 1 ? Cities.plain(q[1].trim()) : "";
			Cities.City city = null;
			for (Cities.City c : Cities.CITIES) {
				if (Cities.plain(c.name).equals(Cities.plain(q[0].trim()))
						&& (city == null || Cities.plain(c.country.name).equals(country) || c.country.code.equals(country))) {
					city = c;
				}
			}
			if (city == null) {
				call.send(404, "application/xml", "<ClientError><cod>404</cod><message>city not found</message></ClientError>");
				return;
			}
			boolean imperial = "imperial".equals(call.query().get("units"));
			StringBuilder xml = new StringBuilder("<weatherdata><location><name>").append(city.name).append("</name><country>")
					.append(city.country.code).append("</country></location><forecast>");
			LocalDate today = LocalDate.now(city.zone);
			for (int i = 0; i < Integer.parseInt(call.query().getOrDefault("cnt", "7")); i++) {
				Object[] w = day(city.lat, city.lng, today.plusDays(i));
				double max = (Double) w[1], min = (Double) w[2];
				if (imperial) {
					max = max * 1.8 + 32;
					min = min * 1.8 + 32;
				}
				xml.append(String.format(Locale.ROOT, "<time day=\"%s\"><symbol var=\"%s\"/><temperature min=\"%.2f\" max=\"%.2f\"/></time>",
						today.plusDays(i), w[0], min, max));
			}
			call.send(200, "application/xml; charset=utf-8", xml.append("</forecast></weatherdata>").toString());
		});
	}
}
