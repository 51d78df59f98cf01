/*
 * Turns a toggle's state change into a status message: it fills owner.infoMessage from an opened
 * or closed string with the toggle's on or off label, then restarts the owner's status thread to
 * display it. The change can come from a user click or from refreshWidgets copying system state,
 * since both change the checked state.
 */
package com.alvinix.batteryprotector.ui.view;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.alvinix.batterysaver.R;

final class WidgetCheckListener implements
		CompoundButton.OnCheckedChangeListener{


	/** owner. */
	final BatteryInfoView owner;

	/**
	 * constructor.
	 * @param ab BatteryInfoView
	 */
	WidgetCheckListener(BatteryInfoView ab) {
		owner = ab;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// The cast holds because createView registers this listener only on ToggleButton fields.
		ToggleButton toggle = (ToggleButton) buttonView;
		// Wi-Fi, Bluetooth and GPS changes produce no message here.
		if (buttonView == owner.wifiToggle
				|| buttonView == owner.bluetoothToggle
				|| buttonView == owner.gpsToggle) {
        } else if (buttonView == owner.dataToggle) {
            if (isChecked) {
                owner.infoMessage = owner.hostActivity.getString(
                        R.string.battery_widget_info_opened,
                        toggle.getTextOn());
            } else {
                owner.infoMessage = owner.hostActivity.getString(
                        R.string.battery_widget_info_closed,
                        toggle.getTextOff());
            }
            // Mobile data restarts the thread with false, while the sound, feedback and sync
            // branches below pass true.
            owner.restartThread(false);
        } else if (buttonView == owner.screenButton) {
        } else if (buttonView == owner.silentToggle) {
            if (isChecked) {
                owner.infoMessage = owner.hostActivity.getString(
                        R.string.battery_widget_info_opened,
                        toggle.getTextOn());
            } else {
                owner.infoMessage = owner.hostActivity.getString(
                        R.string.battery_widget_info_closed,
                        toggle.getTextOff());
            }
            owner.restartThread(true);
        } else if (buttonView == owner.feedbackToggle) {
            if (isChecked) {
                owner.infoMessage = owner.hostActivity.getString(
                        R.string.battery_widget_info_opened,
                        toggle.getTextOn());
            } else {
                owner.infoMessage = owner.hostActivity.getString(
                        R.string.battery_widget_info_closed,
                        toggle.getTextOff());
            }
            owner.restartThread(true);
        } else if (buttonView == owner.syncToggle) {
            if (isChecked) {
                owner.infoMessage = owner.hostActivity.getString(
                        R.string.battery_widget_info_opened,
                        toggle.getTextOn());
            } else {
                owner.infoMessage = owner.hostActivity.getString(
                        R.string.battery_widget_info_closed,
                        toggle.getTextOff());
            }
            owner.restartThread(true);
        }
	}

}
