/*
 * Confirm handler of the mode editor. It checks the name for type 2 modes and passes the edited
 * values to IntelligentModeManager. If the edited mode is the current one, it saves and finishes
 * at once. Otherwise it asks through a dialog whose buttons are ChangeConfirmListener and
 * ChangeDiscardListener.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.view.View;

import com.alvinix.batteryprotector.uilib.view.BaseDialog;
import com.alvinix.batteryprotector.charge.IntelligentModeManager;
import com.alvinix.batteryprotector.charge.Notifier;
import com.alvinix.batteryprotector.charge.SaveMode;
import com.alvinix.batteryprotector.charge.SaveModeStore;
import com.alvinix.batteryprotector.charge.SystemToggles;
import com.alvinix.batteryprotector.uilib.view.ButtonView;
import com.alvinix.batterysaver.R;

final class SaveModeConfirmListener implements View.OnClickListener {
	final BatterySaveModeSetting activity;
	
	SaveModeConfirmListener(BatterySaveModeSetting activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Only type 2 modes take a name from the field; a blank name shows a toast and stops here,
		// so nothing is saved.
		if (activity.currentMode.mode == 2) {
			String title = activity.editName.getText().toString().trim();
			if (title == null || title.length() <= 0) {
				Notifier.showToast(activity, R.string.battery_input_format_wrong);
				return;
			} else {
				activity.currentMode.title = title;
			}
		}
		IntelligentModeManager.getInstance(activity).updateOldModeValues(activity.currentMode);
		
		// Modes are compared by name with SaveMode.getCurrent(); a match skips the dialog.
		if (activity.currentMode.name.equals(SaveMode.getCurrent().name)) {
			if(activity.currentMode.name.equals(" e_Metting Mode")) {
				SystemToggles.setVibrateEnabled(activity.silentSupported,activity);
				SaveModeStore.setSilent(activity, activity.silentSupported);
			}
			
			BatterySaveModeSetting.saveCustomMode(activity, activity.currentMode);
			activity.finish();
			return;
		}
		
		final BaseDialog dialog = new BaseDialog(activity);
		dialog.setTitle(R.string.battery_change_save_mode);
		dialog.setMessage(activity.getString(R.string.battery_change_this_mode));
		// Both button listeners get this object, through which they reach the activity.
		dialog.addPositiveButton(new ChangeConfirmListener(this, dialog), ButtonView.BUTTONTYPE_OK);
		dialog.addNegativeButton(new ChangeDiscardListener(this, dialog), ButtonView.BUTTONTYPE_CANCEL);
		dialog.show();
	}
}
