package org.geometerplus.android.fbreader.library;

import android.content.Context;

import org.geometerplus.fbreader.library.BooksDatabase;

/**
 * Stand-in for the e-book library's database on the device (FBReader's SQLiteBooksDatabase): made
 * once, then shared through Instance().
 */
public class SQLiteBooksDatabase extends BooksDatabase {

	public SQLiteBooksDatabase(Context context, String instanceId) {
	}
}
