/*
 * Base activity that every app screen derives from. It registers a receiver for the brightness and
 * exit actions for the lifetime of the activity. On each resume it also restarts BatteryService if
 * the application reports that the service is not running.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alvinix.batteryprotector.service.BatteryService;
import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batteryprotector.uilib.activity.BaseUIActivity;

public abstract class AppBaseAcvivity extends BaseUIActivity {

    private BroadcastReceiver receiver;

    public AppBaseAcvivity() {
        // The receiver is created with the activity itself, so its handling of the exit and
        // brightness actions can act on this screen.
        receiver = new BaseActivityReceiver(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.alvinix.batteryprotector.ACTION_SET_BRIGHTNESS");
        intentfilter.addAction("com.alvinix.batteryprotector.ACTION_EXIT");
        // Registration here is paired with the unregister in onDestroy; a subclass that skips
        // either super call leaks the receiver or fails when unregistering.
        registerReceiver(receiver, intentfilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!ComodoPimApplication.serviceRunning) {
            startService(new Intent("com.alvinix.batteryprotector.ACTION_BATTERY_SERVICE").setClass(this, BatteryService.class));
        }
    }

}
