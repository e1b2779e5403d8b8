/*
 * Signs a GET request for the web layer with OAuth 1.0 HMAC-SHA1 and returns the signing
 * parameters as a JSON string. execute builds the URI from url and optional parameters, then takes
 * the Unix time in seconds and a fresh nonce. OAuthBase signs with consumer key "user", the stored
 * key and no token. JSON errors map to JSON_EXCEPTION and other failures to ERROR.
 */
package com.belnono.plugin;

import com.belnono.security.OAuthBase;
import com.belnono.util.URLUTF8Encoder;

import java.net.URI;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.apache.cordova.api.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Encrypt extends Plugin {
	
	/**
	 * Passed to generateSignature as the consumer secret.
	 */
	private String mKey = "YOUR_OAUTH_CONSUMER_SECRET";
	
	@Override
	/*
	 * Build OAuth HMAC-SHA1 signature parameters for a GET request
	 */
    public PluginResult execute(String action, JSONArray data, String callbackId) {
		PluginResult result = null;
		try{
			if (action.equals("encryptHmacSHA1")) {
				JSONObject jsObj = data.getJSONObject(0);
				
				// Get url arguments
				String oUrl = jsObj.has("url") ? jsObj.getString("url") : "";
				String oParameters = jsObj.has("parameters") ? jsObj.getString("parameters") : "";
				
				//Create and encrypt url
				URI oUri = null;
		        if(!oParameters.equals("")){
		        	// Only the parameters part goes through URLUTF8Encoder; the base url is used
		        	// as given, and a malformed URI is reported as ERROR.
		        	oUri = new URI(oUrl+"?"+URLUTF8Encoder.encode(oParameters)); 
		        }else{
		        	oUri = new URI(oUrl);
		        }
		        // Encrypt URL
		        String timestamp = System.currentTimeMillis()/1000+"";
		        OAuthBase oauthBase = new OAuthBase();  
		        String nonce = oauthBase.generateNonce();
		                
		        String oauth_signature = oauthBase.generateSignature(oUri, "user", this.mKey, null, null, "GET", timestamp, nonce, OAuthBase.SignatureTypes.HMACSHA1);
		                
		        // Set data of request!
		        StringBuilder oRequest = new StringBuilder();
		        // The key and method written here must match the values given to generateSignature
		        // above.
		        oRequest.append("{\"oauth_consumer_key\":\"user\",");
		        oRequest.append("\"oauth_signature_method\":\"HMAC-SHA1\",");
		        oRequest.append("\"oauth_signature\":\""+oauth_signature+"\",");
		        oRequest.append("\"oauth_timestamp\":\""+timestamp+"\",");
		        oRequest.append("\"oauth_nonce\":\""+nonce+"\",");
		        oRequest.append("\"oauth_version\":\"1.0\"}");
		                
		        // Create the result
		        result = oRequest != null && oRequest.length() > 0 ? new PluginResult(Status.OK, oRequest.toString()) : new PluginResult(Status.NO_RESULT);
			} else {
				result = new PluginResult(Status.INVALID_ACTION);
			}
		}catch(JSONException je){
		  je.printStackTrace();
	      result = new PluginResult(Status.JSON_EXCEPTION);
		}catch(Exception e){
		  e.printStackTrace();
	      result = new PluginResult(Status.ERROR);
		}
		
		return result;
	}
}
