package com.facebook;

import android.content.Intent;

/**
 * Stand-in (see FacebookSdk): where the screen registers its sign-in callbacks. Answers come
 * straight from the LoginManager, so no activity result belongs to it.
 */
public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
