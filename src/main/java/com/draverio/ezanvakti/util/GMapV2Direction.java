package com.draverio.ezanvakti.util;

import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A route between two points from the directions service, as its XML document: the route's legs
 * are steps, each with its path as an encoded polyline.
 */
public class GMapV2Direction {

	/** The route document from one point to the other in the mode ("walking" or "driving"), or null. */
	public Document getDocument(LatLng start, LatLng end, String mode) {
		String url = "https://maps.googleapis.com/maps/api/directions/xml?origin=" + start.latitude + "," + start.longitude
				+ "&destination=" + end.latitude + "," + end.longitude + "&sensor=false&units=metric&mode=" + mode;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = con.getInputStream();
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** The points of the route, step after step; none when the service found no route. */
	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		NodeList status = doc.getElementsByTagName("status");
		if (status.getLength() == 0 || !"OK".equals(status.item(0).getTextContent().trim()))
			return points;
		NodeList steps = doc.getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++) {
			Element step = (Element) steps.item(i);
			Element polyline = (Element) step.getElementsByTagName("polyline").item(0);
			points.addAll(decodePoly(polyline.getElementsByTagName("points").item(0).getTextContent().trim()));
		}
		return points;
	}

	/**
	 * The encoded polyline format: each coordinate is the difference from the previous one, in
	 * 1e-5 degrees, zig-zag signed and written in 5-bit chunks plus 63.
	 */
	private ArrayList<LatLng> decodePoly(String encoded) {
		ArrayList<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, lat = 0, lng = 0;
		while (index < encoded.length()) {
			int[] d = new int[2];
			for (int k = 0; k < 2; k++) {
				int b, shift = 0, result = 0;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				d[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			lat += d[0];
			lng += d[1];
			poly.add(new LatLng(lat / 1e5, lng / 1e5));
		}
		return poly;
	}
}
