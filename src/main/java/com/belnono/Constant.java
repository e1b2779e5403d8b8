/*
 * Holds app-wide flags and push registration values; PushNotification reads the sender id when
 * registering with GCM.
 */
package com.belnono;

public class Constant {
	
	// General constants
	//------------------------------------
	public static final boolean DEBUG = false;
	
	// Push constants
	//------------------------------------
	public static final String PUSH_APP_ID = "YOUR_PUSH_API_KEY";
	public static final String PUSH_SENDER_EXTRA = "YOUR_GCM_SENDER_ID";
}
