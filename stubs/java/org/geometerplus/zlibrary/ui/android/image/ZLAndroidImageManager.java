package org.geometerplus.zlibrary.ui.android.image;

import org.geometerplus.zlibrary.core.image.ZLImage;
import org.geometerplus.zlibrary.core.image.ZLLoadableImage;

/**
 * Stand-in for the e-book library's image manager (FBReader's ZLAndroidImageManager): turns a
 * book's image into decodable image data.
 */
public class ZLAndroidImageManager {

	private static final ZLAndroidImageManager instance = new ZLAndroidImageManager();

	public static ZLAndroidImageManager Instance() {
		return instance;
	}

	/** The image's data, read first if need be; null for no image or one that cannot be read. */
	public ZLAndroidImageData getImageData(ZLImage image) {
		if (!(image instanceof ZLLoadableImage)) {
			return null;
		}
		ZLLoadableImage loadable = (ZLLoadableImage) image;
		if (!loadable.isSynchronized()) {
			loadable.synchronize();
		}
		return loadable.getBytes() == null ? null : new ZLAndroidImageData(loadable.getBytes());
	}
}
