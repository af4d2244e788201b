package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.Collections;

/**
 * Stand-in (see com.facebook.FacebookSdk): the sign-in button, a plain button that asks the
 * LoginManager to sign in for the public profile.
 */
public class LoginButton extends Button {

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Context c = getContext();
				while (!(c instanceof Activity) && c instanceof ContextWrapper) {
					c = ((ContextWrapper) c).getBaseContext();
				}
				LoginManager.getInstance().logInWithReadPermissions((Activity) c, Collections.singleton("public_profile"));
			}
		});
	}
}
