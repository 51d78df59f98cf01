/*
 * Handles the positive button of the dialog built by createConfirmChangeDialog. It applies the
 * chosen mode, clears older intelligent modes, moves the check mark to the new item, broadcasts
 * the change and dismisses whatever dialog SaveModeView.dialog holds at that moment.
 * SaveModeView.newItem must already be set.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

import com.alvinix.batteryprotector.charge.IntelligentModeManager;
import com.alvinix.batteryprotector.charge.Notifier;
import com.alvinix.batteryprotector.charge.SaveMode;
import com.alvinix.batteryprotector.charge.SaveModeStore;

final class ModeConfirmListener implements android.view.View.OnClickListener {

	final SaveModeView view;
	private final SaveMode mode;

	ModeConfirmListener(SaveModeView saveModeMainView, SaveMode newMode) {
		view = saveModeMainView;
		mode = newMode;
	}

	@Override
	public final void onClick(View v) {
		SaveModeStore.applyMode(view.hostActivity, mode);
		IntelligentModeManager.getInstance(view.hostActivity).clearOldModes();
		view.updateTitle();
		// update the save mode background
		view.currentItem.setChecked(false);
		view.newItem.setChecked(true);
		view.refreshItem(view.newItem);
		view.refreshItem(view.currentItem);
		view.currentItem = view.newItem;
		Notifier.broadcastChange(view.hostActivity);
		view.dialog.dismiss();
	}
}
