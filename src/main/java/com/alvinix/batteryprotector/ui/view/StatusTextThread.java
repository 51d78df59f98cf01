/*
 * Background thread that shows the owner's pending info message, optionally posts a widget refresh
 * to the owner's handler, waits one second and then shows the default info text.
 */
package com.alvinix.batteryprotector.ui.view;

import com.alvinix.batterysaver.R;

/**
 * 文本刷新线程
 * 
 * 
 */
final class StatusTextThread extends Thread {

    private boolean clock = false;

    final BatteryInfoView owner;

    public StatusTextThread(BatteryInfoView owner, boolean clock) {
        this.owner = owner;
        this.clock = clock;
    }

    @Override
    public void run() {
        owner.postInfoText(owner.infoMessage);
        owner.infoMessage = null;
        if (clock) {
            owner.handler.post(new StatusRefreshRunnable(this));
        }
        try {
            // An interrupt ends the one-second wait early; the default text is still posted.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        String defText = owner.hostActivity.getString(R.string.battery_widget_info);
        owner.postInfoText(defText);
    }
}
