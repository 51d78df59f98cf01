/*
 * Cancel handler for a dialog in the mode editor that only dismisses it, so nothing picked there
 * reaches the edited mode.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.view.View;

import com.alvinix.batteryprotector.uilib.view.BaseDialog;

final class PickerCancelListener implements View.OnClickListener {
	final BatterySaveModeSetting activity;
	private final BaseDialog dialog;
	
	PickerCancelListener(BatterySaveModeSetting activity, BaseDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
