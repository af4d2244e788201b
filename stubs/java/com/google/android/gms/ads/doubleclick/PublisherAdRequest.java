package com.google.android.gms.ads.doubleclick;

/** Stand-in for an ad request of the ad service's publisher banners: it carries nothing. */
public final class PublisherAdRequest {

	PublisherAdRequest() {
	}

	public static final class Builder {

		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
