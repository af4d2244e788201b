package com.facebook.appevents;

import android.content.Context;

/** Stand-in (see com.facebook.FacebookSdk): app-use statistics, of which nothing is recorded or sent. */
public class AppEventsLogger {

	public static void activateApp(Context context) {
	}

	public static void deactivateApp(Context context) {
	}
}
