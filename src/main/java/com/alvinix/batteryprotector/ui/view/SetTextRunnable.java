/*
 * Sets the owner's infoText to a string fixed at construction, so later changes to the owner's
 * message do not affect what this runnable shows.
 */
package com.alvinix.batteryprotector.ui.view;

/**
 * 设置信息文本
 * 
 * 
 */
final class SetTextRunnable implements Runnable {

    final BatteryInfoView owner;

    private final String text;

    SetTextRunnable(BatteryInfoView owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        owner.infoText.setText(text);
    }
}
