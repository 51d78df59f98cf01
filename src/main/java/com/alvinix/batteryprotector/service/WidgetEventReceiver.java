/*
 * Handles taps on the home-screen widget buttons. Each action flips one system setting through
 * SystemToggles: Wi-Fi, Bluetooth, mobile data, silent mode, or the next brightness level. The
 * brightness path also updates the charge time estimator, broadcasts the change, closes open app
 * screens and shows the new level after a short delay. Every call ends with a widget change
 * broadcast, so the widgets redraw even for an unknown action.
 */
package com.alvinix.batteryprotector.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alvinix.batteryprotector.charge.ChargeTimeEstimator;
import com.alvinix.batteryprotector.charge.Notifier;
import com.alvinix.batteryprotector.charge.ReflectionUtil;
import com.alvinix.batteryprotector.charge.SystemToggles;

public class WidgetEventReceiver extends BroadcastReceiver
{

    public WidgetEventReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if("com.comode.battyersaver.ACTION_CHANGE_WIDGET_WIFI".equals(intent.getAction()))
            SystemToggles.setWifiEnabled(!SystemToggles.isWifiEnabled(context), context);
        else
        if("com.comode.battyersaver.ACTION_CHANGE_WIDGET_BLUETOOTH".equals(intent.getAction()))
            SystemToggles.setBluetoothEnabled(!SystemToggles.isBluetoothEnabled());
        else
        if("com.comode.battyersaver.ACTION_CHANGE_WIDGET_DATA".equals(intent.getAction()))
            SystemToggles.setMobileDataEnabled(!SystemToggles.isMobileDataEnabled(context), context);
        else
        if("com.comode.battyersaver.ACTION_CHANGE_WIDGET_BRIGHTNESS".equals(intent.getAction()))
        {
            // With a light sensor there are five brightness levels, which presumably includes an
            // automatic level; without one there are four.
            int levelCount = ReflectionUtil.hasLightSensor(context) ? 5 : 4;
            // Cycles to the next level and wraps around; with a sensor, level 4 gives (4 + 1) % 5
            // = 0, and without one, level 3 gives (3 + 1) % 4 = 0.
            int level = (SystemToggles.getBrightnessLevel(context) + 1) % levelCount;
            SystemToggles.setBrightnessLevel(level, context, null);
            int brightness = SystemToggles.getScreenBrightness(context);
            // A brightness of zero or less falls back to 127, so the estimator gets 127 / 255,
            // about 0.5, rather than zero.
            if(brightness <= 0)
                brightness = 127;
            ChargeTimeEstimator.getInstance(context);
            ChargeTimeEstimator.updateSource(4, brightness / 255F);
            Notifier.broadcastChange(context);
            // ACTION_EXIT is one of the actions the app's activities register for, so open app
            // screens are told to exit before the toast appears.
            context.sendBroadcast(new Intent("com.alvinix.batteryprotector.ACTION_EXIT"));
            (new Handler()).postDelayed(new BrightnessToastTask(this, context, level), 200L);
        } else
        if("com.comode.battyersaver.ACTION_CHANGE_WIDGET_SILENT".equals(intent.getAction()))
            SystemToggles.setVibrateEnabled(!SystemToggles.isSilentMode(context), context);
        context.sendBroadcast(new Intent("com.comode.battyersaver.ACTION_WIDGET_CHANGE"));
    }
}
