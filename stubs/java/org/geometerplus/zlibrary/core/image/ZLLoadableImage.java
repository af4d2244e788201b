package org.geometerplus.zlibrary.core.image;

import java.io.IOException;

/**
 * Stand-in for the e-book library's image that is read on demand (FBReader's ZLLoadableImage):
 * synchronize() reads its bytes from where it lives, once.
 */
public abstract class ZLLoadableImage implements ZLImage {

	private byte[] data;
	private boolean synced;

	public final boolean isSynchronized() {
		return synced;
	}

	public final void synchronize() {
		try {
			data = load();
		} catch (IOException e) {
			data = null;
		}
		synced = true;
	}

	/** The bytes read by synchronize(), or null when they could not be read. */
	public final byte[] getBytes() {
		return data;
	}

	protected abstract byte[] load() throws IOException;
}
