package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the data layer's listener service (see Wearable). The data layer binds it (action
 * com.google.android.gms.wearable.BIND_LISTENER); while bound it is handed every changed data
 * item and every message.
 */
public abstract class WearableListenerService extends Service implements DataApi.DataListener, MessageApi.MessageListener, NodeApi.NodeListener {

	@Override
	public IBinder onBind(Intent intent) {
		Wearable.DataApi.listeners.add(this);
		Wearable.MessageApi.listeners.add(this);
		return new Binder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Wearable.DataApi.listeners.remove(this);
		Wearable.MessageApi.listeners.remove(this);
		return false;
	}

	@Override
	public void onDataChanged(DataEventBuffer dataEvents) {
	}

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
	}

	@Override
	public void onPeerConnected(Node peer) {
	}

	@Override
	public void onPeerDisconnected(Node peer) {
	}
}
