package com.google.android.gms.wearable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** Stand-in for the changes the data layer hands to a listener at once (see Wearable). */
public class DataEventBuffer implements Iterable<DataEvent> {
	private final List<DataEvent> events;

	DataEventBuffer(DataEvent... events) {
		this.events = Arrays.asList(events);
	}

	@Override
	public Iterator<DataEvent> iterator() {
		return events.iterator();
	}

	public void close() {
	}
}
