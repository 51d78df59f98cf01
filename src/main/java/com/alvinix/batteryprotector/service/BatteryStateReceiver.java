package com.alvinix.batteryprotector.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.alvinix.batteryprotector.charge.BatterySettings;
import com.alvinix.batteryprotector.charge.BatteryStatus;
import com.alvinix.batteryprotector.charge.ChargeRecorder;
import com.alvinix.batteryprotector.charge.ChargeTimeEstimator;
import com.alvinix.batteryprotector.charge.IntelligentModeManager;
import com.alvinix.batteryprotector.charge.SaveModeStore;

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
        String s = intent.getAction();
        if("android.intent.action.BATTERY_CHANGED".equals(s))
        {
            batteryService.batteryState = BatteryStatus.getInstance();
            batteryService.batteryState.parseIntent(intent);
            int i = intent.getIntExtra("status", 0);
            int j = intent.getIntExtra("level", 0);
            int k = intent.getIntExtra("voltage", 0);
            int l = intent.getIntExtra("temperature", 0);
            // normalize voltage to millivolts and temperature to tenths of a degree
            if(k < 1000)
                k *= 1000;
            if(l < 50)
                l *= 10;
            if(batteryService.lastLevel != j || batteryService.lastPlugged != i || j == 100 || batteryService.lastScale < 4150 && k >= 4150 || batteryService.lastTemperature < 450 && l >= 450 || batteryService.lastScale < 4500 && k >= 4500 || batteryService.lastScale > 3000 && k <= 3000)
            {
                batteryService.lastLevel = j;
                batteryService.lastPlugged = i;
                batteryService.lastScale = k;
                batteryService.lastTemperature = l;
                ComodoPimApplication.getBatteryStats().update(intent);
                ChargeRecorder.getInstance(context).onBatteryChanged(intent);
                BatterySettings batterysettings = SaveModeStore.loadSettings(context);
                if(batterysettings.notificationOpen)
                    batteryService.refreshNotification(true);
                if(i == 5)
                    batteryService.checkBatteryFull(batterysettings.remindOpen);
                else
                    batteryService.cancelFullChargeReminder();
                batteryService.checkAutoSave();
                Intent intent1 = new Intent("com.alvinix.batteryprotector.ACTION_BATTERY_CHANGED");
                intent1.putExtras(intent.getExtras());
                batteryService.sendBroadcast(intent1);
            }
            if(batteryService.lastTemperature < 450 && l >= 450 || batteryService.lastScale < 4500 && k >= 4500 || batteryService.lastScale > 3000 && k <= 3000)
            {
                batteryService.lastTemperature = l;
                batteryService.lastScale = k;
                ChargeRecorder.getInstance(context).onBatteryChanged(intent);
            }
        } else if ("com.alvinix.batteryprotector.ACTION_NOTIFICATION_CHANGED"
                .equals(s))
        {
            batteryService.refreshNotification(intent
                    .getBooleanExtra("data", false));
        } else if ("com.alvinix.batteryprotector.ACTION_MODE_AUTO_CHECK".equals(s))
        {
            batteryService.checkAutoSave();
        } else {
            if (s.equals("android.net.wifi.WIFI_STATE_CHANGED"))
            {
                WifiManager wifimanager = (WifiManager) context
                        .getSystemService("wifi");
                if (wifimanager != null)
                {
                    int i1 = wifimanager.getWifiState();
                    float f = i1 != 3 ? 0.0F : 1.0F;
                    if (i1 == 3 || i1 == 1)
                    {
                        ChargeTimeEstimator.getInstance(context);
                        ChargeTimeEstimator.updateSource(0, f);
                        batteryService
                                .sendBroadcast(new Intent(
                                        "com.comode.battyersaver.ACTION_WIDGET_CHANGE"));
                        BatterySettings batterysettings1 = SaveModeStore
                                .loadSettings(context);
                        if (batterysettings1.notificationOpen)
                            batteryService.refreshNotification(true);
                    }
                }
            }
            else if (s.equals("android.bluetooth.adapter.action.STATE_CHANGED"))
            {
                int j1 = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                float f1 = j1 != 12 ? j1 == 10 ? 0.0F : 0.0F : 1.0F;
                if (j1 == 12 || j1 == 10)
                {
                    ChargeTimeEstimator.getInstance(context);
                    ChargeTimeEstimator.updateSource(0x1, f1);
                    batteryService
                            .sendBroadcast(new Intent(
                                    "com.comode.battyersaver.ACTION_WIDGET_CHANGE"));
                    BatterySettings batterysettings2 = SaveModeStore
                            .loadSettings(context);
                    if (batterysettings2.notificationOpen)
                        batteryService.refreshNotification(true);
                }
            } else if ("android.intent.action.SCREEN_OFF".equals(s))
            {
                IntelligentModeManager
                        .getInstance(context).applyAutoClose(false);
                ChargeRecorder.getInstance(context).onScreenChanged(false);
            }
            else if ("android.intent.action.SCREEN_ON".equals(s))
            {
                IntelligentModeManager.getInstance(context).applyAutoClose(true);
                ChargeRecorder.getInstance(context).onScreenChanged(true);
            }
            else if ("android.intent.action.USER_PRESENT".equals(s))
                ChargeRecorder.getInstance(context).markScreenBegin();
            else if ("android.intent.action.TIME_SET".equals(s)
                    || "android.intent.action.TIMEZONE_CHANGED".equals(s))
            {
                IntelligentModeManager.getInstance(context).scheduleAutoTask(0);
                IntelligentModeManager.getInstance(context).updateTaskMode();
            }
        }
    }
}
