/*
 * Follows push registration and delivery. The first getToken answers an error and starts a service
 * call; feeding that intent to GCMIntentService stores the registration id, and later getToken
 * calls return it. A RECEIVE intent sent to the service must post a notification whose tap reopens
 * MainActivity with the message for the page.
 */
package com.belnono;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registration and push messages, through the page's bridge and the app's GCMIntentService. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Builds and creates a service instance so that onHandleIntent can be called directly instead
     * of through the system's queue.
     */
    private static GCMIntentService service() {
        return Robolectric.buildService(GCMIntentService.class).create().get();
    }

    @Test
    public void getTokenRegistersFirstThenAnswersTheId() throws Exception {
        MainActivity activity = Bridge.start(new Intent());

        JSONObject first = Bridge.exec(activity, "PushNotification", "getToken", "[]");
        assertEquals("ERROR", first.getString("status"));
        assertEquals("No se ha encontrado un token.", first.getString("message"));

        // The intent the first getToken started is fed straight to the service, so its
        // registration_id extra is what must come back as the token.
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
        service().onHandleIntent(registration);

        JSONObject token = Bridge.exec(activity, "PushNotification", "getToken", "[]");
        assertEquals("OK", token.getString("status"));
        assertEquals(registration.getStringExtra("registration_id"), token.getString("message"));
        // Once the id is stored, repeated calls give an identical reply.
        assertEquals(token.toString(), Bridge.exec(activity, "PushNotification", "getToken", "[]").toString());
    }

    @Test
    public void pushMessageShowsANotificationThatOpensIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Only an intent with the RECEIVE action is passed on to onMessage.
        service().onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Oferta 2x1"));

        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Oferta 2x1", notification.extras.getString(Notification.EXTRA_TEXT));

        notification.contentIntent.send();
        MainActivity opened = Bridge.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The reopened activity gets Target push-detail and the message, which the page reads as
        // push-detail|text.
        assertEquals("push-detail|Oferta 2x1", Bridge.exec(opened, "NativeNotification", "getNotificationInfo", "[]").getString("message"));
    }
}
