package com.facebook;

import java.util.ArrayList;

/** Stand-in (see FacebookSdk): the signed-in user's public profile. */
public final class Profile {

	private static Profile current;

	private final String id, firstName;

	public Profile(String id, String firstName) {
		this.id = id;
		this.firstName = firstName;
	}

	public static synchronized Profile getCurrentProfile() {
		return current;
	}

	/** Sets the signed-in user's profile and tells the tracking ProfileTrackers. */
	public static void setCurrentProfile(Profile profile) {
		Profile old;
		synchronized (Profile.class) {
			old = current;
			current = profile;
		}
		for (ProfileTracker t : new ArrayList<ProfileTracker>(ProfileTracker.TRACKERS)) {
			t.onCurrentProfileChanged(old, profile);
		}
	}

	public String getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}
}
