/*
 * Applies the chosen mode, then refreshes the title and mode list so they reflect it, and closes
 * the dialog that offered the choice.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

import com.alvinix.batteryprotector.charge.SaveMode;

final class ApplyModeClickListener implements View.OnClickListener {
	final SaveModeView owner;
	private final SaveMode mode;
	
	ApplyModeClickListener(SaveModeView saveModeView, SaveMode mode) {
		owner = saveModeView;
		
		this.mode = mode;
	}
	public final void onClick(View v) {
		owner.applyMode(mode);
		owner.updateTitle();
		owner.loadModes();
		owner.dialog.dismiss();
	}
}
