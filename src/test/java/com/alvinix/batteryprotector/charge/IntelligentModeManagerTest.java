/*
 * Checks IntelligentModeManager's settings against the "intelligent_settings" preferences and the
 * modes stored by SaveModeStore. setUp stores the seven built-in modes with " g_User Mode"
 * current, creates BatteryService and lets queued work run, so each test starts from a known
 * current mode. The task tests place the window around the wall clock with clock(), then call
 * updateTaskMode, applyAutoSaveMode or scheduleAutoTask. They then read the current mode, the
 * remembered old mode and the alarms that were set.
 */
package com.alvinix.batteryprotector.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alvinix.batteryprotector.service.BatteryService;
import com.alvinix.batteryprotector.ui.view.ModesTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** The rules of the intelligent settings: their defaults and the daily task window. */
@RunWith(RobolectricTestRunner.class)
public class IntelligentModeManagerTest {
    /**
     * Mode names are used exactly as written, leading space included; they are the keys the modes
     * are stored and selected under.
     */
    private static final String[] MODES = {" a_Normal Mode", " b_Power Saving Mode", " c_Economy Mode",
            " d_Reading Mode", " e_Metting Mode", " f_Gaming Mode", " g_User Mode"};

    private final Application app = RuntimeEnvironment.getApplication();
    private final IntelligentModeManager manager = IntelligentModeManager.getInstance(app);
    private final SharedPreferences settings = app.getSharedPreferences("intelligent_settings", 0);

    /** Stores the seven modes as the modes tab does on its first start, " g_User Mode" current. */
    public static void seedModes(Context context) {
        for (String mode : MODES) {
            // Each name's profile comes from getModeProfile and is stored. Then " g_User Mode" is
            // selected, so a task mode has something to replace and later restore.
            SaveModeStore.storeMode(context, PowerModeUtil.getModeProfile(mode, context));
        }
        SaveModeStore.setSaveMode(context, " g_User Mode");
    }

