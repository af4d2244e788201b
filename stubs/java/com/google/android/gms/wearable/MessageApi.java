package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Stand-in for the data layer's messages (see Wearable): a message sent is handed to every listener. */
public class MessageApi {

	public interface MessageListener {
		void onMessageReceived(MessageEvent messageEvent);
	}

	public interface SendMessageResult {
	}

	final Set<MessageListener> listeners = new CopyOnWriteArraySet<MessageListener>();

	/**
	 * nodeId is ignored and each listener here hears it; the data layer delivers only to the named
	 * node.
	 */
	public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
		final MessageEvent event = new MessageEvent(path, data);
		for (final MessageListener l : listeners)
			Wearable.teslimEt(new Runnable() {
				public void run() {
					l.onMessageReceived(event);
				}
			});
		return new PendingResult<SendMessageResult>(new SendMessageResult() {
		});
	}

	public void addListener(GoogleApiClient client, MessageListener listener) {
		listeners.add(listener);
	}

	public void removeListener(GoogleApiClient client, MessageListener listener) {
		listeners.remove(listener);
	}
}
