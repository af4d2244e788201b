package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Stand-in for a camera move of the map service (Google Maps Android API). */
public final class CameraUpdate {

	interface Move {
		CameraPosition apply(CameraPosition from, int width, int height);
	}

	final Move move;

	CameraUpdate(Move move) {
		this.move = move;
	}
}
