package com.facebook;

import android.content.Context;

/**
 * Stand-in for the social network's SDK (Facebook), a sign-in and sharing service that is not
 * rebuilt here: the com.facebook classes let the share screen run. Nobody is signed in unless a
 * caller sets the current AccessToken and Profile; a signed-in user may be granted permissions and
 * post photos, which are kept in memory.
 */
public final class FacebookSdk {

	private FacebookSdk() {
	}

	/** Nothing to ready: the stand-in has no server to reach. */
	public static void sdkInitialize(Context context) {
	}
}
