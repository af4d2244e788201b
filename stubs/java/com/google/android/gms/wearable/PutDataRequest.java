package com.google.android.gms.wearable;

import android.net.Uri;

/** Stand-in: the address and bytes of a data item to put (see Wearable). */
public class PutDataRequest {
	private final Uri uri;
	private final byte[] data;

	PutDataRequest(String path, byte[] data) {
		this.uri = new Uri.Builder().scheme("wear").path(path).build();
		this.data = data;
	}

	public Uri getUri() {
		return uri;
	}

	public byte[] getData() {
		return data;
	}
}
