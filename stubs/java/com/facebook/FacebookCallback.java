package com.facebook;

/** Stand-in (see FacebookSdk): the answer to a sign-in or share request. */
public interface FacebookCallback<RESULT> {

	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
