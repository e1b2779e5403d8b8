/*
 * Turns each push message handed to onMessage into a notification whose text is the message and
 * whose tap opens MainActivity with the target push-detail and the same message as extras.
 */
package com.belnono;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * The app's GCM service: shows each push message as a notification that opens MainActivity on its
 * push-detail page.
 */
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");

		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.putExtra("Target", "push-detail");
		notificationIntent.putExtra("Message", message);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent, so its
		// extras are overwritten with the newest message.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 makes a new push replace the previous notification instead of adding
		// another.
		nm.notify(0, notification);
	}
}
