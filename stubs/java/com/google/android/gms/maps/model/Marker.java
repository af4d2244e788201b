package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for a pin on the map (Google Maps Android API): kept as it was added until it is removed. */
public final class Marker {

	private final MarkerOptions options;
	private final List<Marker> onMap;
	private boolean infoWindowShown;

	/** A pin of the map whose pins are onMap. */
	public Marker(MarkerOptions options, List<Marker> onMap) {
		this.options = options;
		this.onMap = onMap;
		onMap.add(this);
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		onMap.remove(this);
	}
}
