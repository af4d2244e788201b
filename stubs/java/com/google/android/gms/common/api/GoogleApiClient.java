package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' client, which links an app to the APIs it is built with.
 * Here those APIs (see wearable.Wearable) live in this process, so there is no Play services app
 * to check or bind: connect succeeds at once and onConnected is called on the main thread.
 * Calling connect while connecting or connected does nothing; disconnect drops a pending connect.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Handler handler;
	private final ConnectionCallbacks callbacks;
	private volatile boolean connecting, connected;

	private GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
		this.handler = new Handler(context.getMainLooper());
		this.callbacks = callbacks;
	}

	public void connect() {
		synchronized (this) {
			if (connecting || connected)
				return;
			connecting = true;
		}
		handler.post(new Runnable() {
			public void run() {
				synchronized (GoogleApiClient.this) {
					if (!connecting)
						return;
					connecting = false;
					connected = true;
				}
				if (callbacks != null)
					callbacks.onConnected(null);
			}
		});
	}

	public synchronized void disconnect() {
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public static final class Builder {
		private final Context context;
		private ConnectionCallbacks callbacks;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		/** The stand-in never fails to connect, so the listener is never called. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks);
		}
	}
}
