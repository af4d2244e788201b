package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the map service's map screen part (Google Maps Android API): a plain blue-grey area
 * holding a GoogleMap stand-in.
 */
public class MapFragment extends Fragment {

	private FrameLayout view;
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(Color.rgb(0x45, 0x5a, 0x64));
		map = new GoogleMap(view);
		return view;
	}

	/** The map, or null before the fragment has its view. */
	public GoogleMap getMap() {
		return map;
	}
}
