package org.geometerplus.fbreader.library;

import java.io.IOException;
import java.util.zip.ZipFile;

import org.geometerplus.zlibrary.core.image.ZLImage;
import org.geometerplus.zlibrary.core.image.ZLLoadableImage;

/** Stand-in for the e-book library's helpers (FBReader's LibraryUtil): a book's cover. */
public abstract class LibraryUtil {

	/** The book's cover image, read from its EPUB when first needed; null for no cover. */
	public static ZLImage getCover(final Book book) {
		if (book == null || book.getCoverEntry() == null) {
			return null;
		}
		return new ZLLoadableImage() {
			@Override
			protected byte[] load() throws IOException {
				try (ZipFile zip = new ZipFile(book.File.getPath())) {
					return Book.read(zip, book.getCoverEntry());
				}
			}
		};
	}
}
