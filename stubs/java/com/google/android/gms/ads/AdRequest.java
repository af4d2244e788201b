package com.google.android.gms.ads;

/** Stand-in for an ad request of the ad service (Google Mobile Ads): it carries nothing. */
public final class AdRequest {

	/** The service's "no ad to show" error code. */
	public static final int ERROR_CODE_NO_FILL = 3;

	AdRequest() {
	}

	public static final class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
