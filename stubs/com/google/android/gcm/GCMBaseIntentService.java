/*
 * Stand-in for the GCM client library's GCMBaseIntentService (com.google.android.gcm), which no
 * registry serves: keeps the registration id and hands each push message to onMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        if (REGISTRATION.equals(intent.getAction())) {
            getSharedPreferences(GCMRegistrar.PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString(GCMRegistrar.REGISTRATION_ID, intent.getStringExtra("registration_id")).commit();
        } else if (RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        }
    }

    /**
     * Unlike the library, only onMessage is abstract here; onRegistered and onError aren't.
     */
    protected abstract void onMessage(Context context, Intent intent);
}
