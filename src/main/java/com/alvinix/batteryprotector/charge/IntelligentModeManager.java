/*
 * Drives the app's intelligent power features from one private preferences file. A daily task
 * window switches to a chosen save mode and back, a battery auto save does the same, and an auto
 * close turns Wi-Fi, Bluetooth and mobile data off and later back on. scheduleAutoTask arms
 * repeating alarms at the window edges, while updateTaskMode, applyAutoSaveMode and the restore
 * methods compare the clock with the window and call switchMode. Before an automatic switch the
 * live system profile is saved as a snapshot, and switching back replays it, so an apply must come
 * before its restore for a profile to return. Flags in the same file record that a switch already
 * happened or that the user chose a mode by hand.
 */
package com.alvinix.batteryprotector.charge;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batteryprotector.ui.activity.ToastDialogActvity;
import com.alvinix.batterysaver.R;

import java.util.Calendar;
import java.util.Map;

/**
 * Single shared instance; every method reads and writes the same preferences file, so state set by
 * one path, such as a snapshot or a flag, is seen by the others.
 */
public final class IntelligentModeManager {

    /**
     * intelligent setting file
     */
    private static final String SETTINGS_FILE = "intelligent_settings";

    /**
     * Built on the first getInstance call and returned unchanged afterwards.
     */
    private static IntelligentModeManager sInstance;

    /**
     * Used for every preferences, resource, alarm, activity and broadcast call in this class.
     */
    Context context;

