package com.google.android.gms.common.api;

/** Stand-in: what is told the result of a PendingResult, on the main thread. */
public interface ResultCallback<R> {
	void onResult(R result);
}
