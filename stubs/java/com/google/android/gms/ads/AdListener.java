package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (Google Mobile Ads). Ads are a service this build does
 * not have: see AdView.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}
}
