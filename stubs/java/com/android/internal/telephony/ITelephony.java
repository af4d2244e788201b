// Stand-in for the hidden telephony interface com.android.internal.telephony.ITelephony of older
// Android versions, whose endCall() CallStateReceiver reaches through TelephonyManager's private
// getITelephony(). The framework this app compiles against no longer declares endCall(); this
// declares the one member the app calls. The device (the phone service) implements it.
package com.android.internal.telephony;

public interface ITelephony {

	/** Hangs up the ringing or active call; true when there was one. */
	boolean endCall();
}
