/* Stand-in for Apache Cordova 2.x's PluginResult, which no registry serves: a plugin's answer to the page. */
package org.apache.cordova.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginResult {
    public enum Status { NO_RESULT, OK, INVALID_ACTION, JSON_EXCEPTION, ERROR }

    private final Status status;
    private final String message;
    private boolean keepCallback = false;

    public PluginResult(Status status) {
        this(status, "");
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    /** {status, message, keepCallback} as the page reads it. */
    public String getJSONString() {
        try {
            // Status is sent by name here; real Cordova sends its ordinal number.
            return new JSONObject().put("status", status.name()).put("message", message)
                    .put("keepCallback", keepCallback).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
