/*
 * Keeps a battery status notification current, raises a one-time full-charge reminder and switches
 * the intelligent save mode by battery level. onCreate restores the current save mode when it has
 * no name and registers one receiver, built with this service, for battery, radio, screen and time
 * broadcasts; onDestroy unregisters it. The package-level methods read the BatteryStatus instance
 * and the application's charge estimator and write into one RemoteViews and Notification pair that
 * showNotification builds and refreshNotification reuses. Each post uses the layout id as the
 * notification id, so it replaces the previous one.
 */
package com.alvinix.batteryprotector.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.alvinix.batteryprotector.charge.BatteryStatus;
import com.alvinix.batteryprotector.charge.ChargeTimeEstimator;
import com.alvinix.batteryprotector.charge.IntelligentModeManager;
import com.alvinix.batteryprotector.charge.Notifier;
import com.alvinix.batteryprotector.charge.PowerModeUtil;
import com.alvinix.batteryprotector.charge.SaveMode;
import com.alvinix.batteryprotector.charge.SaveModeStore;
import com.alvinix.batteryprotector.charge.TimeUtil;
import com.alvinix.batteryprotector.ui.activity.WelcomeActivity;
import com.alvinix.batterysaver.R;

public class BatteryService extends Service {

    Context context;
    NotificationManager notificationManager;
    Notification notification;
    RemoteViews remoteViews;
    BatteryStatus batteryState;
    /**
     * Set only after showNotification has run; cleared when refreshNotification is called with
     * false.
     */
    boolean notificationShown = false;
    /**
     * Set when the full reminder fires and cleared by cancelFullChargeReminder, so the reminder
     * fires once per full charge.
     */
    boolean fullWarningShown = false;
    int lastStatus = -1, lastLevel = -1, lastVoltage = -1, lastTemperature = -1;
    /** Receives battery and system state changes. */
    private BroadcastReceiver batteryReceiver = new BatteryStateReceiver(this);

    /**
     * 101 icons indexed by battery percent 0 to 100; a percent outside that range throws
     * ArrayIndexOutOfBoundsException at the icon lookup.
     */
    int[] batteryIcons = new int[] { R.drawable.battery_00, R.drawable.battery_01, R.drawable.battery_02,
            R.drawable.battery_03, R.drawable.battery_04, R.drawable.battery_05, R.drawable.battery_06,
            R.drawable.battery_07, R.drawable.battery_08, R.drawable.battery_09, R.drawable.battery_10,
            R.drawable.battery_11, R.drawable.battery_12, R.drawable.battery_13, R.drawable.battery_14,
            R.drawable.battery_15, R.drawable.battery_16, R.drawable.battery_17, R.drawable.battery_18,
            R.drawable.battery_19, R.drawable.battery_20, R.drawable.battery_21, R.drawable.battery_22,
            R.drawable.battery_23, R.drawable.battery_24, R.drawable.battery_25, R.drawable.battery_26,
            R.drawable.battery_27, R.drawable.battery_28, R.drawable.battery_29, R.drawable.battery_30,
            R.drawable.battery_31, R.drawable.battery_32, R.drawable.battery_33, R.drawable.battery_34,
            R.drawable.battery_35, R.drawable.battery_36, R.drawable.battery_37, R.drawable.battery_38,
            R.drawable.battery_39, R.drawable.battery_40, R.drawable.battery_41, R.drawable.battery_42,
            R.drawable.battery_43, R.drawable.battery_44, R.drawable.battery_45, R.drawable.battery_46,
            R.drawable.battery_47, R.drawable.battery_48, R.drawable.battery_49, R.drawable.battery_50,
            R.drawable.battery_51, R.drawable.battery_52, R.drawable.battery_53, R.drawable.battery_54,
            R.drawable.battery_55, R.drawable.battery_56, R.drawable.battery_57, R.drawable.battery_58,
            R.drawable.battery_59, R.drawable.battery_60, R.drawable.battery_61, R.drawable.battery_62,
            R.drawable.battery_63, R.drawable.battery_64, R.drawable.battery_65, R.drawable.battery_66,
            R.drawable.battery_67, R.drawable.battery_68, R.drawable.battery_69, R.drawable.battery_70,
            R.drawable.battery_71, R.drawable.battery_72, R.drawable.battery_73, R.drawable.battery_74,
            R.drawable.battery_75, R.drawable.battery_76, R.drawable.battery_77, R.drawable.battery_78,
            R.drawable.battery_79, R.drawable.battery_80, R.drawable.battery_81, R.drawable.battery_82,
            R.drawable.battery_83, R.drawable.battery_84, R.drawable.battery_85, R.drawable.battery_86,
            R.drawable.battery_87, R.drawable.battery_88, R.drawable.battery_89, R.drawable.battery_90,
            R.drawable.battery_91, R.drawable.battery_92, R.drawable.battery_93, R.drawable.battery_94,
            R.drawable.battery_95, R.drawable.battery_96, R.drawable.battery_97, R.drawable.battery_98,
            R.drawable.battery_99, R.drawable.battery_100 };

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null makes this a started-only service; binding gives clients no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The flag is raised before the receiver is registered and lowered in onDestroy after it
        // is unregistered.
        ComodoPimApplication.serviceRunning = true;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Initialize current profile
        SaveMode current = SaveMode.getCurrent();
        // When the current profile has no name, it is rebuilt from the stored save mode and made
        // current.
        if (current.name == null) {
            current = PowerModeUtil.getModeProfile(
                    SaveModeStore.getSaveMode(context), context);
            SaveMode.setCurrent(current);
        }

