package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the app store's licence verification library, which no registry serves: the
 * policy that would judge the licence server's answer. The stand-in's checker always refuses,
 * with this policy's reason.
 */
public class ServerManagedPolicy {

	/** The reason given with every refusal: the app is not licensed. */
	public static final int NOT_LICENSED = 1;

	private final Context context;
	private final AESObfuscator obfuscator;

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
		this.context = context;
		this.obfuscator = obfuscator;
	}
}
