/*
 * Checks that the app switches power modes by itself in three cases: the scheduled task alarms,
 * the screen-off auto close of radios, and a low battery while unplugged. Each test writes its
 * switches into the "intelligent_settings" preferences, then fires the alarm or sends the
 * broadcast the service listens for. It then checks the resulting mode, the popup text and the
 * broadcasts that were sent. setUp seeds the modes and creates the service before any test runs,
 * and fire, popup and broadcast read Robolectric's recorded alarms, activities and intents.
 */
package com.alvinix.batteryprotector.service;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import com.alvinix.TestHost;
import com.alvinix.batteryprotector.charge.IntelligentModeManager;
import com.alvinix.batteryprotector.charge.IntelligentModeManagerTest;
import com.alvinix.batteryprotector.charge.PowerModeUtil;
import com.alvinix.batteryprotector.charge.SaveMode;
import com.alvinix.batteryprotector.charge.SaveModeStore;
import com.alvinix.batteryprotector.ui.activity.ToastDialogActvity;
import com.alvinix.batteryprotector.ui.view.ModesTestSupport;
import com.alvinix.batterysaver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** Job: automatic switching by the task alarms, the screen-off auto close and the low-battery check. */
@RunWith(RobolectricTestRunner.class)
public class AutoSwitchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests write their options straight into this preferences file before triggering the code
     * that reads them.
     */
    private final SharedPreferences settings = app.getSharedPreferences("intelligent_settings", 0);
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Modes are seeded before the service starts, so the service finds them when it is
        // created.
        IntelligentModeManagerTest.seedModes(app);
        Robolectric.buildService(BatteryService.class).create();
        // Idling lets the service finish its start-up work before the alarm shadow is taken.
        ModesTestSupport.idle();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Broadcasts sent during start-up are cleared, so broadcast() only finds intents caused by
        // the test itself.
        shadowOf(app).clearBroadcastIntents();
    }

    private void fire(String actionSuffix) {
        // The first scheduled alarm whose PendingIntent action ends with the suffix is fired, then
        // the looper is idled so its receiver runs; if none matches, the test fails with "no
        // alarm" and the suffix.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getAction().endsWith(actionSuffix)) {
                alarms.fireAlarm(alarm);
                ModesTestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no alarm " + actionSuffix);
    }

    private String popup() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ToastDialogActvity.class.getName(), intent.getComponent().getClassName());
        // The flag is reset after the check, so the next popup() call needs a fresh popup to pass.
        assertTrue(ComodoPimApplication.toastPending);
        ComodoPimApplication.toastPending = false;
        return intent.getStringExtra("toast_text");
    }

    private boolean broadcast(String action) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void taskAlarmsSwitchToTheTaskModeAndBack() throws Exception {
        // The task window is stored as two IntelligentModeManagerTest.clock values joined by "-".
        settings.edit().putBoolean("key_intelligent_auto_task", true)
                .putString("key_intelligent_auto_task_time",
                        IntelligentModeManagerTest.clock(60) + "-" + IntelligentModeManagerTest.clock(120))
                .commit();
        IntelligentModeManager.getInstance(app).scheduleAutoTask(0);

        fire("AUTO_TASK_OPEN");
        // awaitTimeout is given the screen timeout of the mode that is expected, just as the last
        // test passes reading.screenTimeout. So 15000 stands for the economy mode here and 30000
        // for the user mode.
        ModesTestSupport.awaitTimeout(15000);
        assertEquals(" c_Economy Mode", SaveMode.getCurrent().name);
        assertTrue(popup().contains(app.getString(R.string.battery_highly_save)));
        assertTrue(broadcast("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHANGED"));

        fire("AUTO_TASK_STOP");
        ModesTestSupport.awaitTimeout(30000);
        assertEquals(" g_User Mode", SaveMode.getCurrent().name);
        assertTrue(popup().startsWith("Scheduled task ended"));
        // Thirty seconds later the service is asked for an auto check.
        shadowOf(app).clearBroadcastIntents();
        // Advancing the main looper by thirty seconds runs the delayed auto check; the broadcasts
        // were cleared just before, so the match must be new.
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(broadcast("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHECK"));
    }

    @Test
    public void screenOffClosesTheChosenRadiosAndScreenOnRestoresThem() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts enabled, so the auto close has something to turn off.
        wifi.setWifiEnabled(true);
        settings.edit().putBoolean("key_intelligent_auto_close", true)
                .putString("key_intelligent_auto_close_para", "Wi-Fi").commit();

        // Screen off only schedules the AUTO_CLOSE alarm; the radios change when fire runs that
        // alarm.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ModesTestSupport.idle();
        fire("AUTO_CLOSE");
        assertFalse(wifi.isWifiEnabled());
        // With only "Wi-Fi" chosen, the saved change info reads "1#0#0", the record used to
        // restore the radios later.
        assertEquals("1#0#0", settings.getString("key_intelligent_auto_close_change_info", null));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ModesTestSupport.idle();
        assertTrue(wifi.isWifiEnabled());
        // Screen on turns Wi-Fi back on and leaves no alarm scheduled, so a pending close cannot
        // fire afterwards.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void lowBatteryOnBatterySwitchesToTheSaverModeAndBack() throws Exception {
        // a fresh install stores no auto-save setting: it is on
        app.sendStickyBroadcast(TestHost.battery(10, BATTERY_STATUS_DISCHARGING, 0));
        ModesTestSupport.awaitTimeout(15000);
        assertEquals(" c_Economy Mode", SaveMode.getCurrent().name);
        assertTrue(popup().contains("20%"));
        assertTrue(broadcast("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHANGED"));

        // At 50 % the level is back above the threshold, so the mode returns to the user mode.
        app.sendStickyBroadcast(TestHost.battery(50, BATTERY_STATUS_DISCHARGING, 0));
        ModesTestSupport.awaitTimeout(30000);
        assertEquals(" g_User Mode", SaveMode.getCurrent().name);
        assertTrue(popup().startsWith("Battery is above 20%"));
    }

    @Test
    public void aModeChosenByHandBelowTheLevelOnAFreshInstallStaysOnBattery() throws Exception {
        // Charging at 15 % keeps the low-battery rule from firing while the mode is applied by
        // hand.
        app.sendStickyBroadcast(TestHost.battery(15, BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC));
        ModesTestSupport.idle();
        // as the save-mode tab applies a mode
        SaveMode reading = PowerModeUtil.getModeProfile(" d_Reading Mode", app);
        SaveModeStore.applyMode(app, reading);
        IntelligentModeManager.getInstance(app).clearOldModes();
        ModesTestSupport.awaitTimeout(reading.screenTimeout);

        // Unplugging at the same 15 % does not override the mode chosen by hand; Reading Mode
        // remains current.
        app.sendStickyBroadcast(TestHost.battery(15, BATTERY_STATUS_DISCHARGING, 0));
        ModesTestSupport.awaitTimeout(reading.screenTimeout);
        assertEquals(" d_Reading Mode", SaveMode.getCurrent().name);
    }
}
