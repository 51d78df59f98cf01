/*
 * Forwards two app broadcasts to BatteryChargeView: one redraws its battery info, the other feeds
 * ChargeRecorder's level gap to the chart as its rating. Any other action is ignored.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvinix.batteryprotector.charge.ChargeRecorder;

/**
 * 电池状态监听类
 * 
 * 
 */
final class ChargeStateReceiver extends BroadcastReceiver {

    final BatteryChargeView owner;

    ChargeStateReceiver(BatteryChargeView owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both actions are app-defined. The level-gap update is skipped while chargeChartView is
        // null, but refreshBatteryInfo is not.
        if ("com.alvinix.batteryprotector.ACTION_BATTERY_CHANGED".equals(intent.getAction())) {
            owner.refreshBatteryInfo();
        } else if ("com.alvinix.batteryprotector.ACTION_BATTERY_CHARGE_VALUE_CHANGE".equals(intent.getAction())
                   && owner.chargeChartView != null) {
            // The shared ChargeRecorder is looked up from the receiving context on each broadcast.
            int levelGap = ChargeRecorder.getInstance(context).getLevelGap();
            owner.chargeChartView.setRating(levelGap);
        }
    }
}
