package com.draverio.ezanvakti.util;

/**
 * A place from the venue search (FSPlaceHelper): its venue id, name, address, position and its
 * distance from the user, in metres (or metres times 0.62137 for miles).
 */
public class Cami {

	public String fsid;
	private String isim;
	private String adres;
	private double lat;
	private double lon;
	private double mesafe;

	public String getFsid() {
		return fsid;
	}

	public String getIsim() {
		return isim;
	}

	public void setIsim(String isim) {
		this.isim = isim;
	}

	public String getAdres() {
		return adres;
	}

	public void setAdres(String adres) {
		this.adres = adres;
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

	public double getMesafe() {
		return mesafe;
	}

	public void setMesafe(double mesafe) {
		this.mesafe = mesafe;
	}
}
