package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in (see com.facebook.FacebookSdk): a granted sign-in or permission request. */
public class LoginResult {

	private final AccessToken accessToken;

	public LoginResult(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}
}
