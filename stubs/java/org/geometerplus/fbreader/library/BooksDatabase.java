package org.geometerplus.fbreader.library;

/**
 * Stand-in for the e-book library's book database (FBReader's BooksDatabase): the one instance
 * the library screens share. It keeps no books; the screens list the book folders themselves.
 */
public abstract class BooksDatabase {

	private static BooksDatabase ourInstance;

	public static BooksDatabase Instance() {
		return ourInstance;
	}

	protected BooksDatabase() {
		ourInstance = this;
	}
}
