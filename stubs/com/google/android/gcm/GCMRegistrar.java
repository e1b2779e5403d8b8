/*
 * Stand-in for Google's GCM client library (com.google.android.gcm) and Google's push service,
 * which no registry serves: registration makes an id here and hands it to the app's
 * GCMIntentService as that service would.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {
    static final String PREFERENCES = "com.google.android.gcm";
    static final String REGISTRATION_ID = "regId";

    private GCMRegistrar() {
    }

    /** Every device here can take push messages. */
    public static void checkDevice(Context context) {
    }

    /** Throws IllegalStateException unless the app declares its C2D_MESSAGE permission. */
    public static void checkManifest(Context context) {
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            context.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(REGISTRATION_ID, "");
    }

    /** Sends a new registration id for this app and its senders to the app's GCMIntentService. */
    public static void register(Context context, String... senderIds) {
        // Made here at once; the real library asks Google's servers for the id, which arrives
        // later.
        String registrationId = context.getPackageName() + ":" + String.join(",", senderIds) + ":" + UUID.randomUUID();
        Intent intent = new Intent(GCMBaseIntentService.REGISTRATION);
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        intent.putExtra("registration_id", registrationId);
        context.startService(intent);
    }
}
