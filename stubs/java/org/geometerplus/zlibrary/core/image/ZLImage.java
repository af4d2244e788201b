package org.geometerplus.zlibrary.core.image;

/** Stand-in for the e-book library's image type (FBReader's ZLImage): a picture of a book. */
public interface ZLImage {
}
