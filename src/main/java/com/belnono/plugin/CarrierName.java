/*
 * Answers the getCarrier action with the current network operator name, read from the telephony
 * service of the Cordova activity. Any other action gets INVALID_ACTION with an empty message.
 */
package com.belnono.plugin;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;

public class CarrierName extends Plugin {
	
	// Callback ID defined in Javascript
	private String onNewIntentCallback = null;
	
	@Override
    public PluginResult execute(String action, JSONArray data, String callbackId) {
		PluginResult result = null;
		
		if (action.equals("getCarrier")) {
			TelephonyManager manager = (TelephonyManager)cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
    	    // The name can be empty, for example when no network is registered, and it is still
    	    // returned with status OK.
    	    String carrier = manager.getNetworkOperatorName();
    	    result = new PluginResult(Status.OK, carrier);
		} else {
			result = new PluginResult(Status.INVALID_ACTION, "");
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