    /** "HH:mm" of now plus the given minutes. */
    public static String clock(int minutes) {
        Calendar c = Calendar.getInstance();
        // Calendar.add wraps across midnight, so at 23:30 clock(60) is "00:30", and a window built
        // from it can cross midnight.
        c.add(Calendar.MINUTE, minutes);
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    @Before
    public void setUp() {
        seedModes(app);
        Robolectric.buildService(BatteryService.class).create();
        ModesTestSupport.idle();
    }

    @Test
    public void settingsHaveTheirDefaultsAndTexts() {
        assertEquals(true, manager.getSettingValue("key_intelligent_auto_save"));
        assertEquals(false, manager.getSettingValue("key_intelligent_auto_task"));
        assertEquals(false, manager.getSettingValue("key_intelligent_auto_close"));
        assertEquals(20, manager.getSettingValue("key_intelligent_auto_save_level"));
        assertEquals(" c_Economy Mode", manager.getSettingValue("key_intelligent_auto_save_mode"));
        // The task time is stored as "HH:mm-HH:mm" text; the default window crosses midnight.
        assertEquals("23:00-09:00", manager.getSettingText("key_intelligent_auto_task_time"));
        assertEquals(" c_Economy Mode", manager.getSettingValue("key_intelligent_auto_task_mode"));
        assertEquals("20%", manager.getSettingText("key_intelligent_auto_save_level"));
        // Mode settings show the mode's display text, so " c_Economy Mode" is shown as
        // battery_highly_save.
        assertEquals(app.getString(com.alvinix.batterysaver.R.string.battery_highly_save),
                manager.getSettingText("key_intelligent_auto_task_mode"));
        assertEquals("Immediately", manager.getSettingText("key_intelligent_auto_close_time"));
        // The close parameters are stored joined by '#' and shown joined by ", ". An unknown key's
        // text is empty.
        assertEquals("Wi-Fi#Bluetooth#Mobile data", manager.getSettingValue("key_intelligent_auto_close_para"));
        assertEquals("Wi-Fi, Bluetooth, Mobile data", manager.getSettingText("key_intelligent_auto_close_para"));
        assertEquals("", manager.getSettingText("unknown"));
    }

    @Test
    public void aModeNameThatIsGoneFallsBackToEconomy() {
        settings.edit().putString("key_intelligent_auto_save_mode", " x_Deleted Mode").commit();
        // Asking for the text of a stored mode name that no longer exists also rewrites the stored
        // setting to " c_Economy Mode".
        assertEquals(app.getString(com.alvinix.batterysaver.R.string.battery_highly_save),
                manager.getSettingText("key_intelligent_auto_save_mode"));
        assertEquals(" c_Economy Mode", settings.getString("key_intelligent_auto_save_mode", null));
    }

    @Test
    public void taskWindowAppliesTheTaskModeInsideAndRestoresOutside() throws Exception {
        settings.edit().putBoolean("key_intelligent_auto_task", true).commit();
        // A window from an hour back to an hour ahead puts now inside it, so the task mode is
        // applied and the mode it replaced is remembered.
        manager.putSettingValue("key_intelligent_auto_task_time", clock(-60) + "-" + clock(60));
        manager.updateTaskMode();
        ModesTestSupport.awaitTimeout(15000);
        assertEquals(" c_Economy Mode", SaveMode.getCurrent().name);
        assertEquals(" g_User Mode", settings.getString("key_intelligent_auto_task_old_mode", null));

        // Equal ends are no window: nothing is applied or restored.
        String at = clock(60);
        manager.putSettingValue("key_intelligent_auto_task_time", at + "-" + at);
        manager.updateTaskMode();
        assertEquals(" c_Economy Mode", SaveMode.getCurrent().name);

        // A window starting an hour from now leaves now outside it, so the remembered mode is
        // restored and its key removed.
        manager.putSettingValue("key_intelligent_auto_task_time", clock(60) + "-" + clock(120));
        manager.updateTaskMode();
        ModesTestSupport.awaitTimeout(30000);
        assertEquals(" g_User Mode", SaveMode.getCurrent().name);
        assertNull(settings.getString("key_intelligent_auto_task_old_mode", null));
    }

    @Test
    public void autoSaveWaitsWhileTheTaskWindowIsOpen() {
        settings.edit().putBoolean("key_intelligent_auto_task", true)
                .putString("key_intelligent_auto_task_time", clock(-60) + "-" + clock(60)).commit();
        // While the task window is open, auto save neither marks a change nor switches the mode.
        manager.applyAutoSaveMode();
        assertFalse(settings.getBoolean("key_intelligent_auto_save_changed", false));
        assertEquals(" g_User Mode", SaveMode.getCurrent().name);
    }

    @Test
    public void taskAlarmsRepeatDailyAndAPassedTimeMovesToTomorrow() {
        settings.edit().putBoolean("key_intelligent_auto_task", true)
                .putString("key_intelligent_auto_task_time", clock(-60) + "-" + clock(60)).commit();
        // Two alarms repeat daily. The open time was an hour ago, so it moves to tomorrow: 23
        // hours away, less the seconds clock() dropped. The stop time is at most an hour away.
        manager.scheduleAutoTask(0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());
        long now = System.currentTimeMillis();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            String action = shadowOf(alarm.operation).getSavedIntent().getAction();
            long wait = alarm.getTriggerAtMs() - now;
            if (action.endsWith("AUTO_TASK_OPEN")) {
                assertTrue(wait > 22 * 3600000L && wait <= 23 * 3600000L);
            } else {
                assertTrue(action.endsWith("AUTO_TASK_STOP"));
                assertTrue(wait > 0 && wait <= 3600000L);
            }
        }

        // With the task turned off, the same call cancels both alarms.
        settings.edit().putBoolean("key_intelligent_auto_task", false).commit();
        manager.scheduleAutoTask(0);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