    private IntelligentModeManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; later context arguments are ignored once the
     * instance exists.
     */
    public static IntelligentModeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IntelligentModeManager(context);
        }

        return sInstance;
    }

    /**
     * Set/Cancel alarm to auto open/close intelligent mode
     *
     * @param openOrClose 1 for the open alarm, 2 for the close alarm, anything else for both
     */
    public final void scheduleAutoTask(int openOrClose) {
        // With auto task off, both alarms are cancelled whatever openOrClose asks for.
        boolean autoTask = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE)
                .getBoolean("key_intelligent_auto_task", false);

        // cancel task alarm if task is not set
        if (!autoTask) {
            cancelOpenAlarm();

            cancelStopAlarm();
            return;
        }

        // get task time
        String taskTime = getSettingText("key_intelligent_auto_task_time");

        // An empty stored text leaves any scheduled alarms as they are; an absent value never
        // reaches here, since getSettingValue then returns the default window.
        if (taskTime == null || taskTime.length() <= 0) {
            return;
        }

        // The text is "HH:MM-HH:MM", open time first. All parsing happens before any cancel, so a
        // malformed value throws into the empty catch and no alarm is changed.
        try {
            String[] times = taskTime.split("-");
            String[] openTime = times[0].split(":");
            String[] closeTime = times[1].split(":");

            int openHour = Integer.parseInt(openTime[0]);
            int openMinute = Integer.parseInt(openTime[1]);
            int closeHour = Integer.parseInt(closeTime[0]);
            int closeMinute = Integer.parseInt(closeTime[1]);

            // Integer division drops seconds and milliseconds, so the calendars start on a whole
            // minute and the alarms fire at hh:mm:00. Example: 12:34:56.789 becomes 12:34:00.000.
            long now = Calendar.getInstance().getTimeInMillis() / 1000 / 60 * 1000 * 60;

            Calendar openCalendar = Calendar.getInstance();
            openCalendar.setTimeInMillis(now);
            openCalendar.set(Calendar.HOUR_OF_DAY, openHour);
            openCalendar.set(Calendar.MINUTE, openMinute);

            Calendar closeCalendar = Calendar.getInstance();
            closeCalendar.setTimeInMillis(now);
            closeCalendar.set(Calendar.HOUR_OF_DAY, closeHour);
            closeCalendar.set(Calendar.MINUTE, closeMinute);

            long openTimeInMillis = openCalendar.getTimeInMillis();
            long closeTimeInMillis = closeCalendar.getTimeInMillis();
            long current = Calendar.getInstance().getTimeInMillis();

            // A time already reached today moves to tomorrow. Example with the default 23:00-09:00
            // at 23:30: open 23:00 has passed and becomes 23:00 tomorrow, and close 09:00 has
            // passed and becomes 09:00 tomorrow.
            if (current >= openTimeInMillis) {
                openTimeInMillis += AlarmManager.INTERVAL_DAY;
            }

            if (current >= closeTimeInMillis) {
                closeTimeInMillis += AlarmManager.INTERVAL_DAY;
            }

            // 1 reschedules only the open alarm, 2 only the close alarm, any other value both.
            // Each is cancelled first so the new first trigger replaces the old one.
            if (openOrClose == 1) {
                cancelOpenAlarm();
                setOpenAlarm(openTimeInMillis);

            } else if (openOrClose == 2) {
                cancelStopAlarm();
                setStopAlarm(closeTimeInMillis);

            } else {
                cancelOpenAlarm();
                setOpenAlarm(openTimeInMillis);

                cancelStopAlarm();
                setStopAlarm(closeTimeInMillis);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Set Alarm to auto open intelligent mode
     *
     * @param time first trigger time in milliseconds
     */
    private void setOpenAlarm(long time) {
        Intent action = new Intent("com.alvinix.batteryprotector.ACTION_INTELLIGENT_AUTO_TASK_OPEN");
        // The action together with request code 1101 identifies this alarm; cancelOpenAlarm builds
        // the same pair so its cancel matches it.
        PendingIntent pending = PendingIntent.getBroadcast(context,
                1101, action, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Wakes the device at the first trigger and then every day after it.
        am.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pending);
    }

    /**
     * Cancel alarm for auto open intelligent mode
     */
    private void cancelOpenAlarm() {
        Intent action = new Intent("com.alvinix.batteryprotector.ACTION_INTELLIGENT_AUTO_TASK_OPEN");
        // Same action and code as setOpenAlarm; AlarmManager.cancel removes alarms whose intent
        // matches, and does nothing if none is set.
        PendingIntent pending = PendingIntent.getBroadcast(context,
                1101, action, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pending);
    }

    /**
     * Set Alarm to auto close intelligent mode
     *
     * @param time first trigger time in milliseconds
     */
    private void setStopAlarm(long time) {
        Intent action = new Intent("com.alvinix.batteryprotector.ACTION_INTELLIGENT_AUTO_TASK_STOP");
        // Request code 1102 distinguishes the close alarm from the open one; cancelStopAlarm
        // builds the same pair.
        PendingIntent pending = PendingIntent.getBroadcast(context,
                1102, action, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pending);
    }

    /**
     * Cancel alarm for auto close intelligent mode
     */
    private void cancelStopAlarm() {
        Intent action = new Intent("com.alvinix.batteryprotector.ACTION_INTELLIGENT_AUTO_TASK_STOP");
        // Must match setStopAlarm's action and code for the cancel to find the alarm.
        PendingIntent pending = PendingIntent.getBroadcast(context,
                1102, action, 0);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pending);
    }

    /**
     * Schedules the auto close alarm, or cancels it and turns back on what auto close turned off.
     *
     * @param open true to cancel and restore, false to schedule
     */
    public final void applyAutoClose(boolean open) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
        // While the auto close switch is off nothing happens in either direction: no alarm is set
        // or cancelled and no radio is turned back on.
        boolean autoClose = settings.getBoolean("key_intelligent_auto_close", false);

        if (!autoClose) {
            return;
        }

        if (!open) {
            // get auto close time
            int time = settings.getInt("key_intelligent_auto_close_time", 0);
            // The stored int indexes this array of delays, read as milliseconds and added to now.
            // Example: an entry of 600000 would fire ten minutes later. A bad index or non-numeric
            // entry falls into the empty catch and schedules nothing.
            String[] closeTimes = context.getResources()
                    .getStringArray(R.array.intelligent_settings_auto_close_info_time_value);
            try {
                long closeTime = Long.parseLong(closeTimes[time]);
                long currentTime = Calendar.getInstance().getTimeInMillis();
                long startTime = currentTime + closeTime;
                // Set Alarm to auto close intelligent mode
                Intent action = new Intent("com.alvinix.batteryprotector.ACTION_INTELLIGENT_AUTO_CLOSE");
                PendingIntent pending = PendingIntent.getBroadcast(context,
                        1201, action, 0);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // One-shot alarm. Request code 1201 with the same action lets the restore branch
                // cancel it, and setting it again replaces a pending one because the intent
                // matches.
                am.set(AlarmManager.RTC_WAKEUP, startTime, pending);
            } catch (Exception e) {
            }
        } else {
            // Three flags for Wi-Fi, Bluetooth and data, in that order, from the saved auto close
            // list.
            boolean[] closeState = this.getAutoCloseFlags();
            // open wifi / data / bluetooth
            // Written by saveAutoCloseState as wifi#bluetooth#data, where "1" means auto close
            // turned it off (for example "1#0#1"). It is removed before anything is turned back
            // on, so a second call restores nothing.
            String changeInfo = settings.getString("key_intelligent_auto_close_change_info", null);
            // remove it
            settings.edit().remove("key_intelligent_auto_close_change_info")
                    .commit();

            // open only once
            if (changeInfo != null && changeInfo.length() > 0) {
                // A radio is turned back on only when it is still selected in the list, recorded
                // as turned off by auto close, and currently off.
                String[] closeItems = changeInfo.split("#");
                // open wifi
                if (closeState[0]) {// need to close
                    if (closeItems[0].equals("1")) {// closed by auto close
                        if (!SystemToggles.isWifiEnabled(context)) {
                            SystemToggles.setWifiEnabled(true, context);
                        }
                    }
                }
                // open ble
                if (closeState[1]) {// need to close
                    if (closeItems[1].equals("1")) {// closed by auto close
                        if (!SystemToggles.isBluetoothEnabled()) {
                            SystemToggles.setBluetoothEnabled(true);
                        }
                    }
                }
                // open data
                if (closeState[2]) {// need to close
                    if (closeItems[2].equals("1")) {// closed by auto close
                        if (!SystemToggles.isMobileDataEnabled(context)) {
                            SystemToggles.setMobileDataEnabled(true, context);
                        }
                    }
                }
            }

            // Cancel the auto close alarm
            Intent action = new Intent("com.alvinix.batteryprotector.ACTION_INTELLIGENT_AUTO_CLOSE");
            // The pending auto close alarm is cancelled whether or not anything was restored.
            PendingIntent pending = PendingIntent.getBroadcast(context,
                    1201, action, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pending);
        }
    }

    /**
     * Returns the display text of an intelligent setting.
     *
     * @param key setting key
     * @return display text, empty for unknown keys
     */
    public final String getSettingText(String key) {
        // A null or unknown key falls through and returns this empty string.
        String text = "";

        if (key != null) {
            if ("key_intelligent_auto_save".equals(key)) {
                // Booleans render as "true" or "false".
                boolean value = (Boolean) getSettingValue(key);
                text = text + value;

            } else if ("key_intelligent_auto_task".equals(key)) {
                boolean value = (Boolean) getSettingValue(key);
                text = text + value;

            } else if ("key_intelligent_auto_close".equals(key)) {
                boolean value = (Boolean) getSettingValue(key);
                text = text + value;

            } else if ("key_intelligent_auto_save_level".equals(key)) {
                int value = (Integer) getSettingValue(key);
                // Example: a stored level of 20 displays as "20%".
                text = value + "%";

            } else if ("key_intelligent_auto_save_mode".equals(key)) {
                String modeName = (String) getSettingValue(key);

                // A name that is not among the stored modes is replaced by the default economy
                // mode, whose title is shown.
                Map<String, SaveMode> modeMap = SaveModeStore.loadAllModes(context);
                SaveMode mode = modeMap.get(modeName);
                if (mode != null) {
                    text = mode.title;

                } else {// economy mode
                    mode = modeMap.get(" c_Economy Mode");

                    text = mode.title;

                    // Written back through putSettingValue, which clears the auto save changed
                    // flag and broadcasts a recheck, so reading this text can change state.
                    this.putSettingValue(key, " c_Economy Mode");
                }

            } else if ("key_intelligent_auto_task_time".equals(key)) {
                // Returned as stored, for example the default "23:00-09:00"; scheduleAutoTask,
                // updateTaskMode and isOutsideTaskWindow all parse this text.
                text = (String) getSettingValue(key);

            } else if ("key_intelligent_auto_task_mode".equals(key)) {
                String modeName = (String) getSettingValue(key);

                Map<String, SaveMode> modeMap = SaveModeStore.loadAllModes(context);
                SaveMode mode = modeMap.get(modeName);
                if (mode != null) {
                    text = mode.title;

                } else {// economy mode
                    mode = modeMap.get(" c_Economy Mode");

                    text = mode.title;

                    // This write goes through putSettingValue, which calls updateTaskMode, so
                    // reading the text may switch modes.
                    this.putSettingValue(key, " c_Economy Mode");
                }

            } else if ("key_intelligent_auto_close_time".equals(key)) {
                // The same stored index that selects the delay in applyAutoClose selects the label
                // here.
                int value = (Integer) getSettingValue(key);

                String[] times = context.getResources()
                        .getStringArray(R.array.intelligent_settings_auto_close_info_time);

                text = times[value];

            } else if ("key_intelligent_auto_close_para".equals(key)) {
                String value = (String) getSettingValue(key);

                // Example: a stored list "a#b#c" displays as "a, b, c".
                text = value.replaceAll("#", ", ");

            }
        }

        return text;
    }

    /**
     * Reads an intelligent setting, falling back to its default.
     *
     * @param key setting key
     * @return stored or default value, null for unknown keys
     */
    public final Object getSettingValue(String key) {
        Object value = null;

        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);

        if (key != null) {
            if ("key_intelligent_auto_save".equals(key)) {
                // Defaults differ per key: auto save is on unless stored, while auto task and auto
                // close are off.
                value = settings.getBoolean(key, true);

            } else if ("key_intelligent_auto_task".equals(key)) {
                value = settings.getBoolean(key, false);

            } else if ("key_intelligent_auto_close".equals(key)) {
                value = settings.getBoolean(key, false);

            } else if ("key_intelligent_auto_save_level".equals(key)) {
                // Auto save threshold defaults to 20, compared with the battery level in
                // clearOldModes.
                value = settings.getInt(key, 20);

            } else if ("key_intelligent_auto_save_mode".equals(key)) {
                value = settings.getString(key, " c_Economy Mode");

            } else if ("key_intelligent_auto_task_time".equals(key)) {
                value = settings.getString(key, "23:00-09:00");

            } else if ("key_intelligent_auto_task_mode".equals(key)) {
                value = settings.getString(key, " c_Economy Mode");

            } else if ("key_intelligent_auto_close_time".equals(key)) {
                value = settings.getInt(key, 0);

            } else if ("key_intelligent_auto_close_para".equals(key)) {
                value = settings.getString(key, null);

                // An unset or empty list defaults to every entry of the parameter array joined
                // with "#", so all items count as selected. Example: entries a, b, c give "a#b#c".
                // The default is returned but not stored.
                if (value == null || ((String) value).length() == 0) {
                    // init
                    String[] closeParas = context.getResources()
                            .getStringArray(R.array.intelligent_settings_auto_close_info_para);
                    value = "";
                    for (int i = 0; i < closeParas.length; i++) {
                        value = value + closeParas[i] + "#";
                    }
                    // Strips the single trailing separator the loop leaves.
                    value = ((String) value).endsWith("#") ? ((String) value)
                            .substring(0, ((String) value).length() - 1) : (String) value;
                }
            }
        }

        return value;
    }

    /**
     * Stores an intelligent setting and triggers the work that depends on it.
     *
     * @param key setting key
     * @param value new value, ignored when null
     */
    public final void putSettingValue(String key, Object value) {
        // Only the six keys below are stored; any other key, including the three on/off switches,
        // is ignored. The value must be the key's type, Integer or String, or the cast throws.
        if (value == null) {
            return;
        }

        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);

        if ("key_intelligent_auto_save_level".equals(key)) {
            settings.edit().putInt(key, (Integer) value).commit();

            // Clearing the changed flag lets applyAutoSaveMode switch again with the new level or
            // mode. The broadcast asks for a recheck.
            if (settings.getBoolean("key_intelligent_auto_save_changed", false)) {
                settings.edit().remove("key_intelligent_auto_save_changed").commit();
            }

            // call service to modify mode if neccessary
            Intent action = new Intent("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHECK");
            context.sendBroadcast(action);

        } else if ("key_intelligent_auto_save_mode".equals(key)) {
            // Same clear-and-recheck as for the level, so a new mode choice can take effect while
            // the battery is already low.
            settings.edit().putString(key, (String) value).commit();

            if (settings.getBoolean("key_intelligent_auto_save_changed", false)) {
                settings.edit().remove("key_intelligent_auto_save_changed").commit();
            }

            // call service to modify mode if neccessary
            Intent action = new Intent("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHECK");
            context.sendBroadcast(action);

        } else if ("key_intelligent_auto_task_time".equals(key)) {
            // Stored only; alarms are not rescheduled and updateTaskMode is not called here.
            settings.edit().putString(key, (String) value).commit();

        } else if ("key_intelligent_auto_task_mode".equals(key)) {
            settings.edit().putString(key, (String) value).commit();

            // Applies or restores the task mode at once for the current time, so a new choice
            // takes effect without waiting for an alarm.
            this.updateTaskMode();

        } else if ("key_intelligent_auto_close_time".equals(key)) {
            settings.edit().putInt(key, (Integer) value).commit();

        } else if ("key_intelligent_auto_close_para".equals(key)) {
            settings.edit().putString(key, (String) value).commit();

        }
    }

    /**
     * Applies the task mode inside the task time window and restores the old mode outside it.
     */
    public final void updateTaskMode() {
        // getSettingValue always returns a Boolean for this key, so the unboxing cannot see null.
        boolean autoTask = (Boolean) this.getSettingValue("key_intelligent_auto_task");

        if (!autoTask) {
            return;
        }

        String taskTime = this.getSettingText("key_intelligent_auto_task_time");

        if (taskTime == null || taskTime.length() == 0) {
            taskTime = "23:00-09:00";
        }

        // A malformed time throws into the empty catch and neither applies nor restores.
        try {
            String[] times = taskTime.split("-");
            String[] openTime = times[0].split(":");
            String[] closeTime = times[1].split(":");

            // current time
            int curHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int curMinute = Calendar.getInstance().get(Calendar.MINUTE);

            int openHour = Integer.parseInt(openTime[0]);
            int openMin = Integer.parseInt(openTime[1]);
            int closeHour = Integer.parseInt(closeTime[0]);
            int closeMin = Integer.parseInt(closeTime[1]);

            // Same-day window: applies when open <= now < close. Example 09:00-17:00: 12:30
            // applies, 17:00 and 08:00 restore. Equal open and close match neither branch, so
            // nothing happens.
            if (openHour < closeHour || (openHour == closeHour && openMin < closeMin)) {
                if (curHour > openHour || (curHour == openHour && curMinute >= openMin)) {
                    if (curHour < closeHour || (curHour == closeHour && curMinute < closeMin)) {
                        this.applyTaskMode();

                    } else {
                        this.restoreTaskMode();
                    }
                } else {
                    this.restoreTaskMode();
                }
            } else if (openHour > closeHour
                    || (openHour == closeHour && openMin > closeMin)) {
                // Window crossing midnight: applies when now >= open or now < close. Example with
                // 23:00-09:00: 23:30 and 08:59 apply, 09:00 and 12:00 restore.
                if ((curHour > openHour || (curHour == openHour && curMinute >= openMin))
                        || (curHour < closeHour || (curHour == closeHour && curMinute < closeMin))) {
                    this.applyTaskMode();

                } else {
                    this.restoreTaskMode();
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Uses the same window rules as updateTaskMode. Returns true when auto task is off, when the
     * time cannot be parsed, or when open and close are equal.
     */
    private boolean isOutsideTaskWindow() {
        // Starts as outside, so auto save is not blocked when auto task is off or the window
        // cannot be read.
        boolean isOut = true;

        boolean autoTask = this.context.getSharedPreferences(IntelligentModeManager.SETTINGS_FILE, Context.MODE_PRIVATE)
                .getBoolean("key_intelligent_auto_task", false);

        if (autoTask) {
            // Unlike updateTaskMode, an empty text is not replaced by the default; it fails to
            // parse in the try and leaves the result true.
            String taskTime = this.getSettingText("key_intelligent_auto_task_time");

            try {
                String[] times = taskTime.split("-");
                String[] openTime = times[0].split(":");
                String[] closeTime = times[1].split(":");

                int openHour = Integer.parseInt(openTime[0]);
                int openMin = Integer.parseInt(openTime[1]);
                int closeHour = Integer.parseInt(closeTime[0]);
                int closeMin = Integer.parseInt(closeTime[1]);

                // current time
                Calendar now = Calendar.getInstance();
                int curHour = now.get(Calendar.HOUR_OF_DAY);
                int curMinute = now.get(Calendar.MINUTE);

                if (openHour < closeHour || (openHour == closeHour && openMin < closeMin)) {
                    // The negation of the same-day inside test used by updateTaskMode.
                    if (!((curHour > openHour || (curHour == openHour && curMinute >= openMin))
                            && (curHour < closeHour || (curHour == closeHour && curMinute < closeMin)))) {
                        isOut = true;

                    } else {
                        isOut = false;
                    }
                } else if (openHour > closeHour
                        || (openHour == closeHour && openMin > closeMin)) {
                    if ((curHour > openHour || (curHour == openHour && curMinute >= openMin))
                            || (curHour < closeHour || (curHour == closeHour && curMinute < closeMin))) {
                        isOut = false;

                    } else {
                        isOut = true;

                    }
                }

            } catch (Exception e) {
            }
        }

        return isOut;
    }

    /**
     * Switches to the chosen auto save mode only when outside the task window, only when the user
     * has not set a mode by hand, and only once until the changed flag is cleared. The battery
     * level is not compared here.
     */
    public final void applyAutoSaveMode() {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);

        // Inside the task window the task mode takes precedence and auto save does nothing.
        boolean isOutsideTime = this.isOutsideTaskWindow();

        if (!isOutsideTime) {
            return;
        }

        boolean isSaveModeChangeFlagSet = settings
                .getBoolean("key_intelligent_auto_save_mode_change_flag", false);

        if (isSaveModeChangeFlagSet) {// if user explicitly set save mode, do not auto change it
            return;
        }

        // The changed flag is committed before the switch, so later calls return early until the
        // flag is cleared. That happens on a level or mode change, in restoreAutoSaveMode, or in
        // restoreTaskMode when no old save mode is kept.
        boolean isSaveModeChanged = settings.getBoolean("key_intelligent_auto_save_changed", false);

        if (isSaveModeChanged) {// mode is already auto changed, do nothing
            return;
        }

        // mark the save mode as auto changed
        settings.edit().putBoolean("key_intelligent_auto_save_changed", true).commit();

        String sOldModeStr = settings.getString("key_intelligent_auto_save_old_mode", null);
        // The snapshot is taken only when none is kept, so a second automatic switch does not
        // overwrite the profile from before the first one.
        if (sOldModeStr == null) {
            // get old mode values
            saveModeSnapshot("key_intelligent_auto_save_old_mode",
                    "key_intelligent_auto_save_old_mode_values");
        }

        // auto set save mode
        String modeName = settings.getString("key_intelligent_auto_save_mode", " c_Economy Mode");
        if (modeName != null) {
            // 1001 takes the apply path in switchMode and picks the auto save notification that
            // includes the level.
            switchMode(modeName, 1001);
        }
    }

    /**
     * Clears the hand-set flag, switches back to the snapshot when outside the task window, and
     * always clears the changed flag so applyAutoSaveMode can fire again.
     */
    public final void restoreAutoSaveMode() {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);

        settings.edit().remove("key_intelligent_auto_save_mode_change_flag").commit();

        // auto restore old mode
        String modeName = settings.getString("key_intelligent_auto_save_old_mode", null);
        // Inside the task window the snapshot is kept rather than restored, so the task mode stays
        // in force. Only the name key is removed after a restore; the values key stays until the
        // next snapshot overwrites it.
        if (modeName != null && this.isOutsideTaskWindow()) {
            switchMode(modeName, 1002);

            settings.edit().remove("key_intelligent_auto_save_old_mode").commit();
        }

        if (settings.getBoolean("key_intelligent_auto_save_changed", false)) {
            settings.edit().remove("key_intelligent_auto_save_changed").commit();
        }
    }

    /**
     * Switches to the task mode unless the user set a mode by hand. There is no changed flag, so
     * each call tries again; switchMode returns early when the mode is already current.
     */
    public final void applyTaskMode() {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);

        boolean isSaveModeChangeFlagSet = settings
                .getBoolean("key_intelligent_auto_task_mode_change_flag", false);

        if (isSaveModeChangeFlagSet) {// if user explicitly set save mode, do not auto set task mode
            return;
        }

        // Same single-snapshot rule as applyAutoSaveMode, so repeated calls inside the window keep
        // the pre-task profile.
        String sOldModeStr = settings.getString("key_intelligent_auto_task_old_mode", null);
        if (sOldModeStr == null) {
            // get old mode values
            saveModeSnapshot("key_intelligent_auto_task_old_mode",
                    "key_intelligent_auto_task_old_mode_values");
        }

        // auto set save mode
        String modeName = settings.getString("key_intelligent_auto_task_mode",
                " c_Economy Mode");
        if (modeName != null) {
            // 1101 takes the apply path in switchMode and picks the task notification without a
            // level.
            switchMode(modeName, 1101);
        }
    }

    /**
     * Clears the hand-set flag and, when a snapshot exists, switches back to it and removes both
     * its name and values.
     */
    public final void restoreTaskMode() {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);

        settings.edit().remove("key_intelligent_auto_task_mode_change_flag").commit();

        // auto restore old mode
        String modeName = settings.getString("key_intelligent_auto_task_old_mode", null);
        // Without a snapshot nothing is switched and no notification is shown.
        if (modeName != null) {
            switchMode(modeName, 1102);

            settings.edit().remove("key_intelligent_auto_task_old_mode").commit();

            settings.edit().remove("key_intelligent_auto_task_old_mode_values").commit();
        }

        try {
            // if no old save mode is kept, clear flag
            String oldSaveMode = settings.getString("key_intelligent_auto_save_old_mode", null);
            // With no auto save snapshot there is nothing for restoreAutoSaveMode to return to, so
            // the changed flag is dropped and applyAutoSaveMode may switch again.
            if (oldSaveMode == null) {
                settings.edit().remove("key_intelligent_auto_save_changed").commit();
            }
        } catch (Exception xe) {
            xe.printStackTrace();
        }
    }

    /**
     * Turns off each radio that is selected in the auto close list and currently on, then records
     * which ones it turned off. Example: Wi-Fi and data already off, Bluetooth on, all selected
     * gives "0#1#0". A later call when nothing is on writes all zeros, replacing the earlier
     * record.
     */
    public final void saveAutoCloseState() {
        boolean[] closeState = getAutoCloseFlags();
        // Sized by the parameter array; indexes 0 to 2 are read, so that array needs at least
        // three entries.
        boolean[] changeInfo = new boolean[closeState.length];

        if (closeState[0]) {// need to close
            if (SystemToggles.isWifiEnabled(context)) {
                SystemToggles.setWifiEnabled(false, context);

                changeInfo[0] = true;
            }
        }

        if (closeState[1]) {// need to close
            if (SystemToggles.isBluetoothEnabled()) {
                SystemToggles.setBluetoothEnabled(false);

                changeInfo[1] = true;
            }
        }

        if (closeState[2]) {// need to close
            if (SystemToggles.isMobileDataEnabled(context)) {
                SystemToggles.setMobileDataEnabled(false, context);

                changeInfo[2] = true;
            }
        }

        String s = "";
        for (int i = 0; i < changeInfo.length; i++) {
            if (changeInfo[i]) {
                s += "1#";
            } else {
                s += "0#";
            }
        }
        // Strips the trailing separator so the record has exactly one "#" between entries.
        s = s.endsWith("#") ? s.substring(0, s.length() - 1) : s;

        // save
        this.context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE).edit()
                .putString("key_intelligent_auto_close_change_info", s).commit();
    }

    /**
     * Entry i of the result is true when entry i of the parameter array occurs in the stored list;
     * callers read positions 0, 1 and 2 as Wi-Fi, Bluetooth and data. Matching is by substring, so
     * an entry whose text appears inside another selected entry also counts as selected.
     */
    private boolean[] getAutoCloseFlags() {
        // The constructor is private and only getInstance calls it, so this returns this same
        // object.
        String value = (String) getInstance(context).getSettingValue("key_intelligent_auto_close_para");

        String[] closeParas = context.getResources()
                .getStringArray(R.array.intelligent_settings_auto_close_info_para);

        boolean[] onOrOffs = new boolean[closeParas.length];
        // getSettingValue fills an empty list with every entry, so the all-false result only
        // follows from a list that matches none.
        if (value != null && value.length() > 0) {
            for (int i = 0; i < closeParas.length; i++) {
                if (value.indexOf(closeParas[i]) >= 0) {
                    onOrOffs[i] = true;
                }
            }
        }

        return onOrOffs;
    }

    private void switchMode(String modeName, int action) {
        // Seeds SaveMode's current profile from the stored mode when it has no name yet.
        if (SaveMode.getCurrent().name == null) {
            SaveMode mode = PowerModeUtil.getModeProfile(
                    SaveModeStore.getSaveMode(context), context);
            SaveMode.setCurrent(mode);
        }

        SaveMode mode = SaveModeStore.getCurrentMode();

        // The already current mode returns before anything is applied, so no notification or
        // broadcast follows either.
        if (modeName.equals(mode.name)) {// the same mode, do nothing
            return;
        }

        // A name with no stored mode does nothing.
        if (!SaveModeStore.hasMode(context, modeName)) {// mode not exists, do nothing
            return;
        }

        // 1002 and 1102 are the restore actions, reading the auto save or task snapshot; every
        // other value takes the apply path below.
        if (action == 1002
                || action == 1102) {// mode is closed, restore all settings and mode
            // restore mode
            String sKey = (action == 1002) ? "key_intelligent_auto_save_old_mode_values"
                    : "key_intelligent_auto_task_old_mode_values";
            String sOldModeValuesStr = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE)
                    .getString(sKey, null);

            // Without stored values only the named mode is applied; with them, the exact snapshot
            // profile is applied and the boolean saved beside it under "_vibrate" is passed to
            // setVibrateEnabled, defaulting to false. Either way any radio restore runs afterwards
            // in the background.
            if (sOldModeValuesStr == null) {
                // set mode
                SaveModeStore.applySaveModeByName(context, modeName);

                // restore wifi / bt / data if need
                restoreSaveModeAutoClose();
            } else {
                // parse mode
                SaveMode sOldMode = SaveMode.parse(sOldModeValuesStr);

                // set mode
                SaveModeStore.applyMode(context, sOldMode);

                // set vibrate
                SystemToggles.setVibrateEnabled(context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE)
                        .getBoolean(sKey + "_vibrate", false), context);

                // restore wifi / bt / data if need
                restoreSaveModeAutoClose();
            }
        } else {
            // Apply path. While the keyguard is locked, auto close is on and a record exists, each
            // selected radio this profile would turn on is forced off, and the record is rebuilt
            // from this profile alone. Example: profile with Wi-Fi and data on, all selected,
            // gives both off and the record "1#0#1"; a 1 from before becomes 0 unless this profile
            // turns that radio on.
            SaveMode sOldMode = PowerModeUtil.getModeProfile(modeName, context);

            boolean isLocked = ReflectionUtil.isKeyguardLocked(context);

            if (isLocked) {
                // disable rules if set
                SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);

                boolean intelligentAutoClose = settings.getBoolean("key_intelligent_auto_close", false);
                String changeInfo = settings.getString(
                        "key_intelligent_auto_close_change_info", null);

                if (intelligentAutoClose && changeInfo != null && changeInfo.length() > 0) {
                    boolean[] closeState = getAutoCloseFlags();
                    boolean[] changeInfoArray = new boolean[closeState.length];

                    if (sOldMode.wifiOn) {// wifi
                        if (closeState[0]) {// need to close
                            sOldMode.wifiOn = false;

                            changeInfoArray[0] = true;
                        }
                    }

                    if (sOldMode.bluetoothOn) {// bluetooth
                        if (closeState[1]) {// need to close
                            sOldMode.bluetoothOn = false;

                            changeInfoArray[1] = true;
                        }
                    }

                    if (sOldMode.mobileDataOn) {// data
                        if (closeState[2]) {// need to close
                            sOldMode.mobileDataOn = false;

                            changeInfoArray[2] = true;
                        }
                    }

                    String s = "";
                    for (int i = 0; i < changeInfoArray.length; i++) {
                        if (changeInfoArray[i]) {
                            s += "1#";
                        } else {
                            s += "0#";
                        }
                    }
                    s = s.endsWith("#") ? s.substring(0, s.length() - 1) : s;

                    settings.edit()
                            .putString("key_intelligent_auto_close_change_info", s)
                            .commit();
                }
            }

            // set to mode
            SaveModeStore.applyMode(context, sOldMode);
        }
        // get mode name for notification
        SaveMode targetMode = (SaveMode) SaveModeStore.loadAllModes(context).get(modeName);
        // modeName passed the hasMode check above, and its title is used in every notification
        // text.
        String modeNameForNotify = targetMode.title;

        String sNotify = "";
        // Only the auto save texts include the level; the task texts carry the mode title alone.
        // Any other action value leaves the text empty.
        if (action == 1001) {// notify save mode opened
            Object sSaveLevel = getSettingText("key_intelligent_auto_save_level");
            sNotify = this.context.getString(R.string.intelligent_notification_auto_open_text,
                    sSaveLevel, modeNameForNotify);

        } else if (action == 1002) {// notify mode is closed
            Object sSaveLevel = getSettingText("key_intelligent_auto_save_level");
            sNotify = this.context.getString(R.string.intelligent_notification_auto_close_text,
                    sSaveLevel, modeNameForNotify);

        } else if (action == 1101) {// notify mode opend in task
            sNotify = this.context.getString(R.string.intelligent_notification_auto_task_open_text,
                    modeNameForNotify);

        } else if (action == 1102) {// notify mode closed in task
            sNotify = this.context.getString(R.string.intelligent_notification_auto_task_close_text,
                    modeNameForNotify);
        }

        // mark the mode as changed automatically
        ComodoPimApplication.toastPending = true;

        // The toast activity only starts while unlocked; a locked screen gets only the broadcasts
        // below.
        boolean isLockedForToast = ReflectionUtil.isKeyguardLocked(context);
        if (!isLockedForToast) {// not locked
            // display the notification
            Intent intent = new Intent(context, ToastDialogActvity.class);
            // Needed to start an activity from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("toast_text", sNotify);
            context.startActivity(intent);
        }

        // Sent on every switch that got this far, locked or not.
        Intent autoChanged = new Intent("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHANGED");
        context.sendBroadcast(autoChanged);
        Notifier.broadcastChange(context);
    }

    /**
     * Hands the radio restore to a KeyguardCheckTask on a new thread, only when auto close is on
     * and a record exists; an empty record still starts the thread, unlike the length checks
     * elsewhere.
     */
    private void restoreSaveModeAutoClose() {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);

        boolean intelligentAutoClose = settings
                .getBoolean("key_intelligent_auto_close", false);
        String changeInfo = settings.getString(
                "key_intelligent_auto_close_change_info", null);

        if (!intelligentAutoClose || changeInfo == null) {
            return;
        }

        Thread checkThread = new Thread(new KeyguardCheckTask(this));
        checkThread.start();
    }

    /**
     * Replaces every reference to modeName. The chosen auto save and task modes fall back to the
     * economy default, and a snapshot naming it is renamed to the normal mode with its values
     * dropped, so a later restore in switchMode applies that mode by name.
     */
    public final void clearModeReference(String modeName) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);

        String saveMode = settings.getString("key_intelligent_auto_save_mode", null);
        String taskMode = settings.getString("key_intelligent_auto_task_mode", null);
        String oldSaveMode = settings.getString("key_intelligent_auto_save_old_mode", null);
        String oldTaskMode = settings.getString("key_intelligent_auto_task_old_mode", null);

        if (saveMode != null && saveMode.equals(modeName)) {
            settings.edit().putString("key_intelligent_auto_save_mode", " c_Economy Mode").commit();
        }

        if (taskMode != null && taskMode.equals(modeName)) {
            settings.edit().putString("key_intelligent_auto_task_mode", " c_Economy Mode").commit();
        }

        if (oldSaveMode != null && oldSaveMode.equals(modeName)) {
            settings.edit().putString("key_intelligent_auto_save_old_mode", " a_Normal Mode").commit();

            settings.edit().remove("key_intelligent_auto_save_old_mode_values").commit();
        }

        if (oldTaskMode != null && oldTaskMode.equals(modeName)) {
            settings.edit().putString("key_intelligent_auto_task_old_mode", " a_Normal Mode").commit();

            settings.edit().remove("key_intelligent_auto_task_old_mode_values").commit();
        }
    }

    /**
     * Drops both snapshots so no restore brings back an older profile, then marks the user's
     * choice as hand-set for each automatic path that is active now. Those flags stop
     * applyAutoSaveMode and applyTaskMode until the matching restore clears them.
     */
    public final void clearOldModes() {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);

        String oldSaveMode = settings.getString("key_intelligent_auto_save_old_mode", null);
        String oldTaskMode = settings.getString("key_intelligent_auto_task_old_mode", null);

        if (oldSaveMode != null) {
            settings.edit().remove("key_intelligent_auto_save_old_mode").commit();

            settings.edit().remove("key_intelligent_auto_save_old_mode_values").commit();
        }

        if (oldTaskMode != null) {
            settings.edit().remove("key_intelligent_auto_task_old_mode").commit();

            settings.edit().remove("key_intelligent_auto_task_old_mode_values").commit();
        }

        boolean autoSaverStart = settings.getBoolean("key_intelligent_auto_save", true);

        int saverLevel = settings.getInt("key_intelligent_auto_save_level", 20);

        BatteryStatus batteryStatus = BatteryStatus.getInstance();
        // Strictly below the threshold. Example: level 15 with threshold 20 sets the flag; level
        // 20 does not.
        if (autoSaverStart && batteryStatus.level < saverLevel) {
            // do not auto change mode if user explicitly set mode
            settings.edit()
                    .putBoolean("key_intelligent_auto_save_mode_change_flag", true)
                    .commit();
        }

        // if within task time, do nothing when expired
        boolean isInsideTime = !(this.isOutsideTaskWindow());

        // Inside the task window the task flag is set, so applyTaskMode will not override the user
        // until restoreTaskMode runs.
        if (isInsideTime) {// inside time
            // do not auto change task mode if user explicitly set mode
            settings.edit()
                    .putBoolean("key_intelligent_auto_task_mode_change_flag", true)
                    .commit();
        }
    }

    /**
     * When a mode named by a snapshot is edited, folds the edit into that snapshot's values so a
     * later restore applies the edited settings. A snapshot whose values key is gone is left
     * alone. The widget broadcast is sent in every case.
     */
    public final void updateOldModeValues(SaveMode mode) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);

        String oldSaveMode = settings.getString("key_intelligent_auto_save_old_mode", null);
        String oldTaskMode = settings.getString("key_intelligent_auto_task_old_mode", null);

        if (mode.name.equals(oldSaveMode)) {
            String values = settings.getString(
                    "key_intelligent_auto_save_old_mode_values",
                    null);

            if (values != null) {
                SaveMode cSaveMode = mergeMode(mode, values);
                settings.edit()
                        .putString("key_intelligent_auto_save_old_mode_values", cSaveMode.toString())
                        .commit();
            }
        }

        if (mode.name.equals(oldTaskMode)) {
            String values = settings.getString(
                    "key_intelligent_auto_task_old_mode_values",
                    null);

            if (values != null) {
                SaveMode cSaveMode = mergeMode(mode, values);
                settings.edit()
                        .putString("key_intelligent_auto_task_old_mode_values", cSaveMode.toString())
                        .commit();
            }
        }

        Intent action = new Intent("com.comode.battyersaver.ACTION_WIDGET_CHANGE");
        context.sendBroadcast(action);
    }

    /**
     * Starts from the snapshot values and copies over only the fields tied to the edited mode's
     * name: Wi-Fi, brightness and timeout for " d_Reading Mode"; vibrate for " e_Metting Mode";
     * Wi-Fi, Bluetooth and brightness for " f_Gaming Mode"; the title and all listed fields for
     * any other name. Each inequality test only skips copying an equal value, so the result is the
     * same as a plain copy.
     */
    private SaveMode mergeMode(SaveMode editedMode, String originalModeValuesStr) {
        SaveMode cOriginalMode = SaveMode.create();
        cOriginalMode.loadFrom(originalModeValuesStr);

        if (editedMode.name.equals(" d_Reading Mode")) {
            if (cOriginalMode.wifiOn != editedMode.wifiOn) {
                cOriginalMode.wifiOn = editedMode.wifiOn;
            }

            if (cOriginalMode.brightness != editedMode.brightness) {
                cOriginalMode.brightness = editedMode.brightness;
            }

            if (cOriginalMode.screenTimeout != editedMode.screenTimeout) {
                cOriginalMode.screenTimeout = editedMode.screenTimeout;
            }
        } else if (editedMode.name.equals(" e_Metting Mode")) {
            // The silent state has no field in a mode: it is kept beside the snapshot values
            // (saveModeSnapshot) and stays as recorded.
            if (!editedMode.vibrateMode.equals(cOriginalMode.vibrateMode)) {
                cOriginalMode.vibrateMode = editedMode.vibrateMode;
            }
        } else if (editedMode.name.equals(" f_Gaming Mode")) {
            if (cOriginalMode.wifiOn != editedMode.wifiOn) {
                cOriginalMode.wifiOn = editedMode.wifiOn;
            }

            if (cOriginalMode.bluetoothOn != editedMode.bluetoothOn) {
                cOriginalMode.bluetoothOn = editedMode.bluetoothOn;
            }

            if (cOriginalMode.brightness != editedMode.brightness) {
                cOriginalMode.brightness = editedMode.brightness;
            }
        } else {
            // A null title in the edit keeps the snapshot's title.
            if (editedMode.title != null
                    && !editedMode.title.equals(cOriginalMode.title)) {
                cOriginalMode.title = editedMode.title;
            }

            if (cOriginalMode.wifiOn != editedMode.wifiOn) {
                cOriginalMode.wifiOn = editedMode.wifiOn;
            }

            if (cOriginalMode.bluetoothOn != editedMode.bluetoothOn) {
                cOriginalMode.bluetoothOn = editedMode.bluetoothOn;
            }

            if (cOriginalMode.brightness != editedMode.brightness) {
                cOriginalMode.brightness = editedMode.brightness;
            }

            if (cOriginalMode.screenTimeout != editedMode.screenTimeout) {
                cOriginalMode.screenTimeout = editedMode.screenTimeout;
            }

            if (!editedMode.vibrateMode.equals(cOriginalMode.vibrateMode)) {
                cOriginalMode.vibrateMode = editedMode.vibrateMode;
            }

            if (cOriginalMode.mobileDataOn != editedMode.mobileDataOn) {
                cOriginalMode.mobileDataOn = editedMode.mobileDataOn;
            }

            if (cOriginalMode.hapticOn != editedMode.hapticOn) {
                cOriginalMode.hapticOn = editedMode.hapticOn;
            }

            if (cOriginalMode.autoSync != editedMode.autoSync) {
                cOriginalMode.autoSync = editedMode.autoSync;
            }
        }
        return cOriginalMode;
    }

    /**
     * Saves the live system profile, not the selected mode. The silent mode state is kept under
     * the values key plus "_vibrate", since a mode has no field for it.
     */
    private void saveModeSnapshot(String modeKey, String modeValuesKey) {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);

        SaveMode cCurrentSaveMode = SaveModeStore.readSystemProfile(context);

        // add vibrate
        settings.edit().putBoolean(modeValuesKey + "_vibrate", SystemToggles.isSilentMode(context)).commit();

        // While locked, radios that auto close turned off are marked on in the snapshot, so a
        // restore returns the state from before auto close. Example: record "0#1#1" marks
        // Bluetooth and data on and leaves Wi-Fi as read.
        boolean isLocked = ReflectionUtil.isKeyguardLocked(context);

        if (isLocked) {
            String changeInfo = settings.getString("key_intelligent_auto_close_change_info", null);

            if (changeInfo != null && changeInfo.length() > 0) {
                String[] closeInfos = changeInfo.split("#");

                // Records with fewer than three parts change nothing.
                if (closeInfos != null && closeInfos.length >= 3) {
                    // wifi
                    if ("1".equals(closeInfos[0])) {
                        cCurrentSaveMode.wifiOn = true;
                    }

                    // ble
                    if ("1".equals(closeInfos[1])) {
                        cCurrentSaveMode.bluetoothOn = true;
                    }

                    // data
                    if ("1".equals(closeInfos[2])) {
                        cCurrentSaveMode.mobileDataOn = true;
                    }
                }
            }
        }

        // save old mode name
        settings.edit().putString(modeKey, cCurrentSaveMode.name)
                .commit();

        // save old mode values
        settings.edit().putString(modeValuesKey, cCurrentSaveMode.toString())
                .commit();
    }

}
