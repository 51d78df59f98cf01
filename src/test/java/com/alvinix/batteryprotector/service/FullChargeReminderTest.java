/*
 * Checks the full-charge reminder: BatteryService shows it when a battery broadcast reports full
 * and cancels it when the battery leaves full. It is not posted again while the battery stays
 * full, and the "remain full" option in "batteryInfo" turns it off. reminderAt sends a level-100
 * broadcast with the given status, idles the looper and returns whatever notification is posted
 * under id 20001, or null.
 */
package com.alvinix.batteryprotector.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Looper;

import com.alvinix.TestHost;
import com.alvinix.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: at full charge one reminder is shown; it is cleared when the battery leaves full. */
@RunWith(RobolectricTestRunner.class)
public class FullChargeReminderTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private Notification reminderAt(int status) {
        // The plugged extra is 1 only for the full status and 0 otherwise, so the non-full call
        // also means unplugged.
        app.sendBroadcast(TestHost.battery(100, status, status == BatteryManager.BATTERY_STATUS_FULL ? 1 : 0));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getNotification(20001);
    }

    @Test
    public void remindsOnceAtFullAndClearsWhenFullEnds() {
        Robolectric.buildService(BatteryService.class).create();
        Notification reminder = reminderAt(BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(app.getString(R.string.battery_full_title),
                String.valueOf(reminder.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(app.getString(R.string.battery_full_remind_value),
                String.valueOf(reminder.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The auto-cancel flag is set, so tapping the reminder removes it.
        assertEquals(Notification.FLAG_AUTO_CANCEL, reminder.flags & Notification.FLAG_AUTO_CANCEL);

        // Leaving full cancels the reminder, and returning to full posts it again.
        assertNull(reminderAt(BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertNotNull(reminderAt(BatteryManager.BATTERY_STATUS_FULL));
        // Dismissed by the user, it does not come back while the battery stays full.
        manager.cancel(20001);
        // After the user cancels it, another full broadcast finds no reminder under id 20001.
        assertNull(reminderAt(BatteryManager.BATTERY_STATUS_FULL));
    }

    @Test
    public void noReminderWhenTheOptionIsOff() {
        // The option is written before the service is created, so no reminder is ever posted.
        app.getSharedPreferences("batteryInfo", 0).edit().putBoolean("remain full", false).commit();
        Robolectric.buildService(BatteryService.class).create();
        assertNull(reminderAt(BatteryManager.BATTERY_STATUS_FULL));
    }
}
