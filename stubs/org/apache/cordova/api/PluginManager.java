/*
 * Stand-in for Apache Cordova 2.x's PluginManager, which no registry serves: the page's bridge
 * (_cordovaNative) that runs the plugins res/xml/plugins.xml names.
 */
package org.apache.cordova.api;

import android.content.res.XmlResourceParser;
import android.webkit.JavascriptInterface;

import java.util.HashMap;

import org.apache.cordova.DroidGap;
import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

/**
 * On a service's first exec call, reads res/xml/plugins.xml, builds the class named by the
 * matching plugin tag's value, wires it to the activity and caches it; an unknown service caches
 * null, so each of its calls answers INVALID_ACTION without rereading.
 */
public class PluginManager {
    private final DroidGap ctx;
    private final HashMap<String, Plugin> plugins = new HashMap<String, Plugin>();

    public PluginManager(DroidGap ctx) {
        this.ctx = ctx;
    }

    /** Runs service's action and answers its result as JSON; a null result is INVALID_ACTION. */
    @JavascriptInterface
    public String exec(String service, String action, String callbackId, String arguments) {
        PluginResult result = null;
        try {
            Plugin plugin = getPlugin(service);
            if (plugin != null) {
                result = plugin.execute(action, new JSONArray(arguments), callbackId);
            }
        } catch (JSONException e) {
            result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
        }
        if (result == null) {
            result = new PluginResult(PluginResult.Status.INVALID_ACTION);
        }
        return result.getJSONString();
    }

    /** The plugin named service, made on its first call from the class that plugins.xml gives. */
    private Plugin getPlugin(String service) {
        if (!plugins.containsKey(service)) {
            String className = null;
            int id = ctx.getResources().getIdentifier("plugins", "xml", ctx.getPackageName());
            XmlResourceParser xml = ctx.getResources().getXml(id);
            try {
                for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                    if (event == XmlPullParser.START_TAG && xml.getName().equals("plugin")
                            && service.equals(xml.getAttributeValue(null, "name"))) {
                        className = xml.getAttributeValue(null, "value");
                    }
                }
                Plugin plugin = null;
                if (className != null) {
                    plugin = (Plugin) Class.forName(className).newInstance();
                    plugin.cordova = ctx;
                    plugin.ctx = ctx;
                }
                plugins.put(service, plugin);
            } catch (Exception e) {
                throw new IllegalStateException("Plugin " + service + " can't be made", e);
            } finally {
                xml.close();
            }
        }
        return plugins.get(service);
    }
}
