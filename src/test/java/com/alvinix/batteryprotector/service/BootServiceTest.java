/*
 * Checks the system broadcasts the app handles at boot and at shutdown, both of which are ignored
 * until the user has accepted the disclaimer. The acceptance flag lives under
 * "is_accept_disclaimer" in the default shared preferences. Boot then starts BatteryService with
 * its own action, and shutdown closes a charge session left open in the "chargeInfo" preferences.
 * send delivers one broadcast and idles the main looper so the receiver has run before the
 * asserts.
 */
package com.alvinix.batteryprotector.service;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alvinix.TestHost;
import com.alvinix.batteryprotector.charge.BatteryStatus;
import com.alvinix.batteryprotector.charge.ChargeRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: after the disclaimer, boot starts the battery service and shutdown closes the charge session. */
@RunWith(RobolectricTestRunner.class)
public class BootServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsTheServiceOnlyAfterTheDisclaimer() {
        send(Intent.ACTION_BOOT_COMPLETED);
        // Before the disclaimer is accepted, boot starts no service at all.
        assertNull(shadowOf(app).getNextStartedService());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_accept_disclaimer", true).commit();
        send(Intent.ACTION_BOOT_COMPLETED);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BatteryService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.alvinix.batteryprotector.ACTION_BATTERY_SERVICE", started.getAction());
    }

    @Test
    public void shutdownClosesTheOpenChargeSession() {
        Intent charging = TestHost.battery(60, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC);
        // The charging intent is given straight to BatteryStatus and ChargeRecorder, without the
        // service, to open a session at 60 %.
        BatteryStatus.getInstance().parseIntent(charging);
        ChargeRecorder.getInstance(app).onBatteryChanged(charging);
        SharedPreferences chargeInfo = app.getSharedPreferences("chargeInfo", 0);
        assertTrue(chargeInfo.getBoolean("charge_state", false));

        send(Intent.ACTION_SHUTDOWN);
        // Shutdown before acceptance leaves the session open.
        assertTrue(chargeInfo.getBoolean("charge_state", false));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_accept_disclaimer", true).commit();
        send(Intent.ACTION_SHUTDOWN);
        assertFalse(chargeInfo.getBoolean("charge_state", false));
        // After acceptance, shutdown closes the session and records the last known level, 60, as
        // end_level.
        assertEquals(60, chargeInfo.getInt("end_level", -1));
    }
}
