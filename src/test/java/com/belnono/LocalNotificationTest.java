/*
 * Drives the LocalNotification plugin through Bridge and checks its effects in Robolectric's alarm
 * manager, its notification manager and the LocalNotification shared preferences. Each test starts
 * a fresh MainActivity in start(). reminder and byInterval build option objects, and alarm finds a
 * scheduled alarm whose saved intent's action is the reminder id. Firing an alarm and then idling
 * the main looper lets AlarmReceiver run, and a boot broadcast checks which stored reminders are
 * scheduled again.
 */
package com.belnono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renvovia.plugin.localnotification.LocalNotification;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Reminders set, fired, cancelled and restored, through the page's bridge and the manifest's receivers. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * One hour in milliseconds, the unit for every date and interval here.
     */
    private static final long HOUR = 3600000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final SharedPreferences stored = context.getSharedPreferences("LocalNotification", Context.MODE_PRIVATE);
    /**
     * Captured once per test instance, so every date in a test is relative to the same instant.
     */
    private final long now = System.currentTimeMillis();
    private MainActivity activity;

    @Before
    public void start() {
        activity = Bridge.start(new Intent());
    }

    private JSONObject exec(String action, String options) throws Exception {
        // Wraps one option object in the array whose first element AlarmOptions reads.
        return Bridge.exec(activity, "LocalNotification", action, "[" + options + "]");
    }

    private static String reminder(String id, long date, long interval) {
        return "{\"id\":\"" + id + "\",\"title\":\"Pastilla\",\"subtitle\":\"Tomar una\",\"ticker\":\"Recordatorio\","
                + "\"date\":" + date + ",\"interval\":" + interval + ",\"sound\":\"1\"}";
    }

    private static String byInterval(String id, long date, long dateEnd) {
        // There is no subtitle, ticker or sound; the reminder repeats hourly from date to dateEnd.
        return "{\"id\":\"" + id + "\",\"title\":\"Agua\",\"date\":" + date + ",\"dateEnd\":" + dateEnd + ",\"interval\":" + HOUR + "}";
    }

    /**
     * Returns null when no scheduled alarm carries that id, which the cancel tests use to show
     * that an alarm was removed.
     */
    private ScheduledAlarm alarm(String id) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (id.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void addNotificationSetsTheAlarmAndStoresIt() throws Exception {
        JSONObject result = exec("addNotification", reminder("1", now + HOUR, -1));
        assertEquals("OK", result.getString("status"));
        assertEquals("Listo!", result.getString("message"));
        assertEquals(now + HOUR, alarm("1").triggerAtTime);
        // An interval of -1 sets a one-shot alarm, which shows up with interval 0.
        assertEquals(0, alarm("1").interval);
        assertTrue(stored.contains("1"));

        exec("addNotification", reminder("3", now + HOUR, 24 * HOUR));
        assertEquals(24 * HOUR, alarm("3").interval);
    }

    @Test
    public void addNotificationByIntervalRepeatsUntilItsEnd() throws Exception {
        assertEquals("OK", exec("addNotificationByInterval", byInterval("2", now, now + 168 * HOUR)).getString("status"));
        ScheduledAlarm alarm = alarm("2");
        assertEquals(HOUR, alarm.interval);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // dateEnd and the interval reach AlarmReceiver as the TIMEEND and INTERVAL extras it
        // checks.
        assertEquals(now + 168 * HOUR, fired.getLongExtra("TIMEEND", 0));
        assertEquals(HOUR, fired.getLongExtra("INTERVAL", 0));
        assertTrue(stored.contains("2"));
    }

    @Test
    public void cancelAndCancelAllRemoveAlarmsAndStorage() throws Exception {
        exec("addNotification", reminder("1", now + HOUR, -1));
        exec("addNotification", reminder("4", now + HOUR, -1));
        exec("addNotificationByInterval", byInterval("2", now, now + 168 * HOUR));

        assertEquals("OK", exec("cancel", "{\"id\":\"1\"}").getString("status"));
        assertEquals(null, alarm("1"));
        assertFalse(stored.contains("1"));
        // Cancelling one id leaves the other reminders scheduled.
        assertNotNull(alarm("4"));

        assertEquals("OK", exec("cancelall", "{}").getString("status"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(stored.getAll().isEmpty());
    }

    @Test
    public void groupCheckComparesTheCountOfAddedReminders() throws Exception {
        exec("initiateNotifications", "{}");
        // After initiateNotifications and before any add, a group check for 2 gets the plain
        // failure message.
        assertEquals(LocalNotification.PLUGIN_FAILURE_MESSAGE, exec("verifyExitsGroupNotificationsJS", "{\"count\":2}").getString("message"));

        exec("addNotification", reminder("1", now + HOUR, -1));
        exec("addNotification", reminder("4", now + HOUR, -1));
        // After two adds a count of 2 matches; asking for 3 gets ERROR with the incomplete
        // message.
        JSONObject complete = exec("verifyExitsGroupNotificationsJS", "{\"count\":2}");
        assertEquals("OK", complete.getString("status"));
        assertEquals(LocalNotification.PLUGIN_SUCESS_MESSAGE, complete.getString("message"));
        JSONObject partial = exec("verifyExitsGroupNotificationsJS", "{\"count\":3}");
        assertEquals("ERROR", partial.getString("status"));
        assertEquals(LocalNotification.PLUGIN_FAILURE_MESSAGE_INCOMPLETE, partial.getString("message"));

        // With an empty options array, parseOptions has no object to read, and the plugin reports
        // ERROR with the failure message.
        JSONObject noOptions = Bridge.exec(activity, "LocalNotification", "addNotification", "[]");
        assertEquals("ERROR", noOptions.getString("status"));
        assertEquals(LocalNotification.PLUGIN_FAILURE_MESSAGE, noOptions.getString("message"));
    }

    @Test
    public void firedReminderShowsANotificationThatOpensIt() throws Exception {
        // Tomorrow at 08:05, so the alarm lies in the future and its hour and minute come back as
        // the time text 08:05.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, 1);
        at.set(Calendar.HOUR_OF_DAY, 8);
        at.set(Calendar.MINUTE, 5);
        exec("addNotification", reminder("1", at.getTimeInMillis(), -1));
        alarms.fireAlarm(alarm("1"));
        shadowOf(context.getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Pastilla", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tomar una", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Recordatorio", notification.tickerText.toString());
        assertNotNull(notification.sound);

        notification.contentIntent.send();
        MainActivity opened = Bridge.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The tapped intent carries Target, Id and time, which getNotificationInfo joins with "|".
        assertEquals("show-reminder|1|08:05", Bridge.exec(opened, "NativeNotification", "getNotificationInfo", "[]").getString("message"));
    }

    @Test
    public void repeatingReminderPastItsEndIsCancelledUnseen() throws Exception {
        // The series started 48 hours ago and ended 24 hours ago. When the alarm fires, now is
        // past TIMEEND, so AlarmReceiver cancels the alarm and returns without notifying.
        exec("addNotificationByInterval", byInterval("2", now - 48 * HOUR, now - 24 * HOUR));
        alarms.fireAlarm(alarm("2"));
        shadowOf(context.getMainLooper()).idle();

        assertTrue(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertEquals(null, alarm("2"));
    }

    @Test
    public void bootRestoresTheStoredAlarmsThatAreStillDue() throws Exception {
        // Four stored entries: 1 is due in an hour, 5 was due an hour ago, 2 is an hourly series
        // that started 90 minutes ago and ends in a day, and 6 holds an empty array.
        stored.edit().putString("1", "[" + reminder("1", now + HOUR, -1) + "]")
                .putString("5", "[" + reminder("5", now - HOUR, -1) + "]")
                .putString("2", "[" + byInterval("2", now - 90 * 60000L, now + 24 * HOUR) + "]")
                .putString("6", "[]").commit();

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(context.getMainLooper()).idle();

        assertEquals(now + HOUR, alarm("1").triggerAtTime);
        assertEquals(null, alarm("5"));
        // An hourly series that started 90 minutes ago has already fired at -90 and -30 minutes,
        // so its next time is -90 + 60 + 60 = +30 minutes.
        assertEquals(now + 30 * 60000L, alarm("2").triggerAtTime);
        // Only 1 and 2 are scheduled again; the past one-shot and the empty entry are skipped.
        assertEquals(2, alarms.getScheduledAlarms().size());
    }
}
