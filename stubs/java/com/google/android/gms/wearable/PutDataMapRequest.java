package com.google.android.gms.wearable;

/** Stand-in: a DataMap to be put as a data item at a path (see Wearable). */
public class PutDataMapRequest {
	private final String path;
	private final DataMap dataMap = new DataMap();

	private PutDataMapRequest(String path) {
		this.path = path;
	}

	public static PutDataMapRequest create(String path) {
		return new PutDataMapRequest(path);
	}

	public DataMap getDataMap() {
		return dataMap;
	}

	public PutDataRequest asPutDataRequest() {
		return new PutDataRequest(path, dataMap.toByteArray());
	}
}
