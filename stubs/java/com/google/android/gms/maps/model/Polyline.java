package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a line drawn on the map (Google Maps Android API): kept until it is removed. */
public final class Polyline {

	private final PolylineOptions options;
	private final List<Polyline> onMap;

	/** A line of the map whose lines are onMap. */
	public Polyline(PolylineOptions options, List<Polyline> onMap) {
		this.options = options;
		this.onMap = onMap;
		onMap.add(this);
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(options.points);
	}

	public void remove() {
		onMap.remove(this);
	}
}
