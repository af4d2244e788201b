package org.geometerplus.zlibrary.ui.android.library;

import android.app.Application;

/**
 * Stand-in for the e-book library's application base class (FBReader's ZLAndroidApplication),
 * which no registry serves: the app's Application extends it, and createInstanse() readies the
 * library before a book is opened.
 */
public class ZLAndroidApplication extends Application {

	private static ZLAndroidApplication instance;

	public static ZLAndroidApplication Instance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** Makes this application the library's current one. */
	public void createInstanse() {
		instance = this;
	}
}
