/*
 * Holds one lazily created, process-wide counter whose public Count field callers read, increment
 * and reset directly.
 */
package com.renvovia.plugin.localnotification;

public class AlarmCount {

	
	public int Count ;
	
	private static AlarmCount alarmCount;
	
	private AlarmCount () {
		Count = 0;
	}
	
	public static synchronized AlarmCount getInstance() {
		if  (alarmCount == null) {
	         alarmCount = new AlarmCount();
	      }
	      return alarmCount;
	}
	
}
