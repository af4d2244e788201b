package com.google.android.gms.wearable;

import android.net.Uri;

/** Stand-in for a data layer item (see Wearable): its address and its bytes. */
public class DataItem {
	private final Uri uri;
	private final byte[] data;

	DataItem(Uri uri, byte[] data) {
		this.uri = uri;
		this.data = data;
	}

	public Uri getUri() {
		return uri;
	}

	public byte[] getData() {
		return data;
	}
}
