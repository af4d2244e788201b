/*
 * Wraps one android.media.MediaPlayer, forwards playback calls to it, and hands its prepared and
 * completion callbacks on with the wrapper as the argument. Speed and pitch are kept in fields.
 * Whenever either one changes, both are sent together as one PlaybackParams, but only while speed
 * adjustment is on and the device runs API 23 or later. Otherwise the values are stored and
 * nothing reaches the player.
 */
package com.draverio.sesservisi;

import android.content.Context;
import android.media.PlaybackParams;
import android.os.Build;

import java.io.IOException;

/**
 * The recitation player: android.media.MediaPlayer, whose speed and pitch are set through
 * PlaybackParams (API 23 and up) while speed adjustment is on.
 */
public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	/**
	 * Created together with the wrapper and never replaced, so every call goes to this one
	 * platform player.
	 */
	private final android.media.MediaPlayer mp = new android.media.MediaPlayer();
	private boolean speedAdjustment;
	/**
	 * Both start at 1.0, so setting only one of them sends the other at its normal value.
	 */
	private float speed = 1.0f;
	private float pitch = 1.0f;

	/**
	 * speedAdjustment: whether this player is to change its speed; setEnableSpeedAdjustment can
	 * change that later.
	 */
	public MediaPlayer(Context context, boolean speedAdjustment) {
		this.speedAdjustment = speedAdjustment;
	}

	/**
	 * Turning this on does not apply the stored speed and pitch by itself. They reach the player
	 * only on the next setPlaybackSpeed or setPlaybackPitch call.
	 */
	public void setEnableSpeedAdjustment(boolean enable) {
		speedAdjustment = enable;
	}

	public boolean canSetSpeed() {
		// PlaybackParams and setPlaybackParams exist only from Marshmallow (API 23), so the
		// version check keeps older devices from reaching them.
		return speedAdjustment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public void setPlaybackSpeed(float speed) {
		// The value is stored even when it cannot be applied yet.
		this.speed = speed;
		playbackParams();
	}

	public void setPlaybackPitch(float pitch) {
		this.pitch = pitch;
		playbackParams();
	}

	/**
	 * Both stored values go out on every call. For example, setPlaybackSpeed(1.5f) followed by
	 * setPlaybackPitch(0.9f) gives the player speed 1.5 and pitch 0.9.
	 */
	private void playbackParams() {
		if (canSetSpeed()) {
			mp.setPlaybackParams(new PlaybackParams().setSpeed(speed).setPitch(pitch));
		}
	}

	public void setOnPreparedListener(final OnPreparedListener listener) {
		// The adapter passes this wrapper rather than the platform player to the caller's
		// listener. Setting a new listener replaces the earlier one.
		mp.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			public void onPrepared(android.media.MediaPlayer player) {
				listener.onPrepared(MediaPlayer.this);
			}
		});
	}

	public void setOnCompletionListener(final OnCompletionListener listener) {
		mp.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			public void onCompletion(android.media.MediaPlayer player) {
				listener.onCompletion(MediaPlayer.this);
			}
		});
	}

	public void setDataSource(String path) throws IOException {
		mp.setDataSource(path);
	}

	/**
	 * Prepares synchronously; a source that cannot be read throws IOException here or in
	 * setDataSource.
	 */
	public void prepare() throws IOException {
		mp.prepare();
	}

	public void start() {
		mp.start();
	}

	public void pause() {
		mp.pause();
	}

	public void stop() {
		mp.stop();
	}

	public void release() {
		mp.release();
	}

	public boolean isPlaying() {
		return mp.isPlaying();
	}

	public void seekTo(int msec) {
		mp.seekTo(msec);
	}

	public int getCurrentPosition() {
		return mp.getCurrentPosition();
	}

	public void setAudioStreamType(int streamType) {
		mp.setAudioStreamType(streamType);
	}

	public void setLooping(boolean looping) {
		mp.setLooping(looping);
	}

	public void setWakeMode(Context context, int mode) {
		mp.setWakeMode(context, mode);
	}
}
