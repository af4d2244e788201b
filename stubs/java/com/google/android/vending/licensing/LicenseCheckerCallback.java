package com.google.android.vending.licensing;

/**
 * Stand-in for the app store's licence verification library, which no registry serves: the
 * answer of a licence check, given to the app's callback on its main thread.
 */
public interface LicenseCheckerCallback {

	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
