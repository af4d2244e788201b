package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the map service's line description (Google Maps Android API). */
public final class PolylineOptions {

	final List<LatLng> points = new ArrayList<LatLng>();
	float width = 10;
	int color = 0xff000000;

	public PolylineOptions add(LatLng p) {
		points.add(p);
		return this;
	}

	public PolylineOptions width(float w) {
		width = w;
		return this;
	}

	public PolylineOptions color(int c) {
		color = c;
		return this;
	}
}
