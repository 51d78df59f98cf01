/*
 * Drives BatteryService with battery broadcasts to check three things: which changes it passes on
 * as its own ACTION_BATTERY_CHANGED intent, how it records heat in the charge database, and when
 * its auto-save rule fires. Each test creates the service, sends intents through send, which idles
 * the main looper so receivers run at once, and then inspects the recorded broadcasts, the
 * database or the settings.
 */
package com.alvinix.batteryprotector.service;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alvinix.TestHost;
import com.alvinix.batteryprotector.charge.BatteryStatus;
import com.alvinix.batteryprotector.charge.ChargeDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Job: the battery service follows the battery broadcasts and re-broadcasts them for the screens. */
@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {
    /**
     * This is the app's own action that the service sends to the screens; rebroadcasts() counts it
     * among all intents Robolectric recorded.
     */
    private static final String REBROADCAST = "com.alvinix.batteryprotector.ACTION_BATTERY_CHANGED";
    private final Context app = RuntimeEnvironment.getApplication();

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long rebroadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> REBROADCAST.equals(i.getAction())).count();
    }

    @Test
    public void startedServiceRebroadcastsOnlyBatteryChangesThatMatter() {
        ServiceController<BatteryService> service = Robolectric.buildService(BatteryService.class).create();
        assertTrue(ComodoPimApplication.serviceRunning);
        // The sticky broadcast of the phone (45 %, on battery) arrives at registration.
        assertEquals(45, BatteryStatus.getInstance().percent);
        // Counts are compared against this baseline, because creating the service may already have
        // sent rebroadcasts.
        long before = rebroadcasts();

        send(TestHost.battery(10, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC));
        assertEquals(before + 1, rebroadcasts());
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> REBROADCAST.equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals(10, last.getIntExtra("level", -1));
        assertEquals(BATTERY_PLUGGED_AC, last.getIntExtra("plugged", -1));
        assertTrue(BatteryStatus.getInstance().charging);

        // The same level and status again is no change.
        send(TestHost.battery(10, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC));
        assertEquals(before + 1, rebroadcasts());

        // After destroy the flag clears, and a changed level of 11 produces no new rebroadcast, so
        // the service no longer follows battery broadcasts.
        service.destroy();
        assertFalse(ComodoPimApplication.serviceRunning);
        send(TestHost.battery(11, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC));
        assertEquals(before + 1, rebroadcasts());
    }

    @Test
    public void heatWithinOneLevelIsRecordedOnce() {
        Robolectric.buildService(BatteryService.class).create();
        send(TestHost.battery(50, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC));
        // The second broadcast has the same level 50 but adds a temperature of 460, which
        // BatteryManager reports in tenths of a degree, i.e. 46.0 °C.
        send(TestHost.battery(50, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC).putExtra("temperature", 460));
        ChargeDatabase database = new ChargeDatabase(app);
        database.open();
        // Exactly one type-6 row must exist after the hot broadcast at that level.
        assertEquals(1, database.query("select * from tb_charge_info where type=6").size());
        database.close();
    }

    @Test
    public void autoSaveSwitchesOnlyWhenLowAndOnBattery() {
        SharedPreferences settings = app.getSharedPreferences("intelligent_settings", 0);
        // Auto save is switched on at a 20 % threshold before the service starts.
        settings.edit().putBoolean("key_intelligent_auto_save", true).putInt("key_intelligent_auto_save_level", 20)
                .commit();
        Robolectric.buildService(BatteryService.class).create();
        // The 45 % sticky battery received at start-up is above 20 %, so creation switches
        // nothing.
        assertFalse(settings.getBoolean("key_intelligent_auto_save_changed", false));

        // At 15 % the battery is low, but it is charging, so no switch happens.
        send(TestHost.battery(15, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC));
        assertFalse(settings.getBoolean("key_intelligent_auto_save_changed", false));
        // At 30 % on battery the level is above 20 %, so again nothing changes.
        send(TestHost.battery(30, BATTERY_STATUS_DISCHARGING, 0));
        assertFalse(settings.getBoolean("key_intelligent_auto_save_changed", false));
        // The auto check sent by the settings and the task alarms runs the same rule.
        settings.edit().putInt("key_intelligent_auto_save_level", 40).commit();
        // No new battery broadcast is sent: the check applies the 40 % threshold to the last 30 %
        // discharging reading, which now counts as low.
        send(new Intent("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHECK"));
        assertTrue(settings.getBoolean("key_intelligent_auto_save_changed", false));
    }
}
