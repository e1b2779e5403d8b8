package com.renvovia.plugin.localnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.belnono.MainActivity;
import com.belnono.R;

/**
 * Shows the reminder that an alarm set by AlarmHelper fires; tapping it opens MainActivity on the
 * reminder. A repeating reminder past its TIMEEND is cancelled.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String notificationId = bundle.getString("NOTIFICATION_ID");
		String sound = bundle.getString("SOUND");

		if (bundle.containsKey("TIMEEND")) {
			// With an hourly INTERVAL and a TIMEEND of 18:00, a fire at 17:30 is shown and cancels
			// the alarm, and a fire at 18:10 only cancels it.
			long now = System.currentTimeMillis();
			long timeEnd = bundle.getLong("TIMEEND");
			// The last one before the end is shown and the alarm cancelled; past the end none is shown.
			if (now + bundle.getLong("INTERVAL") > timeEnd) {
				// The alarm to cancel is found by the reminder's id.
				new AlarmHelper(context).cancelAlarm(notificationId);
			}
			if (now > timeEnd) {
				return;
			}
		}

		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.putExtra("Target", "show-reminder");
		notificationIntent.putExtra("Id", notificationId);
		// HOUR_OF_DAY 8 and MINUTES 5 give "08:05". Missing extras give "00:00".
		notificationIntent.putExtra("time", String.format("%02d:%02d", bundle.getInt("HOUR_OF_DAY"), bundle.getInt("MINUTES")));
		// The id's hash is the request code, so each reminder keeps its own PendingIntent. Ids
		// with equal hashes share one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId.hashCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(bundle.getString("ALARM_TITLE"))
				.setContentText(bundle.getString("ALARM_SUBTITLE"))
				.setTicker(bundle.getString("ALARM_TICKER"))
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		// Any non-empty SOUND plays R.raw.reminder. The value itself is never used as a sound
		// name.
		if (sound != null && !sound.equals("")) {
			builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.reminder));
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The reminder id is the tag, so firing the same reminder again replaces its notification
		// and leaves other reminders' notifications shown.
		nm.notify(notificationId, 0, builder.build());
	}
}
