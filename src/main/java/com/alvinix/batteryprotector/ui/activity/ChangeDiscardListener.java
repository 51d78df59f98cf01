package com.alvinix.batteryprotector.ui.activity;

import android.view.View;

import com.alvinix.batteryprotector.uilib.view.BaseDialog;
import com.alvinix.batteryprotector.charge.PowerModeUtil;
import com.alvinix.batteryprotector.charge.SaveModeStore;

final class ChangeDiscardListener implements View.OnClickListener {
	final SaveModeConfirmListener owner;
	private final BaseDialog dialog;
	
	ChangeDiscardListener(SaveModeConfirmListener owner, BaseDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Brightness goes back to the level from before editing, then the edits are stored without
		// switching to the mode.
		PowerModeUtil.applyBrightnessLevel(owner.activity.originalBrightness, owner.activity, owner.activity.handler);
		SaveModeStore.storeMode(owner.activity, owner.activity.currentMode);
		dialog.dismiss();
		owner.activity.finish();
	}
}
