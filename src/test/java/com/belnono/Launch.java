/*
 * A smoke run that starts MainActivity from the package's launcher intent and prints the activity
 * class it resolved to and the URL the WebView last loaded. It asserts nothing, so it fails only
 * if startup throws.
 */
package com.belnono;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does and prints the page its WebView loaded. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage returns null when no launcher activity is declared, which
        // would make the print line throw.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.belnono");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        System.out.println("Started " + launcher.getComponent().getClassName() + ", loaded " + shadowOf(activity.appView).getLastLoadedUrl());
    }
}
