package com.google.android.gms.wearable;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzp;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * Stand-in for Google Play services' Wearable data layer, the link between the phone and a paired
 * watch (a device, not rebuilt here). One data layer lives in this process: a put data item is
 * kept and handed to the listeners, a message is handed to the listeners, and the one paired
 * node is always in reach. The real GoogleApiClient (play-services-basement) connects through
 * API; it answers at once that the link is up.
 */
public class Wearable {

	public static final DataApi DataApi = new DataApi();
	public static final MessageApi MessageApi = new MessageApi();
	public static final NodeApi NodeApi = new NodeApi();

	public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("Wearable.API",
			new Api.zza<Client, Api.ApiOptions.NoOptions>() {
				@Override
				public Client zza(Context context, Looper looper, zzf settings, Api.ApiOptions.NoOptions options,
						GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
					return new Client(looper, callbacks);
				}
			}, new Api.zzc<Client>());

	/** Listeners are called on the main thread, as the data layer calls them. */
	static void teslimEt(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** An answer that is ready at once. */
	static <R extends Result> PendingResult<R> hazir(R r) {
		return PendingResults.immediatePendingResult(r);
	}

	static PendingResult<Status> tamam() {
		return hazir(new Status(0));
	}

	/**
	 * The data layer's end of one GoogleApiClient: it binds to the service and then gets it, and
	 * each step succeeds at once, answered on the client's looper.
	 */
	static class Client implements Api.zzb {
		final Handler handler;
		final GoogleApiClient.ConnectionCallbacks callbacks;
		volatile boolean connected;

		Client(Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
			this.handler = new Handler(looper);
			this.callbacks = callbacks;
		}

		@Override
		public void zza(final GoogleApiClient.zza binding) {
			handler.post(new Runnable() {
				public void run() {
					binding.zza(new ConnectionResult(ConnectionResult.SUCCESS));
				}
			});
		}

		@Override
		public void disconnect() {
			connected = false;
		}

		@Override
		public boolean isConnected() {
			return connected;
		}

		@Override
		public void zza(zzp accountAccessor, Set<Scope> scopes) {
			connected = true;
			handler.post(new Runnable() {
				public void run() {
					callbacks.onConnected(null);
				}
			});
		}

		@Override
		public boolean zzmE() {
			return false;
		}

		@Override
		public boolean zznb() {
			return false;
		}

		@Override
		public android.content.Intent zznc() {
			return null;
		}

		@Override
		public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		}

		@Override
		public IBinder zzoT() {
			return null;
		}
	}
}
