/*
 * Re-registers stored alarms when this receiver gets a broadcast. It reads each entry that
 * LocalNotification persisted in the LocalNotification preferences as an options JSON array.
 * One-shot entries (interval 0 or -1) are rescheduled only if their time is still ahead. Repeating
 * entries are kept only while now is before their end time, and they start either at the original
 * time or at the next interval step after now.
 */
package com.renvovia.plugin.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class AlarmRestoreOnBoot extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // retrieve ALL of the alarms we have set
        SharedPreferences alarmSettings = context.getSharedPreferences("LocalNotification", Context.MODE_PRIVATE);
        Map<String, ?> allAlarms = alarmSettings.getAll();
        Set<String> alarmIds = allAlarms.keySet();
        
        //Set with all alarms saved
         for (String alarmId : alarmIds) {
            try {
                AlarmHelper alarm = new AlarmHelper(context);
                // An entry that fails to parse throws JSONException, which skips just that alarm
                // while the loop goes on with the rest.
                JSONArray alarmDetails = new JSONArray(alarmSettings.getString(alarmId, ""));
                AlarmOptions options  = new AlarmOptions();
                options.parseOptions(alarmDetails);
                Long interval = options.getInterval();
                String title = options.getAlarmTitle();
                String subTitle = options.getAlarmSubTitle();
                String ticker = options.getAlarmTicker();
                String id = options.getNotificationId();
                Calendar cal = options.getCal();
                Calendar calEnd = options.getCalEnd();
                String sound = options.getSound();
			    
                Date now = new Date();//current
                Calendar calNow = Calendar.getInstance();
                calNow.setTime(now);
                
                if(interval == 0 || interval == -1){
	                if(calNow.before(cal)){
	                	alarm.addAlarm(interval, title, subTitle, ticker, id, cal,sound);
	                }
                } else {
                	if(calNow.before(calEnd)){
                		// If the start is still ahead or exactly now, the alarm is scheduled
                		// unchanged from its original start.
                		if(calNow.before(cal) || calNow.compareTo(cal) == 0){
                			alarm.addAlarm(interval, title, subTitle, ticker, id, cal,calEnd,sound);
                		} else{
                			// If the start has passed, it is moved forward by whole intervals. For
                			// example, start 08:00, interval one hour and now 10:15 give 11:00,
                			// which is scheduled only if it is not after calEnd.
                			Calendar newBeggining = newBegginingDate(cal,interval);
                			if(newBeggining.before(calEnd) || newBeggining.compareTo(calEnd) == 0){
            				alarm.addAlarm(interval, title, subTitle, ticker, id, newBeggining,calEnd,sound);
                			}
                		}
                	}	
                }
            } catch (JSONException e) {
            }
         }   
         
    }
    
    /**
     * Steps calBegin forward by interval milliseconds at least once, until the result is no longer
     * before the current time. It returns that time as a Calendar in the default time zone. It
     * needs a positive interval, because only reaching now ends the loop.
     */
    private Calendar newBegginingDate(Calendar calBegin,Long interval){
    	Calendar newBeggning = Calendar.getInstance();
		Date objDate = calBegin.getTime();
		Date objDateNow = new Date();
		do {
			Long objDateMillSec = objDate.getTime();
			objDateMillSec += interval;
			objDate = new Date(objDateMillSec);
		} while (objDate.before(objDateNow));
		
		newBeggning.setTime(objDate);
		return newBeggning;
    }
}
