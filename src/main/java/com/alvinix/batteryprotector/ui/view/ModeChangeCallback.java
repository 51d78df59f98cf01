/*
 * Reacts to a tap on a mode row by comparing the tapped mode's profile with the live system
 * profile and choosing a dialog: details, change confirmation or switch confirmation.
 */
package com.alvinix.batteryprotector.ui.view;

import android.app.Dialog;

import com.alvinix.batteryprotector.charge.PowerModeUtil;
import com.alvinix.batteryprotector.charge.SaveMode;
import com.alvinix.batteryprotector.charge.SaveModeStore;
import com.alvinix.batterysaver.R;

final class ModeChangeCallback extends SaveModeItemStateUpdater {
	final SaveModeView owner;
	
	ModeChangeCallback(SaveModeView saveModeView) {
		super();
		
		owner = saveModeView;
	}
	
	@Override
	final void updateButtons(SaveModeItemView view) {
		if (owner.dialog != null && owner.dialog.isShowing()) { //dialog existed, ignore
			return;
		}
		
		owner.newItem = view;
		
		final SaveMode newMode = PowerModeUtil.getModeProfile(view.getLabel(), owner.hostActivity);
		final SaveMode currentMode = SaveModeStore.readSystemProfile(owner.hostActivity);
		final boolean isChanged = !PowerModeUtil.isModeUnchanged(newMode, currentMode, owner.hostActivity);
		// Four cases: the current row with matching settings shows its details; the current row or
		// another row with differing settings opens the change dialog, flagged true only for the
		// current row; another row with matching settings asks to switch.
		if (view.equals(owner.currentItem)) {
			if (!isChanged) {
				owner.dialog = owner.createInfoDialog(newMode.title, owner.inflateModeDetailView());
				owner.bindModeDetail(newMode);
				
				owner.dialog.show();
			} else {
				Dialog dlg = owner.createChangeModeDialog(newMode, true);
				dlg.show();
			}
			
		} else {
			if (isChanged) {
				Dialog dlg = owner.createChangeModeDialog(newMode, false);
				dlg.show();
			} else {
				final String changeMode = owner.hostActivity.getString(R.string.battery_change_mode_toast);
				owner.createConfirmChangeDialog(newMode, String.format(changeMode, newMode.title)).show();
			}
		}
	}
}
