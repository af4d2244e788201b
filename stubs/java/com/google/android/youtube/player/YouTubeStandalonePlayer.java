package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the video app's API (YouTube Android Player API): the intent that asks the video
 * app to play one video full screen, with the caller's developer key.
 */
public final class YouTubeStandalonePlayer {

	public static final String ACTION_PLAY = "com.google.android.youtube.player.PLAY_VIDEO";
	public static final String EXTRA_VIDEO_ID = "video_id";
	public static final String EXTRA_DEVELOPER_KEY = "developer_key";

	private YouTubeStandalonePlayer() {
	}

	public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
		return new Intent(ACTION_PLAY).setPackage(YouTubeApiServiceUtil.VIDEO_APP)
				.putExtra(EXTRA_DEVELOPER_KEY, developerKey).putExtra(EXTRA_VIDEO_ID, videoId);
	}
}
