package com.google.android.gms.wearable;

/** Stand-in for a message the data layer hands to a listener (see Wearable). */
public class MessageEvent {
	private final String path;
	private final byte[] data;

	MessageEvent(String path, byte[] data) {
		this.path = path;
		this.data = data;
	}

	public String getPath() {
		return path;
	}

	public byte[] getData() {
		return data;
	}
}
