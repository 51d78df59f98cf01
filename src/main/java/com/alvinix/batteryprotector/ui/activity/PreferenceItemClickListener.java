/*
 * Routes taps in the mode editor's list by comparing the tapped item's title with string
 * resources. Timeout, brightness and vibrate rows open their dialogs and return. Any other row is
 * handled as a checkbox row: its box is toggled and the new state goes into the matching mode
 * field, or into the activity's silent flag.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.alvinix.batteryprotector.service.ComodoPimApplication;
import com.alvinix.batteryprotector.uilib.preference.CheckBoxPreferenceView;
import com.alvinix.batteryprotector.uilib.preference.PreferenceData;
import com.alvinix.batteryprotector.uilib.view.CheckBoxView;
import com.alvinix.batterysaver.R;

final class PreferenceItemClickListener implements AdapterView.OnItemClickListener {
	final BatterySaveModeSetting activity;
	
	PreferenceItemClickListener(BatterySaveModeSetting activity){
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PreferenceData item = (PreferenceData) activity.preferenceItems.get(position);
		if(activity.getString(R.string.battery_screen_timeout).equals(item.getTitle())){
			BatterySaveModeSetting.createTimeoutDialog(activity).show();
			return;
		}
		if(activity.getString(R.string.battery_screen_brightness).equals(item.getTitle())){
			BatterySaveModeSetting.createBrightnessDialog(activity).show();
			return;
		}
		if(activity.getString(R.string.battery_vibrate).equals(item.getTitle())){
			BatterySaveModeSetting.createVibrateDialog(activity).show();
			return;
		}
		
		// Rows that reach this point must be CheckBoxPreferenceView, or the cast throws
		// ClassCastException.
		CheckBoxPreferenceView prefView = (CheckBoxPreferenceView) view;
		CheckBoxView checkBox = prefView.getSelectedBox();
		
		// The new state is the inverse of the current one, so a box that is on turns off.
		final boolean checked = checkBox.isOn() ? false : true;
		checkBox.setChecked(checked);
		
		if (activity.getString(R.string.battery_wifi).equals(item.getTitle())) {
			activity.currentMode.wifiOn = checked;
			return;
		}
		
		if (activity.getString(R.string.battery_mobile_network).equals(item.getTitle())) {
			// Without a subscriber the box is forced back off and mobileDataOn keeps its old
			// value.
			if(!ComodoPimApplication.hasSubscriber){
				checkBox.setChecked(false);//no subscriber: keep unchecked
			}else{
				activity.currentMode.mobileDataOn = checked;
			}
			return;
		}
		
		if (activity.getString(R.string.battery_auto_sync).equals(item.getTitle())) {
			activity.currentMode.autoSync  = checked;
			return;
		}
		
		if (activity.getString(R.string.battery_blue_tooth).equals(item.getTitle())) {
			activity.currentMode.bluetoothOn  = checked;
			return;
		}
		
		if (activity.getString(R.string.battery_touch_feedback).equals(item.getTitle())) {
			activity.currentMode.hapticOn  = checked;
			return;
		}
		
		// The silent state is stored on the activity rather than in the mode; the confirm handlers
		// use it only for " e_Metting Mode".
		if (activity.getString(R.string.battery_slient).equals(item.getTitle())) {
			activity.silentSupported = checked;
		}
	}
}
