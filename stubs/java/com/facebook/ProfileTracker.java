package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in (see FacebookSdk): told of each change of the current Profile while tracking. */
public abstract class ProfileTracker {

	static final List<ProfileTracker> TRACKERS = new CopyOnWriteArrayList<ProfileTracker>();

	public ProfileTracker() {
		startTracking();
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void startTracking() {
		if (!TRACKERS.contains(this)) {
			TRACKERS.add(this);
		}
	}

	public void stopTracking() {
		TRACKERS.remove(this);
	}

	public boolean isTracking() {
		return TRACKERS.contains(this);
	}
}
