package com.google.android.gms.maps.model;

/** Stand-in for the map service's marker description (Google Maps Android API). */
public final class MarkerOptions {

	LatLng position;
	String title;
	String snippet;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng p) {
		position = p;
		return this;
	}

	public MarkerOptions title(String t) {
		title = t;
		return this;
	}

	public MarkerOptions snippet(String s) {
		snippet = s;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor i) {
		icon = i;
		return this;
	}
}
