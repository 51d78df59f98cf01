/*
 * Receives the intelligent-mode alarm actions and applies them through IntelligentModeManager: the
 * open action applies the task mode and the auto-close action saves the auto-close state. The stop
 * action restores the task mode, then 30 seconds later posts ModeCheckTask so BatteryService
 * re-checks auto save against the restored settings.
 */
package com.alvinix.batteryprotector.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alvinix.batteryprotector.charge.IntelligentModeManager;

public class TaskService extends BroadcastReceiver {

    private Handler handler;

    public TaskService() {
        // The Handler is bound to the looper of the thread that builds this receiver, so the
        // delayed ModeCheckTask runs on that thread.
        handler = new Handler();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.alvinix.batteryprotector.ACTION_INTELLIGENT_AUTO_TASK_OPEN".equals(intent.getAction())) {
            IntelligentModeManager.getInstance(context).applyTaskMode();
        } else if ("com.alvinix.batteryprotector.ACTION_INTELLIGENT_AUTO_TASK_STOP".equals(intent.getAction())) {
            IntelligentModeManager.getInstance(context).restoreTaskMode();
            // The 30000 ms delay gives the restored mode time to take effect before the auto-check
            // broadcast is sent.
            handler.postDelayed(new ModeCheckTask(this, context), 30000L);
        } else if ("com.alvinix.batteryprotector.ACTION_INTELLIGENT_AUTO_CLOSE".equals(intent.getAction())) {
            IntelligentModeManager.getInstance(context).saveAutoCloseState();
        }
    }

}
