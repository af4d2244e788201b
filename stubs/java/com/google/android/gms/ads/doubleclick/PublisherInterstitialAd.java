package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Stand-in for the ad service's full-screen ad: it never has an ad loaded, so show() has
 * nothing to show.
 */
public class PublisherInterstitialAd {

	private AdListener listener;
	private String adUnitId;

	public PublisherInterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdListener(AdListener l) {
		listener = l;
	}

	public void loadAd(PublisherAdRequest request) {
		AdView.noFill(listener);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
