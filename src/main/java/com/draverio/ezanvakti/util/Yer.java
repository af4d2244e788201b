package com.draverio.ezanvakti.util;

/**
 * A place of the server's lists: a country (with or without states), a state or a city. Cities
 * also carry their coordinates and country code; the nearest-city lookup fills the country and
 * state names too.
 */
public class Yer {
	int id;
	String adi;
	boolean eyaletVar = false;
	double lat;
	double lon;
	String countryCode;
	String ulkeAdi;
	String eyaletAdi;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAdi() {
		return adi;
	}
	public void setAdi(String adi) {
		this.adi = adi;
	}
	public boolean isEyaletVar() {
		return eyaletVar;
	}
	public void setEyaletVar(boolean eyaletVar) {
		this.eyaletVar = eyaletVar;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public String getUlkeAdi() {
		return ulkeAdi;
	}
	public void setUlkeAdi(String ulkeAdi) {
		this.ulkeAdi = ulkeAdi;
	}
	public String getEyaletAdi() {
		return eyaletAdi;
	}
	public void setEyaletAdi(String eyaletAdi) {
		this.eyaletAdi = eyaletAdi;
	}

	/** The name, as a spinner's drop-down list shows it. */
	@Override
	public String toString() {
		return adi;
	}
}
