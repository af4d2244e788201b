package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics (Google Play services), an analytics service this build does not
 * have: it records nothing and sends nothing.
 */
public final class GoogleAnalytics {

	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	private GoogleAnalytics() {
	}

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public void setLocalDispatchPeriod(int seconds) {
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker();
	}
}
