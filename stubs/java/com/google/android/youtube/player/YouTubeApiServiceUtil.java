package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the video app's API (YouTube Android Player API): the service is there when the
 * video app is installed.
 */
public final class YouTubeApiServiceUtil {

	static final String VIDEO_APP = "com.google.android.youtube";

	private YouTubeApiServiceUtil() {
	}

	public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo(VIDEO_APP, 0);
			return YouTubeInitializationResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return YouTubeInitializationResult.SERVICE_MISSING;
		}
	}
}
