/*
 * Calls two plugins through Bridge. Calendar's addEvent must start the system calendar editor with
 * the event's fields mapped to its extras. CarrierName's getCarrier must answer the telephony
 * operator name. Unknown actions on CarrierName and NativeNotification must report INVALID_ACTION.
 */
package com.belnono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Calendar and CarrierName, called through the page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

    @Test
    public void addEventOpensTheCalendarEditorWithTheEvent() throws Exception {
        MainActivity activity = Bridge.start(new Intent());

        // The times are epoch milliseconds passed as strings; they come back as the long extras
        // beginTime and endTime.
        JSONObject result = Bridge.exec(activity, "Calendar", "addEvent", "[{\"initTime\":\"1700000000000\",\"endTime\":\"1700003600000\","
                + "\"days\":\"5\",\"nombreEvento\":\"Cita\",\"descripcionEvento\":\"Control\",\"city\":\"Lima\"}]");
        assertEquals("OK", result.getString("status"));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, editor.getAction());
        assertEquals("vnd.android.cursor.item/event", editor.getType());
        assertEquals(1700000000000L, editor.getLongExtra("beginTime", 0));
        assertEquals(1700003600000L, editor.getLongExtra("endTime", 0));
        assertEquals("Cita", editor.getStringExtra("title"));
        assertEquals("Control", editor.getStringExtra("description"));
        // A days value of 5 becomes a daily recurrence rule with COUNT=5.
        assertEquals("FREQ=DAILY;COUNT=5", editor.getStringExtra("rrule"));
        assertEquals("Lima", editor.getStringExtra("eventLocation"));

        // A city made of just a space leaves eventLocation unset, and days and the event texts may
        // be left out.
        Bridge.exec(activity, "Calendar", "addEvent", "[{\"initTime\":\"1700000000000\",\"endTime\":\"1700003600000\",\"city\":\" \"}]");
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("eventLocation"));
    }

    @Test
    public void carrierIsTheOperatorNameAndUnknownActionsAreInvalid() throws Exception {
        MainActivity activity = Bridge.start(new Intent());
        // The operator name is set on the shadow after the activity starts, so getCarrier must
        // read it at call time.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Claro");

        JSONObject carrier = Bridge.exec(activity, "CarrierName", "getCarrier", "[]");
        assertEquals("OK", carrier.getString("status"));
        assertEquals("Claro", carrier.getString("message"));
        assertEquals("INVALID_ACTION", Bridge.exec(activity, "CarrierName", "foo", "[]").getString("status"));
        assertEquals("INVALID_ACTION", Bridge.exec(activity, "NativeNotification", "foo", "[]").getString("status"));
    }
}
