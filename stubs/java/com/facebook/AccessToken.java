package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Stand-in (see FacebookSdk): the signed-in user's token and the permissions granted to it. */
public final class AccessToken {

	private static AccessToken current;

	private final String userId;
	private final Set<String> permissions;

	public AccessToken(String userId, Collection<String> permissions) {
		this.userId = userId;
		this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return current;
	}

	/** Signs a user in (or out, with null). */
	public static synchronized void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public String getUserId() {
		return userId;
	}

	public Set<String> getPermissions() {
		return permissions;
	}
}
