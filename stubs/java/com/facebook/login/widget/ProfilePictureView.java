package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in (see com.facebook.FacebookSdk): the profile picture of a user. There is no picture
 * service, so it keeps the user's id and shows its background.
 */
public class ProfilePictureView extends FrameLayout {

	private String profileId;

	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getProfileId() {
		return profileId;
	}
}
