/*
 * Deletes a saved mode chosen in a dialog, comparing it by name against the current mode and
 * showing a toast instead when they match; the dialog closes on both paths.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

import com.alvinix.batteryprotector.charge.Notifier;
import com.alvinix.batteryprotector.charge.SaveMode;
import com.alvinix.batteryprotector.charge.SaveModeStore;
import com.alvinix.batterysaver.R;

final class DeleteModeClickListener implements View.OnClickListener {
	final SaveModeView owner;
	private final SaveMode mode;
	
	DeleteModeClickListener(SaveModeView saveModeView, SaveMode mode) {
		owner = saveModeView;
		
		this.mode = mode;
	}
	
	public void onClick(View view) {
		// the mode in use cannot be deleted
		if (SaveMode.getCurrent().name.equals(mode.name)) {
			Notifier.showToast(owner.hostActivity, R.string.battery_cannot_delete);
			owner.dialog.dismiss();
			return;
		}
		// The list is reloaded from the store after deleting, so the removed row disappears before
		// the dialog closes.
		SaveModeStore.deleteMode(owner.hostActivity, mode);
		owner.loadModes();
		owner.dialog.dismiss();
	}
}
