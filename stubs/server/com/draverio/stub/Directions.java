package com.draverio.stub;

import java.util.Map;

/**
 * Directions: GET maps.googleapis.com/maps/api/directions/xml?origin={lat},{lng}
 * &destination={lat},{lng}&mode={walking|driving} answers a DirectionsResponse document: status
 * and one route of one leg whose steps each give their start and end, their path as an encoded
 * polyline, their distance (m) and duration (s). On foot the way is straight, cut into four steps;
 * by car it follows the grid of the streets, first north or south, then east or west. Without
 * both points the status is INVALID_REQUEST.
 */
final class Directions {

	private Directions() {
	}

	static void register() {
		StubServer.on("maps.googleapis.com", "/maps/api/directions/xml", call -> {
			Map<String, String> q = call.query();
			double[] from = point(q.get("origin")), to = point(q.get("destination"));
			StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>\n");
			if (from == null || to == null) {
				x.append(" <status>INVALID_REQUEST</status>\n");
			} else {
				boolean walking = "walking".equals(q.get("mode"));
				double[][] corners = walking
						? new double[][] {from, between(from, to, 0.25), between(from, to, 0.5), between(from, to, 0.75), to}
						: new double[][] {from, {to[0], from[1]}, to};
				double speed = walking ? 1.4 : 11;
				x.append(" <status>OK</status>\n <route>\n  <leg>\n");
				for (int i = 0; i + 1 < corners.length; i++) {
					double[] a = corners[i], b = corners[i + 1];
					long m = Math.round(Places.metres(a[0], a[1], b[0], b[1]));
					x.append("   <step>\n    <travel_mode>").append(walking ? "WALKING" : "DRIVING").append("</travel_mode>\n")
							.append("    <start_location><lat>").append(a[0]).append("</lat><lng>").append(a[1]).append("</lng></start_location>\n")
							.append("    <end_location><lat>").append(b[0]).append("</lat><lng>").append(b[1]).append("</lng></end_location>\n")
							.append("    <polyline><points>").append(encode(a, b).replace("&", "&amp;").replace("<", "&lt;"))
							.append("</points></polyline>\n")
							.append("    <duration><value>").append(Math.round(m / speed)).append("</value></duration>\n")
							.append("    <distance><value>").append(m).append("</value></distance>\n   </step>\n");
				}
				x.append("  </leg>\n </route>\n");
			}
			call.send(200, "application/xml; charset=UTF-8", x.append("</DirectionsResponse>\n").toString());
		});
	}

	private static double[] point(String s) {
		String[] f = s == null ? new String[0] : s.split(",");
		return f.length == 2 ? new double[] {Double.parseDouble(f[0]), Double.parseDouble(f[1])} : null;
	}

	private static double[] between(double[] a, double[] b, double t) {
		return new double[] {a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t};
	}

	/** The two points in the encoded polyline format (differences in 1e-5 degrees). */
	static String encode(double[] a, double[] b) {
		StringBuilder s = new StringBuilder();
		long lat = 0, lng = 0;
		for (double[] p : new double[][] {a, b}) {
			long pLat = Math.round(p[0] * 1e5), pLng = Math.round(p[1] * 1e5);
			number(s, pLat - lat);
			number(s, pLng - lng);
			lat = pLat;
			lng = pLng;
		}
		return s.toString();
	}

	private static void number(StringBuilder s, long v) {
		long z = v < 0 ? ~(v << 1) : v << 1;
		while (z >= 0x20) {
			s.append((char) ((0x20 | (z & 0x1f)) + 63));
			z >>= 5;
		}
		s.append((char) (z + 63));
	}
}
