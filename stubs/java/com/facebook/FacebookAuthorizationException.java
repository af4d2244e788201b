package com.facebook;

/** Stand-in (see FacebookSdk): a sign-in or permission request that was refused. */
public class FacebookAuthorizationException extends FacebookException {

	public FacebookAuthorizationException(String message) {
		super(message);
	}
}
