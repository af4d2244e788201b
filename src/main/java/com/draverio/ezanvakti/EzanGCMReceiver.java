/*
 * Handles incoming Google Cloud Messaging broadcasts and ignores send-error and deleted-message
 * types. For a regular message that carries a "mesaj" extra, it passes the text to
 * CommonUtilities.displayMessage and posts a notification. Tapping the notification opens
 * HazineGosterenActivity with the text in a "message" extra.
 */
package com.draverio.ezanvakti;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.draverio.ezanvaktiproplus.R;

public class EzanGCMReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		// The getMessageType() intent parameter must be the intent you received
		String messageType = gcm.getMessageType(intent);
		if (!GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)
				&& !GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				// Shows the "mesaj" extra of a regular message and posts a notification for it

				if(intent.hasExtra("mesaj") ) {

					String message= intent.getExtras().getString("mesaj");
					
					CommonUtilities.displayMessage(context, message);
					// notifies user
					generateNotification(context, message);
				}
			}
		}
	}

	private static void generateNotification(Context context, String message) {
		long when = System.currentTimeMillis();
		Intent notificationIntent = new Intent(context, HazineGosterenActivity.class);
		// With NO_HISTORY the opened activity is not kept on the back stack once the user leaves
		// it.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		notificationIntent.putExtra("message", message);
		// The request code and the notification id are both the current time divided by 100000, so
		// two messages arriving at 1000050000 and 1000099000 ms share 10000; the second replaces
		// the first notification, and FLAG_UPDATE_CURRENT gives the pending intent the newer text.
		PendingIntent contentIntent = PendingIntent.getActivity(context, (int) (when/100000), notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification notification;

		NotificationCompat.Builder builder =
				new NotificationCompat.Builder(context)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setSound(null)
				.setVibrate(new long[]{0, 100, 0, 100})
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message.subSequence(0, message.length())))
				.setSmallIcon(R.drawable.small_icon);

		// Wraps the builder in a second BigTextStyle with the same text; build() produces the
		// notification from the builder.
		notification = new NotificationCompat.BigTextStyle(builder)
				.bigText(message.subSequence(0, message.length()))
				.build();
		NotificationManagerCompat NM = NotificationManagerCompat.from(context);

		NM.notify((int) (when/100000), notification); 

	}  
}
