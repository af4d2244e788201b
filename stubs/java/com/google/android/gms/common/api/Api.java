package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services API that a GoogleApiClient is built with (such as
 * Wearable.API). It carries nothing: every stand-in API lives in this process.
 */
public final class Api {
}
