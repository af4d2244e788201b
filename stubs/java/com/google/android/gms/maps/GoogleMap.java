package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map of the device's map service (Google Maps Android API), which this build
 * does not have. It draws nothing: it keeps what the app puts on it (markers, lines, the camera,
 * the map type) so the screen runs and its results can be read. Camera moves take effect at once.
 * It has no location source of its own, so getMyLocation answers null.
 */
public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	/** Called when a marker's info window is tapped. */
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	/** Called when the camera has moved. */
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final View view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private OnInfoWindowClickListener infoWindowClickListener;

	GoogleMap(View view) {
		this.view = view;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public Location getMyLocation() {
		return null;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public float getMaxZoomLevel() {
		return 21;
	}

	public void animateCamera(CameraUpdate update) {
		CameraPosition p = update.move.apply(camera, view.getWidth(), view.getHeight());
		camera = new CameraPosition(p.target, Math.max(2, Math.min(getMaxZoomLevel(), p.zoom)), p.tilt, p.bearing);
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(options, markers);
	}

	public Polyline addPolyline(PolylineOptions options) {
		return new Polyline(options, polylines);
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
		infoWindowClickListener = l;
	}
}
