package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in (see com.facebook.FacebookSdk): sign-in and permission requests. There is no sign-in
 * service to reach, so nobody can sign in here: a request without a signed-in user is cancelled.
 * A signed-in user is granted the permissions asked for. The answer goes to the registered
 * callbacks on the main thread, after the request returns.
 */
public class LoginManager {

	private static final LoginManager instance = new LoginManager();

	private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks =
			new ConcurrentHashMap<CallbackManager, FacebookCallback<LoginResult>>();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbacks.put(callbackManager, callback);
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		logIn(permissions);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logIn(permissions);
	}

	private void logIn(Collection<String> permissions) {
		final AccessToken token = AccessToken.getCurrentAccessToken();
		final LoginResult result;
		if (token == null) {
			result = null;
		} else {
			Set<String> granted = new HashSet<String>(token.getPermissions());
			granted.addAll(permissions);
			AccessToken newToken = new AccessToken(token.getUserId(), granted);
			AccessToken.setCurrentAccessToken(newToken);
			result = new LoginResult(newToken);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (FacebookCallback<LoginResult> callback : callbacks.values()) {
					if (result == null) {
						callback.onCancel();
					} else {
						callback.onSuccess(result);
					}
				}
			}
		});
	}
}
