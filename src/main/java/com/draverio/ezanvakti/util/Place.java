package com.draverio.ezanvakti.util;

import android.location.Location;

/**
 * A named point on the earth, such as the Kaaba that the qibla screens aim at.
 */
public class Place {

	private String name;
	private double lat;
	private double lon;
	private String adres;
	private boolean secili;

	public Place(String name, double lat, double lon, String adres, boolean secili) {
		this.name = name;
		this.lat = lat;
		this.lon = lon;
		this.adres = adres;
		this.secili = secili;
	}

	/** The point as a Location, named after the place. */
	public Location getLocation() {
		Location l = new Location(name);
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}
}
