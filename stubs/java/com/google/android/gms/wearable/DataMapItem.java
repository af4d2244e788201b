package com.google.android.gms.wearable;

/** Stand-in: a data item read as a DataMap (see Wearable). */
public class DataMapItem {
	private final DataMap dataMap;

	private DataMapItem(DataMap dataMap) {
		this.dataMap = dataMap;
	}

	public static DataMapItem fromDataItem(DataItem item) {
		return new DataMapItem(DataMap.fromByteArray(item.getData()));
	}

	public DataMap getDataMap() {
		return dataMap;
	}
}
