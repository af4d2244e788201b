package com.draverio.ezanvakti;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

	// server registration url
	public static final String SERVER_URL = "http://push.example/gcm_webV2";

	// Google project id
	public static final String SENDER_ID = "YOUR_SENDER_ID";

	/**
	 * Tag used on log messages.
	 */
	public static final String TAG = "com.draverio.ezanvakti";

	/**
	 * Intent action for the broadcast sent by displayMessage. Receivers must filter on this exact
	 * string.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.draverio.ezanvakti.DISPLAY_MESSAGE";

	/**
	 * Extra key under which the broadcast carries the message text.
	 */
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context
	 *            application's context.
	 * @param message
	 *            message to be displayed.
	 */
	public static void displayMessage(Context context, String message) {
		// This is an implicit broadcast. Every receiver registered for the action gets the
		// message.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
