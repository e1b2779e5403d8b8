/*
 * Keeps one shared, lazily created record of the pending notification; MainActivity fills it and
 * NativeNotification reads and then clears it.
 */
package com.belnono;

public class NotificationInfo {
    private static NotificationInfo notificationInfo;
    public String target = "";
    public String id = "";
    public String time = "";
    public String message = "";

    private NotificationInfo() {
        
    }

    public static NotificationInfo getInstance() {
        if(notificationInfo == null) {
        	notificationInfo = new NotificationInfo();
        }
        return notificationInfo;
    }
}
