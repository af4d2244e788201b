package com.google.android.gms.maps.model;

/** Stand-in for the map service's marker image factory (Google Maps Android API). */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
