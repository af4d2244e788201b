/*
 * Unlike Foursquare, which searches its own venue database, this stub answers only from eleven
 * fixed rows, keeping those whose categoryId matches exactly and whose haversine distance from ll
 * is within radius (1000 m when radius is absent).
 */
package com.draverio.stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Venue search: GET api.foursquare.com/v2/venues/search?client_id=..&client_secret=..&ll={lat},{lon}
 * &radius={m}&v=..&categoryId={category} answers {meta: {code}, response: {venues: [{id, name,
 * location: {formattedAddress, lat, lng}}]}}: the places of the server's own list of that category
 * within the radius of the point, in the order of the list. Without the client's keys or the
 * point the code is 400 and there are no venues.
 */
final class Places {

	static final String CAMI = "4bf58dd8d48988d138941735";
	static final String HALAL = "52e81612bcbc57f1066b79ff";

	/** id|category|name|address|lat|lng */
	private static final String[] DATA = {
		"c-ist-1|" + CAMI + "|Sultanahmet Camii|Sultanahmet, Fatih, İstanbul|41.0054|28.9768",
		"c-ist-2|" + CAMI + "|Süleymaniye Camii|Süleymaniye, Fatih, İstanbul|41.0162|28.9639",
		"c-ist-3|" + CAMI + "|Yeni Cami|Eminönü, Fatih, İstanbul|41.0171|28.9707",
		"c-ist-4|" + CAMI + "|Rüstem Paşa Camii|Tahtakale, Fatih, İstanbul|41.0177|28.9688",
		"c-ber-1|" + CAMI + "|Mevlana Camii|Skalitzer Str., Berlin|52.4995|13.4231",
		"c-ber-2|" + CAMI + "|Şehitlik Camii|Columbiadamm, Berlin|52.4862|13.4015",
		"c-ank-1|" + CAMI + "|Kocatepe Camii|Kızılay, Ankara|39.9163|32.8607",
		"c-ank-2|" + CAMI + "|Hacı Bayram Camii|Ulus, Ankara|39.9459|32.8574",
		"h-ist-1|" + HALAL + "|Sultanahmet Köftecisi|Divanyolu, Fatih, İstanbul|41.0079|28.9747",
		"h-ber-1|" + HALAL + "|Hasir Kreuzberg|Adalbertstr., Berlin|52.5007|13.4190",
		"h-ber-2|" + HALAL + "|Konyalı Lokantası|Oranienstr., Berlin|52.5018|13.4175",
	};

	private Places() {
	}

	static void register() {
		StubServer.on("api.foursquare.com", "/v2/venues/search", call -> {
			java.util.Map<String, String> q = call.query();
			String[] ll = q.getOrDefault("ll", "").split(",");
			JSONArray venues = new JSONArray();
			int code = 200;
			if (q.getOrDefault("client_id", "").isEmpty() || q.getOrDefault("client_secret", "").isEmpty() || ll.length != 2) {
				code = 400;
			} else {
				double lat = Double.parseDouble(ll[0]), lon = Double.parseDouble(ll[1]);
				double radius = Double.parseDouble(q.getOrDefault("radius", "1000"));
				for (String row : DATA) {
					String[] f = row.split("\\|");
					double vLat = Double.parseDouble(f[4]), vLon = Double.parseDouble(f[5]);
					if (f[1].equals(q.get("categoryId")) && metres(lat, lon, vLat, vLon) <= radius) {
						venues.put(new JSONObject().put("id", f[0]).put("name", f[2]).put("location",
								new JSONObject().put("formattedAddress", f[3]).put("lat", vLat).put("lng", vLon)));
					}
				}
			}
			call.json(new JSONObject().put("meta", new JSONObject().put("code", code))
					.put("response", new JSONObject().put("venues", venues)));
		});
	}

	/** Great-circle distance in metres. */
	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
