/*
 * Confirms the brightness dialog. It copies the level that the seek bar stored on the activity
 * into the edited mode and applies it through PowerModeUtil with the activity's handler. It then
 * rebuilds and refreshes the settings list and dismisses the dialog.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.view.View;

import com.alvinix.batteryprotector.uilib.view.BaseDialog;
import com.alvinix.batteryprotector.charge.PowerModeUtil;

final class BrightnessConfirmListener implements View.OnClickListener {
	final BatterySaveModeSetting activity;
	private final BaseDialog dialog;
	
	BrightnessConfirmListener(BatterySaveModeSetting activity, BaseDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		activity.currentMode.brightness = activity.brightness;
		PowerModeUtil.applyBrightness(activity.currentMode, activity, activity.handler);
		activity.buildItems();
		activity.adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
