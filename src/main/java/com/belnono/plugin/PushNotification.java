/*
 * Returns the device's GCM registration id to the web page for the getToken action, starting
 * registration with the sender id from Constant when none is stored. Other actions return null.
 */
package com.belnono.plugin;

import android.content.Context;

import com.belnono.Constant;
import com.google.android.gcm.GCMRegistrar;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;

public class PushNotification extends Plugin {	
	
	
	public PushNotification(){
	}

	@Override
	public PluginResult execute(String action, JSONArray optionsArr,
			String callBackId) {
		PluginResult result = null;
		
		if(action.equalsIgnoreCase("getToken"))
			result = getToken();
		return result;
	}

	public PluginResult getToken(){
		PluginResult result;
    	
        Context context = cordova.getActivity();
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
        final String regId = GCMRegistrar.getRegistrationId(context);

        if (regId.equals("")) {
            GCMRegistrar.register(context, Constant.PUSH_SENDER_EXTRA);
        } 
        
        // register completes asynchronously, so on first run this lookup is still empty and the
        // call reports ERROR; a later call finds the id.
        final String deviceToken = GCMRegistrar.getRegistrationId(context);
        if(deviceToken != null && !deviceToken.equals(""))
        	result = new PluginResult(PluginResult.Status.OK,deviceToken);
        else
        	result = new PluginResult(PluginResult.Status.ERROR, "No se ha encontrado un token.");            
    	return result;
	}
}
