package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the data layer's data items (see Wearable): a put item is kept under its path and
 * handed to every listener as a changed item.
 */
public class DataApi {

	public interface DataListener {
		void onDataChanged(DataEventBuffer dataEvents);
	}

	public interface DataItemResult {
	}

	private final Map<String, DataItem> items = new HashMap<String, DataItem>();
	final Set<DataListener> listeners = new CopyOnWriteArraySet<DataListener>();

	/**
	 * The client is ignored, and every put reaches each listener; the data layer calls
	 * onDataChanged only when the item's data changed.
	 */
	public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
		final DataItem item = new DataItem(request.getUri(), request.getData());
		synchronized (items) {
			items.put(item.getUri().getPath(), item);
		}
		for (final DataListener l : listeners)
			Wearable.teslimEt(new Runnable() {
				public void run() {
					l.onDataChanged(new DataEventBuffer(new DataEvent(DataEvent.TYPE_CHANGED, item)));
				}
			});
		return new PendingResult<DataItemResult>(new DataItemResult() {
		});
	}

	public void addListener(GoogleApiClient client, DataListener listener) {
		listeners.add(listener);
	}

	public void removeListener(GoogleApiClient client, DataListener listener) {
		listeners.remove(listener);
	}
}
