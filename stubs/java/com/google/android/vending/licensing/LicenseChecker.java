package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the app store's licence verification library, which no registry serves. No
 * licence server can be asked here, so every check is refused: like the real checker, it answers
 * later, on the main thread, through the callback's dontAllow with the policy's reason. No key,
 * setting or call makes it allow.
 */
public class LicenseChecker {

	private final Context context;
	private final ServerManagedPolicy policy;
	private final String publicKey;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context, ServerManagedPolicy policy, String publicKey) {
		this.context = context;
		this.policy = policy;
		this.publicKey = publicKey;
	}

	public synchronized void checkAccess(final LicenseCheckerCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.dontAllow(ServerManagedPolicy.NOT_LICENSED);
			}
		});
	}

	/** Nothing is bound to a service here; an answer already on its way still comes. */
	public synchronized void onDestroy() {
	}
}