        // Monitoring Battery States
        IntentFilter batteryfilter = new IntentFilter();
        // Priority only orders delivery of ordered broadcasts.
        batteryfilter.setPriority(Integer.MAX_VALUE);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the latest battery state to
        // the receiver at once.
        batteryfilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryfilter.addAction("com.alvinix.batteryprotector.ACTION_NOTIFICATION_CHANGED");
        batteryfilter.addAction("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHECK");
        batteryfilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        batteryfilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        batteryfilter.addAction(Intent.ACTION_SCREEN_OFF);
        batteryfilter.addAction(Intent.ACTION_SCREEN_ON);
        batteryfilter.addAction(Intent.ACTION_USER_PRESENT);
        batteryfilter.addAction(Intent.ACTION_TIME_CHANGED);
        batteryfilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        registerReceiver(batteryReceiver, batteryfilter);
    }

    @Override
    public void onDestroy() {
        // The receiver must be unregistered before the service goes away, or Android reports it as
        // leaked.
        unregisterReceiver(batteryReceiver);
        ComodoPimApplication.serviceRunning = false;
        super.onDestroy();
    }

    // Reminds the user once when the battery becomes full
    void checkBatteryFull(boolean remindOpen) {
        // The flag makes the reminder fire only once until cancelFullChargeReminder clears it.
        if (remindOpen && !fullWarningShown) {
            fullWarningShown = true;
            Notifier.showNotification(context, R.string.battery_full_title, R.string.battery_full_remind_value);
        }
    }

    // Clears the reminder once the battery is no longer full
    void cancelFullChargeReminder() {
        // Cancels notification id 20001 only if the reminder was shown; the flag is cleared either
        // way so the next full charge can remind again.
        if (fullWarningShown && notificationManager != null) {
            notificationManager.cancel(20001);
        }
        fullWarningShown = false;
    }

    // Switches the save mode against the user's auto-save battery level
    void checkAutoSave() {
        // Defaults apply when the settings were never written: auto save on, threshold 20.
        SharedPreferences preferences = context.getSharedPreferences("intelligent_settings", Context.MODE_PRIVATE);
        if (preferences.getBoolean("key_intelligent_auto_save", true)) {
            int autoSaveLevel = preferences.getInt("key_intelligent_auto_save_level", 20);
            // The shared status, so a check before the first battery broadcast reads its defaults.
            batteryState = BatteryStatus.getInstance();
            // Example with threshold 20: level 35 restores the previous mode, level 15 while
            // discharging applies auto save, and level 15 while charging changes nothing. The test
            // reads level, while the notification uses percent.
            if (batteryState.level > autoSaveLevel) {
                IntelligentModeManager.getInstance(context).restoreAutoSaveMode();
            } else if (batteryState.discharging) {
                IntelligentModeManager.getInstance(context).applyAutoSaveMode();
            }
        }
    }

    /**
     * With enabled set, the first call builds and posts the notification; later calls refresh the
     * icon and text of the same views and post again.
     */
    void refreshNotification(boolean enabled) {
        if (enabled) {
            if (notificationShown) {
                if (notificationManager != null) {
                    // Rebuilds the views when they are missing; showNotification posts once itself
                    // and the lines below then post again.
                    if (remoteViews == null) {
                        showNotification();
                    }
                    // batteryState was assigned by an earlier showNotification, because
                    // notificationShown is only set after that call.
                    notification.icon = batteryIcons[batteryState.percent];
                    updateNotificationText();
                    notificationManager.notify(R.layout.battery_layout_notify, notification);
                }
            } else {
                showNotification();
                notificationShown = true;
            }
        } else {
            if (notificationManager != null) {
                // cancelAll removes every notification this app posted through the manager,
                // including a shown full-charge reminder, while fullWarningShown keeps its value.
                notificationManager.cancelAll();
            }
            notificationShown = false;
        }
    }

    final void showNotification() {
        // set the intent for specific activity showing
        final Intent launchIntent = new Intent(context, WelcomeActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(
                        Intent.CATEGORY_LAUNCHER);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the launcher intent
        // on each rebuild.
        final PendingIntent pIntent = PendingIntent.getActivity(context, 0, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.battery_layout_notify);
        notification = new Notification();

        batteryState = BatteryStatus.getInstance();
        notification.icon = batteryIcons[batteryState.percent];
        notification.contentView = remoteViews;
        notification.contentIntent = pIntent;
        // Marked ongoing so the user cannot clear it; the cancelAll in refreshNotification(false)
        // removes it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        updateNotificationText();

        // The layout id doubles as the notification id, so refreshNotification's repost under the
        // same id replaces this one.
        notificationManager.notify(R.layout.battery_layout_notify, notification);

    }

    final void updateNotificationText() {

        // The order matters. Charging is tested before discharging, and discharging before full. If none
        // applies, the views keep their previous text.
        if (batteryState.charging) {
            // Charging
            String chargeType = null;
            ChargeTimeEstimator batteryStats = ComodoPimApplication.getBatteryStats();
            // States 1 to 4 pick quick, cycle, trickle or finished text; any other value leaves
            // chargeType null, which empties the charge mode text.
            int chargeState = batteryStats.getChargeState();

            if (chargeState == 3) {
                chargeType = context
                        .getString(R.string.battery_trickle_charge)
                        + ",";
            } else if (chargeState == 2) {
                chargeType = context.getString(R.string.battery_cycle_charge)
                        + ",";
            } else if (chargeState == 1) {
                chargeType = context.getString(R.string.battery_quick_charge)
                        + ",";
            } else if (chargeState == 4) {
                chargeType = context
                        .getString(R.string.battery_charge_is_finished);
            }
            batteryStats = ComodoPimApplication.getBatteryStats();
            long millisLeft = batteryStats.getEstimatedRemaining();
            // Example: 5,400,000 ms is 5400 s, then 90 minutes; integer division drops leftover
            // seconds.
            long minutes = millisLeft / 1000 / 60;

            remoteViews.setViewVisibility(R.id.battery_notify_charge_mode,
                    View.VISIBLE);
            remoteViews.setViewVisibility(R.id.battery_notify_time_value,
                    View.VISIBLE);

            remoteViews.setTextViewText(R.id.battery_notify_title,
                    buildTitle());
            remoteViews.setTextViewText(R.id.battery_notify_charge_mode,
                    chargeType);
            remoteViews.setTextViewText(
                    R.id.battery_notify_time_value,
                    context.getString(R.string.battery_time_left)
                            + TimeUtil.formatDurationSpaced(context,
                                    minutes));
            remoteViews.setTextColor(R.id.battery_notify_time_value, Color.GRAY);
        } else if (batteryState.discharging) {
            remoteViews.setViewVisibility(R.id.battery_notify_charge_mode,
                    View.GONE);
            remoteViews.setViewVisibility(R.id.battery_notify_time_value,
                    View.VISIBLE);

            remoteViews.setTextViewText(R.id.battery_notify_title,
                    buildTitle());
            final ChargeTimeEstimator batteryStats = ComodoPimApplication
                    .getBatteryStats();
            long millisLeft = batteryStats.getRemaining();
            long minutes = millisLeft / 1000 / 60;
            // Caps the estimate at 5999 minutes, which is 99 hours 59 minutes; for example
            // 400,000,000 ms gives 6666 minutes, shown as 5999.
            if (minutes >= 6000) {
                minutes = 5999;
            }
            String time = context.getString(R.string.battery_remain_text)
                    + TimeUtil.formatDurationSpaced(context, minutes);

            // Show
            remoteViews.setTextViewText(R.id.battery_notify_time_value,
                    time);
            // The remaining time turns red at 20 percent or below, and back to grey above.
            if (batteryState.percent <= 20) {
                remoteViews.setTextColor(R.id.battery_notify_time_value,
                        Color.RED);
            } else {
                remoteViews.setTextColor(R.id.battery_notify_time_value, Color.GRAY);
            }

        } else if (batteryState.full) {
            // Charging has been finished
            remoteViews.setViewVisibility(R.id.battery_notify_charge_mode,
                    View.VISIBLE);
            // When full, the title and the finished text remain and the time line is hidden.
            remoteViews.setViewVisibility(R.id.battery_notify_time_value,
                    View.GONE);
            remoteViews.setTextViewText(R.id.battery_notify_title,
                    buildTitle());
            remoteViews.setTextViewText(R.id.battery_notify_charge_mode,
                    context.getString(R.string.battery_charge_is_finished));

        }
    }

    private String buildTitle() {
        // The current save mode's title is substituted into the app-name format string.
        String title = String.format(context.getString(R.string.battery_app_name),
                SaveMode.getCurrent().title);
        return title;
    }

}
