package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.TreeMap;

/**
 * Stand-in for the data layer's key-value map (see Wearable), carried as bytes in a data item or
 * a message. Bytes that are no map read as an empty map.
 */
public class DataMap {
	private TreeMap<String, Object> map = new TreeMap<String, Object>();

	public static DataMap fromByteArray(byte[] bytes) {
		DataMap m = new DataMap();
		try {
			m.map = (TreeMap<String, Object>) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
		} catch (Exception e) {
		}
		return m;
	}

	public byte[] toByteArray() {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ObjectOutputStream o = new ObjectOutputStream(b);
			// This uses Java object serialization, not the data layer's own byte format, so the
			// real DataMap cannot read these bytes.
			o.writeObject(map);
			o.close();
			return b.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public Object get(String key) {
		return map.get(key);
	}

	public boolean containsKey(String key) {
		return map.containsKey(key);
	}

	public void putString(String key, String value) {
		map.put(key, value);
	}

	public void putInt(String key, int value) {
		map.put(key, value);
	}

	public void putLong(String key, long value) {
		map.put(key, value);
	}

	public String getString(String key, String defaultValue) {
		Object v = map.get(key);
		return v instanceof String ? (String) v : defaultValue;
	}

	public int getInt(String key, int defaultValue) {
		Object v = map.get(key);
		return v instanceof Integer ? (Integer) v : defaultValue;
	}

	public long getLong(String key, long defaultValue) {
		Object v = map.get(key);
		return v instanceof Long ? (Long) v : defaultValue;
	}

	@Override
	public String toString() {
		return map.toString();
	}
}
