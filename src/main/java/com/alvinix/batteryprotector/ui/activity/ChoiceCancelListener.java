/*
 * Cancel handler for a choice dialog in the mode editor that only dismisses the dialog, so the
 * edited mode and list stay as they were.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.view.View;

import com.alvinix.batteryprotector.uilib.view.BaseDialog;

final class ChoiceCancelListener implements View.OnClickListener {
	final BatterySaveModeSetting activity;
	private final BaseDialog dialog;
	
	ChoiceCancelListener(BatterySaveModeSetting activity, BaseDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
