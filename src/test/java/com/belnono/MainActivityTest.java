/*
 * Checks how MainActivity reads its start intent. A launcher start loads index.html with zoom
 * enabled and a splash dialog. The targets show-reminder and push-detail are handed to the page
 * through getNotificationInfo, and any other Target becomes the page's action query. The open
 * helper builds the intent from alternating extra names and values.
 */
package com.belnono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebSettings;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Intent open(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Extras are read in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    @Test
    public void startLoadsThePageBehindTheSplashScreenWithZoom() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.belnono");
        MainActivity activity = Bridge.start(launcher);

        assertEquals("file:///android_asset/www/index.html", shadowOf(activity.appView).getLastLoadedUrl());
        WebSettings settings = activity.appView.getSettings();
        assertTrue(settings.supportZoom());
        assertTrue(settings.getBuiltInZoomControls());
        // The activity stores its page-load timeout, 50000 milliseconds, as an extra on its own
        // intent.
        assertEquals(50000, activity.getIntent().getIntExtra("loadUrlTimeoutValue", 0));
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // Advancing the main looper by 15 seconds must dismiss the splash dialog.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertFalse(splash.isShowing());
    }

    @Test
    public void reminderIsReadOnceAndANewIntentReplacesIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                open("Target", "show-reminder", "Id", "7", "time", "08:30")).setup();
        MainActivity activity = controller.get();

        // For a reminder, getNotificationInfo answers Target|Id|time.
        JSONObject first = Bridge.exec(activity, "NativeNotification", "getNotificationInfo", "[]");
        assertEquals("OK", first.getString("status"));
        assertEquals("show-reminder|7|08:30", first.getString("message"));
        // The first read consumes the info; a second read gets ERROR with the not-found message.
        JSONObject second = Bridge.exec(activity, "NativeNotification", "getNotificationInfo", "[]");
        assertEquals("ERROR", second.getString("status"));
        assertEquals("No se ha encontrado una notificación.", second.getString("message"));

        // newIntent supplies fresh info on the same activity, which the page can then read again.
        controller.newIntent(open("Target", "show-reminder", "Id", "8", "time", "09:15"));
        assertEquals("show-reminder|8|09:15", Bridge.exec(activity, "NativeNotification", "getNotificationInfo", "[]").getString("message"));
    }

    @Test
    public void pushMessageIsReadByThePage() throws Exception {
        MainActivity activity = Bridge.start(open("Target", "push-detail", "Message", "Hola"));

        assertEquals("file:///android_asset/www/index.html", shadowOf(activity.appView).getLastLoadedUrl());
        // For a push the answer is Target|Message.
        assertEquals("push-detail|Hola", Bridge.exec(activity, "NativeNotification", "getNotificationInfo", "[]").getString("message"));
    }

    @Test
    public void otherTargetIsThePageAction() {
        MainActivity activity = Bridge.start(open("Target", "perfil"));

        // Any other Target is passed to the page as the action query parameter of index.html.
        assertEquals("file:///android_asset/www/index.html?action=perfil", shadowOf(activity.appView).getLastLoadedUrl());
    }
}
