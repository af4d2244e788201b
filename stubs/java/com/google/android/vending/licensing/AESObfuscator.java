package com.google.android.vending.licensing;

/**
 * Stand-in for the app store's licence verification library, which no registry serves: the
 * obfuscator that would scramble the cached licence answer. No answer is ever cached here, so it
 * only keeps what it was made from.
 */
public class AESObfuscator {

	private final byte[] salt;
	private final String applicationId;
	private final String deviceId;

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
		this.salt = salt;
		this.applicationId = applicationId;
		this.deviceId = deviceId;
	}
}
