package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for the map service's camera moves (Google Maps Android API). Zoom z shows the world
 * 256 * 2^z pixels wide.
 */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate(new CameraUpdate.Move() {
			public CameraPosition apply(CameraPosition from, int width, int height) {
				return new CameraPosition(target, zoom, from.tilt, from.bearing);
			}
		});
	}

	/** Centres the bounds and zooms as close as they still fit inside the padding. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate(new CameraUpdate.Move() {
			public CameraPosition apply(CameraPosition from, int width, int height) {
				double lonSpan = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
				double latSpan = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
				double zx = Math.log(Math.max(width - 2 * padding, 1) * 360 / (256 * lonSpan)) / Math.log(2);
				double zy = Math.log(Math.max(height - 2 * padding, 1) * 180 / (256 * latSpan)) / Math.log(2);
				return new CameraPosition(bounds.getCenter(), (float) Math.min(zx, zy), 0, 0);
			}
		});
	}
}
