/*
 * Cordova plugin entry point that passes JavaScript actions on to AlarmHelper. It keeps each added
 * alarm's options in the LocalNotification preferences so AlarmRestoreOnBoot can rebuild it, and
 * it keeps a shared AlarmCount tally that the page can check against an expected total. Every call
 * first parses the options array, so a malformed array fails any action with the generic failure
 * message. Calling initiateNotifications before a series of addNotification calls lets
 * verifyExitsGroupNotificationsJS compare the tally for that series alone.
 */
package com.renvovia.plugin.localnotification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;

/**
 * Cordova plugin that schedules and cancels local notifications.
 */
public class LocalNotification extends Plugin {
	public static final String PLUGIN_NAME = "LocalNotification";
    public static final String PLUGIN_FAILURE_MESSAGE = "Recordatorio no creado. Espere unos minutos y vuelva a intentar";
    public static final String PLUGIN_FAILURE_MESSAGE_INCOMPLETE = "Recordatorio creado parcialmente. Espere unos minutos y vuelva a intentar.";
    public static final String PLUGIN_SUCESS_MESSAGE = "Recordatorio creado exitosamente";
    

    /**
	 * Notificacion handler helper
	 */
	private AlarmHelper alarm = null;

	@Override
	public PluginResult execute(String action, JSONArray optionsArr, String callBackId) {

		PluginResult result = null;

		try {
			// A fresh helper is made on each call, bound to the activity context. The add and
			// cancel methods below read this field, so they rely on execute having set it first.
			alarm = new AlarmHelper(cordova.getActivity());
			AlarmOptions alarmOptions = new AlarmOptions();
			alarmOptions.parseOptions(optionsArr);
			// Every action reads the id here, including cancelall and the counter actions that
			// never use it.
			String alarmId = alarmOptions.getNotificationId();
		    
			if (action.equalsIgnoreCase("addNotification")) {
				// Counts addNotification calls, not successful schedules: the increment happens
				// before persisting and scheduling, so a later exception still leaves it raised.
				AlarmCount objAlarm = AlarmCount.getInstance();
				synchronized (objAlarm) {
					objAlarm.Count++;
				}

		        Long interval = alarmOptions.getInterval();
		        String title = alarmOptions.getAlarmTitle();
		        String subTitle = alarmOptions.getAlarmSubTitle();
		        String ticker = alarmOptions.getAlarmTicker();
		        String sound = alarmOptions.getSound();
		        //persistAlarm for Reboot restore
		        persistAlarm(alarmId, optionsArr);
		        
		        result = add(interval, title, subTitle, ticker, alarmId, alarmOptions.getCal(),sound);

			} else if (action.equalsIgnoreCase("addNotificationByInterval")) {

		        Long interval = alarmOptions.getInterval();
		        String title = alarmOptions.getAlarmTitle();
		        String subTitle = alarmOptions.getAlarmSubTitle();
		        String ticker = alarmOptions.getAlarmTicker();
		        String sound = alarmOptions.getSound();

		        //persistAlarm for Reboot restore
		        persistAlarm(alarmId, optionsArr);

		        // Uses the eight-argument overload, so the end time and interval travel with the
		        // broadcast as extras. This path does not touch the AlarmCount tally.
		        result = addNotificationByInterval(interval, title, subTitle, ticker, alarmId, alarmOptions.getCal(),alarmOptions.getCalEnd(),sound);

			} else if (action.equalsIgnoreCase("cancel")) {
				// The stored copy is removed before cancelling, so a restore after reboot will not
				// bring this alarm back even if cancelling reports an error.
				unpersistAlarm(alarmId);
				result = cancelNotification(alarmId);
			} else if (action.equalsIgnoreCase("cancelall")) {
				// cancel first: cancelAll reads the stored ids before they are cleared
				result = cancelAllNotifications();
				unpersistAlarmAll();
			} else if (action.equalsIgnoreCase("verifyExitsGroupNotificationsJS")) {
				
				AlarmCount objAlarm = AlarmCount.getInstance();
				
				// For example, with an expected count of 5, a tally of 5 gives OK and a tally of 0
				// gives the full failure message. A tally of 3 or 7 gives the partial-creation
				// message, since the two remaining branches return the same result.
				if (objAlarm.Count == alarmOptions.getCount())
					result = new PluginResult(Status.OK, PLUGIN_SUCESS_MESSAGE );
				else if (objAlarm.Count == 0)
					result = new PluginResult(Status.ERROR, PLUGIN_FAILURE_MESSAGE );
				else if (objAlarm.Count > alarmOptions.getCount())
					result = new PluginResult(Status.ERROR, PLUGIN_FAILURE_MESSAGE_INCOMPLETE );
				else 
					result = new PluginResult(Status.ERROR, PLUGIN_FAILURE_MESSAGE_INCOMPLETE );

			} else if (action.equalsIgnoreCase("initiateNotifications")) {
				AlarmCount objAlarm = AlarmCount.getInstance();
				// Zeroes the tally so the next verification counts only additions made after this
				// call.
				objAlarm.Count=0;
				result = new PluginResult(Status.OK);
			}

		} catch (Exception e) {
			// Any exception from parsing, storage or scheduling becomes one ERROR result with the
			// creation-failure text, cancel actions included.
			result = new PluginResult(Status.ERROR, PLUGIN_FAILURE_MESSAGE);
		}

		// An unrecognised action leaves result null.
		return result;

	}

