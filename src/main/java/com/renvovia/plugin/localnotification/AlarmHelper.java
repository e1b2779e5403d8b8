/*
 * Schedules and cancels broadcasts to AlarmReceiver through the system AlarmManager, carrying
 * notification text, time and sound as intent extras. Each alarm's intent action is its
 * notification id, and every PendingIntent uses request code 0, so the id alone tells alarms
 * apart. cancelAlarm rebuilds an intent with the same component and action to match the one an add
 * method registered. Re-adding an id replaces the earlier alarm rather than adding a second one.
 */
package com.renvovia.plugin.localnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

public class AlarmHelper {
	private Context ctx;
    
    
    public AlarmHelper(Context context) {
        ctx = context;

    }
    
    
    public boolean addAlarm(Long interval, String alarmTitle, String alarmSubTitle, String alarmTicker, String notificationId, Calendar cal,String sound) {

        // Epoch milliseconds in wall-clock time, which is what the RTC_WAKEUP alarm type below
        // expects.
        long triggerTime = cal.getTimeInMillis();
        // create an intent to "wake up" the application    
        Intent intent = new Intent(ctx, AlarmReceiver.class);

        // set up the intent
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // Hour and minute are read from cal in its own time zone; for example, a cal at 14:30
        // gives HOUR_OF_DAY 14 and MINUTES 30.
        int min = cal.get(Calendar.MINUTE);

        // The action is part of PendingIntent identity while extras are not, so this string is
        // what keeps alarms with different ids distinct.
        intent.setAction("" + notificationId);
        intent.putExtra("ALARM_TITLE", alarmTitle);
        intent.putExtra("ALARM_SUBTITLE", alarmSubTitle);
        intent.putExtra("ALARM_TICKER", alarmTicker);
        intent.putExtra("NOTIFICATION_ID", notificationId);
        intent.putExtra("HOUR_OF_DAY", hour);
        intent.putExtra("MINUTES", min);
        intent.putExtra("TIME", triggerTime);
        intent.putExtra("SOUND", sound);

        // FLAG_CANCEL_CURRENT first drops any existing PendingIntent with the same identity, so
        // the extras set here replace those of an earlier alarm with this id.
        PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // set it
        AlarmManager am = getAlarmManager();
        // -1 selects a one-shot alarm. Any other value, including 0, is passed to setRepeating as
        // the period in milliseconds.
        if (interval.longValue() != -1) {
            am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, interval, sender);
        } else
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);

        // Returns true whenever no exception is thrown; problems reach the caller only as
        // exceptions.
        return true;
    }
    
    /**
     * Schedules exactly as the overload above, but also carries the end time and interval as
     * TIMEEND and INTERVAL extras for the receiver. The end time is only an extra and is not
     * passed to AlarmManager.
     */
    public boolean addAlarm(Long interval, String alarmTitle, String alarmSubTitle, String alarmTicker, String notificationId, Calendar cal,Calendar calEnd,String sound) {

        long triggerTime = cal.getTimeInMillis();
        long endTime = calEnd.getTimeInMillis();

        // create an intent to "wake up" the application    
        Intent intent = new Intent(ctx, AlarmReceiver.class);

        // set up the intent
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        intent.setAction("" + notificationId);
        intent.putExtra("ALARM_TITLE", alarmTitle);
        intent.putExtra("ALARM_SUBTITLE", alarmSubTitle);
        intent.putExtra("ALARM_TICKER", alarmTicker);
        intent.putExtra("NOTIFICATION_ID", notificationId);
        intent.putExtra("HOUR_OF_DAY", hour);
        intent.putExtra("MINUTES", min);
        intent.putExtra("TIME", triggerTime);
        intent.putExtra("TIMEEND", endTime);
        intent.putExtra("INTERVAL", interval);
        intent.putExtra("SOUND", sound);

        PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // set it
        AlarmManager am = getAlarmManager();
        if (interval.longValue() != -1) {
            am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, interval, sender);
        } else
            am.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);

        return true;
    }
    
    
    /**
     * Schedules a repeating alarm whatever interval holds, and sets no SOUND, TIMEEND or INTERVAL
     * extras.
     */
    public boolean addAlarmByInterval(Long interval, String alarmTitle, String alarmSubTitle, String alarmTicker, String notificationId, Calendar cal) {

        long triggerTime = cal.getTimeInMillis();
        
        // create an intent to "wake up" the application    
        Intent intent = new Intent(ctx, AlarmReceiver.class);

        // set up the intent
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);

        intent.setAction("" + notificationId);
        intent.putExtra("ALARM_TITLE", alarmTitle);
        intent.putExtra("ALARM_SUBTITLE", alarmSubTitle);
        intent.putExtra("ALARM_TICKER", alarmTicker);
        intent.putExtra("NOTIFICATION_ID", notificationId);
        intent.putExtra("HOUR_OF_DAY", hour);
        intent.putExtra("MINUTES", min);
        intent.putExtra("TIME", triggerTime);

        PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // set it
            
        AlarmManager am = getAlarmManager();
        am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, interval, sender);
        
        return true;
    }
    
    

    /**
     * Builds an intent equal in component and action to the scheduled one, so the PendingIntent
     * matches it without repeating the extras.
     */
    public boolean cancelAlarm(String notificationId) {
        Intent intent = new Intent(ctx, AlarmReceiver.class);
        intent.setAction("" + notificationId);
        
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        AlarmManager am = getAlarmManager();
        boolean status = false;
        try {
            am.cancel(pi);
            status = true;
        } catch (Exception e) {

        }

        // False only when AlarmManager.cancel threw.
        return status;
    }

    /**
     * Cancel all of the alarms whose ids are stored in the given preferences
     * @return always true
     */
    public boolean cancelAll(SharedPreferences alarmSettings) {   
        // The preference keys are the alarm ids and the stored values are not read. An empty
        // preference file cancels nothing and still returns true.
        Map<String, ?> allAlarms = alarmSettings.getAll();
        Set<String> alarmIds = allAlarms.keySet();

        for (String alarmId : alarmIds) {
            cancelAlarm(alarmId);   
        }
        
        return true;
    }
    
    
    //******************* HELPERS ********************

    /**
     * AlarmManager
     */
    private AlarmManager getAlarmManager() {
        return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    }



}
