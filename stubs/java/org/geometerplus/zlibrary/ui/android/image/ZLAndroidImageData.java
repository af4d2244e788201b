package org.geometerplus.zlibrary.ui.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the e-book library's decodable image (FBReader's ZLAndroidImageData): encoded image
 * bytes (PNG, JPEG, ...) that give a bitmap of a requested size.
 */
public class ZLAndroidImageData {

	private final byte[] data;

	ZLAndroidImageData(byte[] data) {
		this.data = data;
	}

	/** The image scaled to fit in maxWidth x maxHeight, keeping its shape; null if it does not decode. */
	public Bitmap getBitmap(int maxWidth, int maxHeight) {
		Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (b == null || maxWidth <= 0 || maxHeight <= 0) {
			return b;
		}
		float oran = Math.min((float) maxWidth / b.getWidth(), (float) maxHeight / b.getHeight());
		return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * oran)),
				Math.max(1, Math.round(b.getHeight() * oran)), true);
	}
}
