/*
 * Runnable that calls the owner BatteryInfoView's refreshWidgets when run.
 */
package com.alvinix.batteryprotector.ui.view;

/**
 * 小组件刷新任务
 * 
 * 
 */
final class ViewRefreshTask implements Runnable {

    final BatteryInfoView owner;

    ViewRefreshTask(BatteryInfoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshWidgets();
    }

}
