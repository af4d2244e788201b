package com.google.android.youtube.player;

/**
 * Stand-in for the video app's API (YouTube Android Player API), which this build does not have:
 * whether the video app can play for other apps.
 */
public enum YouTubeInitializationResult {
	SUCCESS,
	SERVICE_MISSING
}
