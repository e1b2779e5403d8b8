/*
 * Lets the web page read, once, the notification that opened the app. getNotificationInfo formats
 * the NotificationInfo singleton as a pipe-separated string, then blanks every field so a second
 * call reports nothing. Actions other than getNotificationInfo return null.
 */
package com.belnono.plugin;

import android.content.Context;

import com.belnono.NotificationInfo;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;

public class NativeNotification extends Plugin {	
	
	public NativeNotification(){
	}

	@Override
	public PluginResult execute(String action, JSONArray optionsArr,
			String callBackId) {
		PluginResult result = null;
		if(action.equalsIgnoreCase("getNotificationInfo"))
			result = getNotificationInfo();
		return result;
	}

	public PluginResult getNotificationInfo(){
		PluginResult result;
    	try {
        	Context context = cordova.getActivity();
            NotificationInfo objNotInf = NotificationInfo.getInstance();
            String notface = "";
            if (objNotInf.target != ""){
	            if (objNotInf.target.equals("show-reminder")) {
	            	// e.g. target show-reminder, id 7, time 900 gives "show-reminder|7|900"; other
	            	// targets leave the text empty.
	            	notface = objNotInf.target+"|"+objNotInf.id+"|"+objNotInf.time;
	            }else if (objNotInf.target.equals("push-detail")) {
	            	notface = objNotInf.target+"|"+objNotInf.message;
	            }
            }
            
            // Cleared even for an unknown target, so this call always consumes the record.
            objNotInf.target = "";
            objNotInf.id = "";
    		objNotInf.time = "";
    		objNotInf.message = "";
            
    		if(notface != null && notface != "")
    			result = new PluginResult(PluginResult.Status.OK,notface);
    		else
    			result = new PluginResult(PluginResult.Status.ERROR, "No se ha encontrado una notificación.");
    		
        } catch (Exception e) {
        	result = new PluginResult(PluginResult.Status.ERROR, "Error en la ejecución del plugin.");
        }
    	return result;
	}
}
