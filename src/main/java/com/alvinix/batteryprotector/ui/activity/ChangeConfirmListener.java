/*
 * Positive button of the dialog asking whether to change to the edited mode. It sets vibration,
 * saves the mode through saveCustomMode, dismisses the dialog and finishes the editor.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.view.View;

import com.alvinix.batteryprotector.uilib.view.BaseDialog;
import com.alvinix.batteryprotector.charge.SaveModeStore;
import com.alvinix.batteryprotector.charge.SystemToggles;

final class ChangeConfirmListener implements View.OnClickListener {
	final SaveModeConfirmListener owner;
	private final BaseDialog dialog;
	
	ChangeConfirmListener(SaveModeConfirmListener owner, BaseDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Only a mode named exactly " e_Metting Mode", leading space included, takes vibration and
		// the stored silent flag from the activity's silent checkbox. Every other mode has
		// vibration turned off.
		if(owner.activity.currentMode.name.equals(" e_Metting Mode")) {
			SystemToggles.setVibrateEnabled(owner.activity.silentSupported,owner.activity);
			SaveModeStore.setSilent(owner.activity, owner.activity.silentSupported);
		} else {
			SystemToggles.setVibrateEnabled(false,owner.activity);
		}
		BatterySaveModeSetting.saveCustomMode(owner.activity, owner.activity.currentMode);
		dialog.dismiss();
		owner.activity.finish();
	}
}
