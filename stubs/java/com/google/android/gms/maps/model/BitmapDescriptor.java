package com.google.android.gms.maps.model;

/** Stand-in for the map service's marker image (Google Maps Android API): a drawable resource. */
public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
