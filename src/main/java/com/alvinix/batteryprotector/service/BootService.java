package com.alvinix.batteryprotector.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvinix.batteryprotector.charge.ChargeRecorder;

/**
 * Starts the battery service on boot and records state on shutdown.
 */
public class BootService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Return if user hasn't accept disclaimer
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isAcceptConfig = preferences.getBoolean("is_accept_disclaimer", false);
        // Does nothing, on boot or on shutdown, until the disclaimer has been accepted.
        if(!isAcceptConfig){return;}
        String action = intent.getAction();
        // Check boot
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // Starts the battery service by its action string, made explicit with the class.
            Intent i = new Intent("com.alvinix.batteryprotector.ACTION_BATTERY_SERVICE").setClass(context, BatteryService.class);
            context.startService(i);
        } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
            // Before turn off
            ChargeRecorder recorder = ChargeRecorder.getInstance(context);
            // Runs before power off.
            recorder.checkAutoClose();
        }
    }

}
