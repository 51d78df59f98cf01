/*
 * Checks the ongoing notification that BatteryService posts under the id
 * R.layout.battery_layout_notify. Its icon tracks the battery level and its title shows the
 * current mode. Its texts and their colors change between discharging, charging and full. send
 * delivers a broadcast, idles the looper and inflates the notification's RemoteViews with apply,
 * so the texts can be read as real views. It returns null when no notification is posted, which
 * the test uses to check that the "data" switch turns it off and back on.
 */
package com.alvinix.batteryprotector.service;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_FULL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvinix.TestHost;
import com.alvinix.batteryprotector.charge.SaveMode;
import com.alvinix.batteryprotector.ui.activity.WelcomeActivity;
import com.alvinix.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job: the ongoing notification shows the battery and the mode, and the setting turns it on and off. */
@RunWith(RobolectricTestRunner.class)
public class OngoingNotificationTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    private View send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = notifications.getNotification(R.layout.battery_layout_notify);
        // apply builds a real view tree from the RemoteViews, the only way to read the text and
        // colors the service set.
        return n == null ? null : n.contentView.apply(app, null);
    }

    private static TextView text(View view, int id) {
        return (TextView) view.findViewById(id);
    }

    @Test
    public void textsFollowTheBatteryAndTheSwitch() {
        Robolectric.buildService(BatteryService.class).create();
        Notification n = notifications.getNotification(R.layout.battery_layout_notify);
        // Right after creation the icon matches the 45 % sticky battery; the icon drawable is
        // chosen per level, as battery_16 and battery_99 show later.
        assertEquals(R.drawable.battery_45, n.icon);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Tapping the notification opens WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), tap.getComponent().getClassName());

        View view = send(TestHost.battery(15, BATTERY_STATUS_DISCHARGING, 0));
        assertEquals(app.getString(R.string.battery_app_name, SaveMode.getCurrent().title),
                text(view, R.id.battery_notify_title).getText().toString());
        // On battery the charge-mode text is hidden, and at 15 % the remaining-time text is red.
        assertEquals(View.GONE, view.findViewById(R.id.battery_notify_charge_mode).getVisibility());
        assertTrue(text(view, R.id.battery_notify_time_value).getText().toString()
                .startsWith("Remaining usage time: "));
        assertEquals(Color.RED, text(view, R.id.battery_notify_time_value).getCurrentTextColor());

        view = send(TestHost.battery(16, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC));
        assertEquals(R.drawable.battery_16, notifications.getNotification(R.layout.battery_layout_notify).icon);
        // Charging from AC shows the quick-charge label followed by a comma, and the time until
        // full is gray.
        assertEquals(app.getString(R.string.battery_quick_charge) + ",",
                text(view, R.id.battery_notify_charge_mode).getText().toString());
        assertTrue(text(view, R.id.battery_notify_time_value).getText().toString()
                .startsWith("Time until fully charged: "));
        assertEquals(Color.GRAY, text(view, R.id.battery_notify_time_value).getCurrentTextColor());

        view = send(TestHost.battery(100, BATTERY_STATUS_FULL, BATTERY_PLUGGED_AC));
        assertEquals(app.getString(R.string.battery_charge_is_finished),
                text(view, R.id.battery_notify_charge_mode).getText().toString());
        // At full, the finished text replaces the charge mode and the time line is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.battery_notify_time_value).getVisibility());

        // Back on battery above 20 % the remaining time is no longer red.
        view = send(TestHost.battery(99, BATTERY_STATUS_DISCHARGING, 0));
        assertNotEquals(Color.RED, text(view, R.id.battery_notify_time_value).getCurrentTextColor());

        Intent off = new Intent("com.alvinix.batteryprotector.ACTION_NOTIFICATION_CHANGED").putExtra("data", false);
        // "data" false removes the notification, so send returns null.
        assertNull(send(off));
        Intent on = new Intent("com.alvinix.batteryprotector.ACTION_NOTIFICATION_CHANGED").putExtra("data", true);
        send(on);
        // Turning it back on posts it again with the last known level, 99.
        assertEquals(R.drawable.battery_99, notifications.getNotification(R.layout.battery_layout_notify).icon);
    }
}
