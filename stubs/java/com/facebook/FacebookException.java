package com.facebook;

/** Stand-in (see FacebookSdk): an error of the sign-in or sharing service. */
public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
