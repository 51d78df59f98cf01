/*
 * Receives battery, Wi-Fi, Bluetooth, screen, time and app-internal broadcasts for BatteryService
 * and sends each to the matching charge component. Battery updates are filtered against the last
 * values cached on the service, so only a real change reaches the stats, the recorder, the
 * notification, the full-charge reminder, the auto-save check and the rebroadcast. Wi-Fi and
 * Bluetooth changes feed the charge time estimator, then ask widgets and the notification to
 * redraw. Screen and time events drive IntelligentModeManager and ChargeRecorder.
 */
package com.alvinix.batteryprotector.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.alvinix.batteryprotector.charge.BatterySettings;
import com.alvinix.batteryprotector.charge.BatteryStatus;
import com.alvinix.batteryprotector.charge.ChargeRecorder;
import com.alvinix.batteryprotector.charge.ChargeTimeEstimator;
import com.alvinix.batteryprotector.charge.IntelligentModeManager;
import com.alvinix.batteryprotector.charge.SaveModeStore;

/**
 * Holds no state of its own; all cached battery values live on the owning service, so a new
 * receiver for the same service keeps the same change filter.
 */
final class BatteryStateReceiver extends BroadcastReceiver {

    final BatteryService batteryService;

    BatteryStateReceiver(BatteryService batteryservice)
    {
        super();
        batteryService = batteryservice;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if("android.intent.action.BATTERY_CHANGED".equals(action))
        {
            // Replaces the service's state with the shared BatteryStatus instance and refreshes it
            // from this intent before any filtering, so readers see the newest values even when
            // nothing else below runs.
            batteryService.batteryState = BatteryStatus.getInstance();
            batteryService.batteryState.parseIntent(intent);
            int status = intent.getIntExtra("status", 0);
            int level = intent.getIntExtra("level", 0);
            int voltage = intent.getIntExtra("voltage", 0);
            int temperature = intent.getIntExtra("temperature", 0);
            // normalize voltage to millivolts and temperature to tenths of a degree
            if(voltage < 1000)
                voltage *= 1000;
            // For example, a raw voltage of 4 becomes 4000, and a raw temperature of 35 becomes
            // 350; values already in those units pass unchanged.
            if(temperature < 50)
                temperature *= 10;
            // Fires on any level or status change, on every broadcast at level 100, and when a
            // reading crosses a threshold: upward through the voltage or temperature limits, or
            // downward through the low-voltage limit. Staying past a limit does not fire again,
            // because the cached value is then already past it.
            if(batteryService.lastLevel != level || batteryService.lastStatus != status || level == 100 || batteryService.lastVoltage < 4150 && voltage >= 4150 || batteryService.lastTemperature < 450 && temperature >= 450 || batteryService.lastVoltage < 4500 && voltage >= 4500 || batteryService.lastVoltage > 3000 && voltage <= 3000)
            {
                // The cache is updated before the handlers run, so the next broadcast is compared
                // with this one.
                batteryService.lastLevel = level;
                batteryService.lastStatus = status;
                batteryService.lastVoltage = voltage;
                batteryService.lastTemperature = temperature;
                ComodoPimApplication.getBatteryStats().update(intent);
                ChargeRecorder.getInstance(context).onBatteryChanged(intent);
                BatterySettings settings = SaveModeStore.loadSettings(context);
                if(settings.notificationOpen)
                    batteryService.refreshNotification(true);
                // Any status other than full cancels a pending reminder, so unplugging or
                // discharging clears it.
                if(status == BatteryManager.BATTERY_STATUS_FULL)
                    batteryService.checkBatteryFull(settings.remindOpen);
                else
                    batteryService.cancelFullChargeReminder();
                batteryService.checkAutoSave();
                // Copies every extra of the system intent under the app's own action;
                // BatteryActivity registers for this action to redraw its tabs.
                Intent changed = new Intent("com.alvinix.batteryprotector.ACTION_BATTERY_CHANGED");
                changed.putExtras(intent.getExtras());
                batteryService.sendBroadcast(changed);
            }
            if(batteryService.lastTemperature < 450 && temperature >= 450 || batteryService.lastVoltage < 4500 && voltage >= 4500 || batteryService.lastVoltage > 3000 && voltage <= 3000)
            {
                batteryService.lastTemperature = temperature;
                batteryService.lastVoltage = voltage;
                ChargeRecorder.getInstance(context).onBatteryChanged(intent);
            }
        } else if ("com.alvinix.batteryprotector.ACTION_NOTIFICATION_CHANGED"
                .equals(action))
        {
            batteryService.refreshNotification(intent
                    .getBooleanExtra("data", false));
        } else if ("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHECK".equals(action))
        {
            batteryService.checkAutoSave();
        } else {
            if (action.equals("android.net.wifi.WIFI_STATE_CHANGED"))
            {
                WifiManager wifimanager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifimanager != null)
                {
                    int wifiState = wifimanager.getWifiState();
                    // Maps the Wi-Fi state to 1 for enabled and 0 for anything else.
                    float wifiValue = wifiState != WifiManager.WIFI_STATE_ENABLED ? 0.0F : 1.0F;
                    // Transitional states such as enabling or disabling are ignored, so the
                    // estimator and widgets only react once the radio has settled.
                    if (wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_DISABLED)
                    {
                        // getInstance is called for its side effect of setting up the estimator
                        // before the static updateSource call uses it.
                        ChargeTimeEstimator.getInstance(context);
                        ChargeTimeEstimator.updateSource(0, wifiValue);
                        batteryService
                                .sendBroadcast(new Intent(
                                        "com.comode.battyersaver.ACTION_WIDGET_CHANGE"));
                        BatterySettings settings = SaveModeStore
                                .loadSettings(context);
                        if (settings.notificationOpen)
                            batteryService.refreshNotification(true);
                    }
                }
            }
            else if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED"))
            {
                // Integer.MIN_VALUE as the default means a missing extra matches neither on nor
                // off, so the broadcast is ignored.
                int bluetoothState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                float bluetoothValue = bluetoothState != BluetoothAdapter.STATE_ON ? 0.0F : 1.0F;
                if (bluetoothState == BluetoothAdapter.STATE_ON || bluetoothState == BluetoothAdapter.STATE_OFF)
                {
                    ChargeTimeEstimator.getInstance(context);
                    ChargeTimeEstimator.updateSource(1, bluetoothValue);
                    batteryService
                            .sendBroadcast(new Intent(
                                    "com.comode.battyersaver.ACTION_WIDGET_CHANGE"));
                    BatterySettings settings = SaveModeStore
                            .loadSettings(context);
                    if (settings.notificationOpen)
                        batteryService.refreshNotification(true);
                }
            } else if ("android.intent.action.SCREEN_OFF".equals(action))
            {
                // The screen turning off passes false to both managers, and turning on passes
                // true.
                IntelligentModeManager
                        .getInstance(context).applyAutoClose(false);
                ChargeRecorder.getInstance(context).onScreenChanged(false);
            }
            else if ("android.intent.action.SCREEN_ON".equals(action))
            {
                IntelligentModeManager.getInstance(context).applyAutoClose(true);
                ChargeRecorder.getInstance(context).onScreenChanged(true);
            }
            else if ("android.intent.action.USER_PRESENT".equals(action))
                ChargeRecorder.getInstance(context).markScreenBegin();
            else if ("android.intent.action.TIME_SET".equals(action)
                    || "android.intent.action.TIMEZONE_CHANGED".equals(action))
            {
                // A clock or time zone change makes earlier scheduled times invalid, so the auto
                // task is rescheduled and the task mode is re-evaluated.
                IntelligentModeManager.getInstance(context).scheduleAutoTask(0);
                IntelligentModeManager.getInstance(context).updateTaskMode();
            }
        }
    }
}
