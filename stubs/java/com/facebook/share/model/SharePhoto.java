/*
 * Holds a bitmap only; the SDK's photo also holds a caption.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;

/** Stand-in (see com.facebook.FacebookSdk): one photo to post. */
public final class SharePhoto {

	private final Bitmap bitmap;

	private SharePhoto(Builder builder) {
		bitmap = builder.bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public static final class Builder {
		private Bitmap bitmap;

		public Builder setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			return this;
		}

		public SharePhoto build() {
			return new SharePhoto(this);
		}
	}
}