	/**
	 * Adds a notification alarm.
	 * 
	 * @param interval
	 * @param alarmTitle
	 * @param alarmSubTitle
	 * @param alarmTicker
	 * @param alarmId
	 * @param cal
	 * @param sound
	 * @return
	 */

	public PluginResult add(Long interval, String alarmTitle, String alarmSubTitle, String alarmTicker, String alarmId, Calendar cal, String sound) {

		// addAlarm returns true unless it throws. When called from execute, a throw is caught
		// there and turned into the generic failure result.
		boolean result = alarm.addAlarm(interval, alarmTitle, alarmSubTitle, alarmTicker, alarmId, cal,sound);

		if (result) {
		
		
			return new PluginResult(Status.OK, "Listo!");
		} else {
			return new PluginResult(Status.ERROR);
		}
	}
	
	/**
	 * Adds a notification alarm without sound.
	 * 
	 * @param interval
	 * @param alarmTitle
	 * @param alarmSubTitle
	 * @param alarmTicker
	 * @param alarmId
	 * @param cal
	 * @return
	 */
	public PluginResult addNotificationByInterval(Long interval, String alarmTitle, String alarmSubTitle, String alarmTicker, String alarmId, Calendar cal) {
		// Passes an empty string as sound to the seven-argument addAlarm, so an interval of -1
		// gives a one-shot alarm here as well.
		boolean result = alarm.addAlarm(interval, alarmTitle, alarmSubTitle, alarmTicker, alarmId, cal,"");
		if (result) {
			return new PluginResult(Status.OK, "Listo!");
		} else {
			return new PluginResult(Status.ERROR);
		}
	}
	
	public PluginResult addNotificationByInterval(Long interval, String alarmTitle, String alarmSubTitle, String alarmTicker, String alarmId, Calendar cal,Calendar calEnd,String sound) {
		boolean result = alarm.addAlarm(interval, alarmTitle, alarmSubTitle, alarmTicker, alarmId, cal,calEnd,sound);
		

		if (result) {
		
			return new PluginResult(Status.OK, "Listo!");
		} else {
			return new PluginResult(Status.ERROR);
		}
	}

	/**
	 * Cancels a pending notification alarm
	 * 
	 * @param notificationId
	 * @return
	 */
	public PluginResult cancelNotification(String notificationId) {
		// ERROR comes back only when AlarmManager.cancel threw inside cancelAlarm.
		boolean result = alarm.cancelAlarm(notificationId);
		if (result) {
			return new PluginResult(Status.OK);
		} else {
			return new PluginResult(Status.ERROR);
		}
	}

	/**
	 * Cancels all stored pending notification alarms
	 * 
	 * @return
	 */
	public PluginResult cancelAllNotifications() {
		// retrieve ALL of the alarms we have set
        SharedPreferences alarmSettings = cordova.getActivity().getSharedPreferences("LocalNotification", Context.MODE_PRIVATE);
		// Cancels by the ids stored in preferences, so an alarm whose entry was already removed is
		// not reached here.
		boolean result = alarm.cancelAll(alarmSettings);

		if (result) {
			return new PluginResult(Status.OK);
		} else {
			return new PluginResult(Status.ERROR);
		}
	}
	
	/**
     * Persist an alarm to shared preferences
     * @param alarmId
     * @param optionsArr
     * @return true if persisted, else false
     */
    private boolean persistAlarm(String alarmId, JSONArray optionsArr) {
        // Stores the raw options JSON text under the id, and a second add with the same id
        // overwrites it. commit writes synchronously and returns whether the write succeeded.
        SharedPreferences.Editor alarmSettingsEditor = cordova.getActivity().getSharedPreferences("LocalNotification", Context.MODE_PRIVATE).edit();
        alarmSettingsEditor.putString(alarmId, optionsArr.toString());
        return alarmSettingsEditor.commit();
    }
    
    /** 
     * Delete an alarm from shared preferences
     * @param alarmId
     * @return true is deleted, else false
     */
    private boolean unpersistAlarm(String alarmId) {
        SharedPreferences.Editor alarmSettingsEditor = cordova.getActivity().getSharedPreferences("LocalNotification", Context.MODE_PRIVATE).edit();
        // Removes only this id's entry; an id with no entry leaves the file unchanged.
        alarmSettingsEditor.remove(alarmId);
        return alarmSettingsEditor.commit();
    }
    
    private boolean unpersistAlarmAll() {
        SharedPreferences.Editor alarmSettingsEditor = cordova.getActivity().getSharedPreferences("LocalNotification", Context.MODE_PRIVATE).edit();
        // Clears every stored entry, so a later boot restore finds nothing to reschedule.
        alarmSettingsEditor.clear();
        return alarmSettingsEditor.commit();
    }
    
    private boolean verifyExitsGroupNotifications() {
    	
    	
    	
    	return true;
    }
    
}
