/*
 * Handles the mode editor's save and cancel buttons by view id, finishing the activity after
 * either one; clicks from other views are ignored.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.view.View;

import com.alvinix.batteryprotector.charge.Notifier;
import com.alvinix.batteryprotector.charge.PowerModeUtil;
import com.alvinix.batterysaver.R;

final class SaveModeClickListener implements View.OnClickListener {
	final BatterySaveModeSetting activity;
	
	SaveModeClickListener(BatterySaveModeSetting activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.savemode_save_button:
				String title = activity.editName.getText().toString().trim();
				// A blank name shows a format-error toast and returns before finish, so the editor
				// stays open. A valid name sets the stored name and title, sets the custom
				// description and mode type 2, and then saves.
				if (title != null && title.length() > 0) {
					// Input name for save mode
					activity.currentMode.name = BatterySaveModeSetting.buildModeName(activity, title);
					activity.currentMode.title = title;
					activity.currentMode.description = activity.getString(R.string.battery_custom_mode_explain);
					activity.currentMode.mode = 2;
					// Save current mode into storage
					BatterySaveModeSetting.saveCustomMode(activity, activity.currentMode);
				} else {
					Notifier.showToast(activity, R.string.battery_input_format_wrong);
					return;
				}
				break;
			case R.id.savemode_cancle_button:
				// Cancel restores the pre-edit brightness only when the preview changed it.
				if (activity.originalBrightness != activity.currentMode.brightness) {
					PowerModeUtil.applyBrightnessLevel(activity.originalBrightness, activity, activity.handler);
				}
				break;
			default:
				return;
		}
		
		activity.finish();
	}
}
