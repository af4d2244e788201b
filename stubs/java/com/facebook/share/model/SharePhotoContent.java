/*
 * Photos only; the SDK's content also carries a link and hashtag.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in (see com.facebook.FacebookSdk): a post of photos. */
public final class SharePhotoContent {

	private final List<SharePhoto> photos;

	private SharePhotoContent(Builder builder) {
		photos = Collections.unmodifiableList(new ArrayList<SharePhoto>(builder.photos));
	}

	public List<SharePhoto> getPhotos() {
		return photos;
	}

	public static final class Builder {
		private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

		public Builder addPhoto(SharePhoto photo) {
			photos.add(photo);
			return this;
		}

		public SharePhotoContent build() {
			return new SharePhotoContent(this);
		}
	}
}
