/*
 * Runs when the disclaimer is accepted. It stores acceptance in the default shared preferences,
 * then either hands over to the what's-new screen, or makes sure the battery service is running
 * and opens the main BatteryActivity. In both cases the disclaimer screen is finished.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.alvinix.LaunchHandler;
import com.alvinix.batteryprotector.charge.BatterySettings;
import com.alvinix.batteryprotector.charge.SaveModeStore;
import com.alvinix.batteryprotector.service.BatteryService;
import com.alvinix.batteryprotector.service.ComodoPimApplication;

final class DisclaimerAcceptListener implements View.OnClickListener {
    final DisclaimerActivity activity;

    DisclaimerAcceptListener(final DisclaimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
        editor.putBoolean("is_accept_disclaimer", true);
        // commit writes synchronously, so the flag is on disk before any next screen checks it.
        editor.commit();
        // When what's new is shown, only this screen is finished: the service is neither started
        // nor notified on this path.
        if(LaunchHandler.showWhatsNewIfNeeded(this.activity)) {
            this.activity.finish();
        }else {
            if(!ComodoPimApplication.serviceRunning) {
                Intent serviceIntent = new Intent("com.alvinix.batteryprotector.ACTION_BATTERY_SERVICE").setClass(this.activity, BatteryService.class);
                this.activity.startService(serviceIntent);
            }else {
                // The service is already running, so settings are reloaded from the store. If
                // notifications are on, a true broadcast is sent so the running service shows
                // them.
                BatterySettings.setInstance(SaveModeStore.loadSettings(this.activity));
                if(BatterySettings.getInstance().notificationOpen) {
                    Intent changedIntent = new Intent("com.alvinix.batteryprotector.ACTION_NOTIFICATION_CHANGED");
                    changedIntent.putExtra("data", true);
                    this.activity.sendBroadcast(changedIntent);
                }
            }

            Intent mainIntent = new Intent(this.activity, BatteryActivity.class);
            this.activity.startActivity(mainIntent);
            this.activity.finish();
        }
    }
}
