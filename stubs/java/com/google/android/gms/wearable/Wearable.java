package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services' Wearable data layer, the link between the phone and a paired
 * watch (a device, not rebuilt here). One data layer lives in this process: a put data item is
 * kept and handed to the listeners, a message is handed to the listeners, and the one paired
 * node is always in reach. A GoogleApiClient built with API connects to it at once.
 */
public class Wearable {

	public static final Api API = new Api();

	public static final DataApi DataApi = new DataApi();
	public static final MessageApi MessageApi = new MessageApi();
	public static final NodeApi NodeApi = new NodeApi();

	/** Listeners are called on the main thread, as the data layer calls them. */
	static void teslimEt(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
