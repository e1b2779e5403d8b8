/*
 * Gives the web layer an addEvent action that opens the system calendar editor with an event that
 * repeats daily. The first JSON argument supplies start and end times as millisecond strings, the
 * repeat count, title, description and city. execute turns these into intent extras and starts the
 * editor from the Cordova context. Any other action returns INVALID_ACTION.
 */
package com.belnono.plugin;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;

import java.util.Date;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONObject;

public class Calendar extends Plugin {
	// Callback ID defined in Javascript
	private String onNewIntentCallback = null;
	
	@Override
	/*
	 * Open the calendar editor with a daily repeating event
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public PluginResult execute(String action, JSONArray data, String callbackId) {
		PluginResult result = null;
		
		if (action.equals("addEvent")) {
			// Get arguments
			JSONObject jsObj = data.optJSONObject(0);
			String timeInit = jsObj.optString("initTime");
            String timeEnd = jsObj.optString("endTime");
            String dias = jsObj.optString("days");
            String nombreEvento = jsObj.optString("nombreEvento");
            String descripcionEvento = jsObj.optString("descripcionEvento");
            String localizacion = jsObj.optString("city");
            // A missing time gives an empty string, and Long.valueOf then throws
            // NumberFormatException out of execute.
            Date fechaIF = new Date(Long.valueOf(timeInit));
            Date fechaFF = new Date(Long.valueOf(timeEnd));
            
		    Intent intent = new Intent(Intent.ACTION_EDIT);
		    intent.setType("vnd.android.cursor.item/event");
		    intent.putExtra("beginTime", fechaIF.getTime());
		    intent.putExtra("allDay", false);
		    intent.putExtra("endTime", fechaFF.getTime());
		    intent.putExtra("title", nombreEvento);
		    intent.putExtra("description", descripcionEvento);
		    // Repeats the event once per day, e.g. days "5" gives FREQ=DAILY;COUNT=5.
		    intent.putExtra("rrule", "FREQ=DAILY;COUNT="+dias);
			// A city of a single space means no location, so the extra is left out.
			if(!localizacion.equals(" ")){
			    intent.putExtra("eventLocation", localizacion);	
			}
		    ctx.startActivity(intent);
			
	        // Create the result
			result = new PluginResult(Status.OK);
		} else {
			result = new PluginResult(Status.INVALID_ACTION);
		}
		
		return result;
	}
	
	@Override
	/*
	 * Override the intent events from java to javascript
	 */
	public void onNewIntent(Intent intent) {
		if(onNewIntentCallback != null) {
	    	// Create the result
			PluginResult result = new PluginResult(Status.OK, intent.getDataString());
		    result.setKeepCallback(true);
	    	success(result, onNewIntentCallback);
	    }
	}
	
	public void clear() {
	}
}
