package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' answer that a GoogleApiClient could not connect. The
 * stand-in client (see api.GoogleApiClient) always connects, so none is ever made.
 */
public class ConnectionResult {

	private ConnectionResult() {
	}
}
