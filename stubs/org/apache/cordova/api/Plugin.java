/* Stand-in for Apache Cordova 2.x's legacy Plugin, which no registry serves: the base of every plugin. */
package org.apache.cordova.api;

import android.content.Context;
import android.content.Intent;

import org.apache.cordova.DroidGap;
import org.json.JSONArray;

public abstract class Plugin {
    public CordovaInterface cordova;
    public Context ctx;

    public abstract PluginResult execute(String action, JSONArray args, String callbackId);

    public void onNewIntent(Intent intent) {
    }

    /** Sends the result to the page's callback. */
    public void success(PluginResult result, String callbackId) {
        ((DroidGap) cordova.getActivity()).appView.loadUrl(
                "javascript:cordova.callback('" + callbackId + "'," + result.getJSONString() + ")");
    }
}
