/*
 * A test helper that starts MainActivity through Robolectric and calls plugins through the same
 * JavaScript interface the page uses, parsing each reply as JSON.
 */
package com.belnono;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.apache.cordova.api.PluginManager;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Starts MainActivity and calls a plugin through the page's bridge, as index.html does. */
final class Bridge {

    static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static JSONObject exec(MainActivity activity, String service, String action, String arguments) throws Exception {
        // The callback id is the service name plus "1"; the reply is parsed so that callers can
        // read its status and message.
        PluginManager bridge = (PluginManager) shadowOf(activity.appView).getJavascriptInterface("_cordovaNative");
        return new JSONObject(bridge.exec(service, action, service + "1", arguments));
    }
}
