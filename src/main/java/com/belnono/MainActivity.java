/*
 * Hosts the Cordova web view and routes each incoming intent to the local start page. onCreate and
 * later intents both go through onNewIntent. It copies reminder or push details from the extras
 * into the shared NotificationInfo singleton, then loads index.html with a splash screen. Setting
 * the fields before loadUrl lets the page read them through the NativeNotification plugin when it
 * starts.
 */
package com.belnono;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;

import org.apache.cordova.DroidGap;

public class MainActivity extends DroidGap {
	
	final Context context = this;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            // The launch intent takes the same route as later intents, so a notification that
            // starts the app is handled like one that reaches a running app.
            onNewIntent(getIntent());
            
            //Setting zoom in application
            WebSettings webSettings = appView.getSettings();
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
        }catch(Exception e){}
    }
	
    @Override
    public void onNewIntent(Intent intent){
    	try{
            // Lets the page take up to 50000 ms to load before the Cordova load timeout fires.
            super.setIntegerProperty("loadUrlTimeoutValue", 50000);
    		Bundle extras = intent.getExtras();
            if(extras != null){
            	Log.d("LocalNotification", "extras.");
            	// Target names the page action; an intent without it opens the plain index page.
            	if (extras.containsKey("Target")) {
                	String target = extras.getString("Target");
        			// An Id marks a reminder: target, id and time are stored, and message is
        			// blanked so older push text is not reported.
        			if (extras.containsKey("Id")) {
        	        	String reminderId = extras.getString("Id");
        	        	String reminderTime = extras.getString("time");
        	        	
        	            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        	            reminderId.split("-");
        	            
        	            NotificationInfo objNotInf = NotificationInfo.getInstance();
        	            objNotInf.target = target;
        	    		objNotInf.id = reminderId;
        	    		objNotInf.time = reminderTime;
        	    		objNotInf.message = "";
        	            
        	            super.setIntegerProperty("splashscreen", R.drawable.splashscreen);
        	            super.loadUrl("file:///android_asset/www/index.html", 15000);
        			}else if (extras.containsKey("Message")) {
        				// A Message without an Id marks a push, so the reminder fields are blanked
        				// instead.
        				String msg = extras.getString("Message");
        				
        				NotificationInfo objNotInf = NotificationInfo.getInstance();
        	            objNotInf.target = target;
        	    		objNotInf.message = msg;
        	    		objNotInf.id = "";
        	    		objNotInf.time = "";
        	            
        	            super.setIntegerProperty("splashscreen", R.drawable.splashscreen);
        	            super.loadUrl("file:///android_asset/www/index.html", 15000);
        				
        			} else{
        				// With neither key, the target goes in the query, e.g. Target "x" loads
        				// index.html?action=x.
        				super.setIntegerProperty("splashscreen", R.drawable.splashscreen);
        	            super.loadUrl("file:///android_asset/www/index.html?action="+target, 15000);	
        			}
                }else{
                	super.setIntegerProperty("splashscreen", R.drawable.splashscreen);
    	            super.loadUrl("file:///android_asset/www/index.html", 15000);
                }
            }else{
            	super.setIntegerProperty("splashscreen", R.drawable.splashscreen);
	            super.loadUrl("file:///android_asset/www/index.html", 15000);	
            }
    	}catch(Exception e){}
    }
    
}
