/*
 * Calls refreshWidgets on the BatteryInfoView reached through the given StatusTextThread's owner
 * field.
 */
package com.alvinix.batteryprotector.ui.view;

/**
 * 刷新控制
 * 
 * 
 */
final class StatusRefreshRunnable implements Runnable {

    final StatusTextThread task;

    StatusRefreshRunnable(StatusTextThread task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.refreshWidgets();
    }
}
