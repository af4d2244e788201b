package com.google.android.gms.analytics;

/** Stand-in for an analytics tracker (see GoogleAnalytics): it records nothing and sends nothing. */
public final class Tracker {

	Tracker() {
	}

	public void enableExceptionReporting(boolean enable) {
	}

	public void enableAdvertisingIdCollection(boolean enable) {
	}

	public void enableAutoActivityTracking(boolean enable) {
	}
}
