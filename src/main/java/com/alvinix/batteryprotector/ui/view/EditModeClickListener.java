/*
 * Opens the mode settings screen for an existing mode, passing that mode in the intent so the
 * screen receives the mode being edited.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.Intent;
import android.view.View;

import com.alvinix.batteryprotector.charge.PowerModeUtil;
import com.alvinix.batteryprotector.charge.SaveMode;
import com.alvinix.batteryprotector.ui.activity.BatterySaveModeSetting;

final class EditModeClickListener implements View.OnClickListener {
	final SaveModeView owner;
	private final SaveModeItemView view;
	private final SaveMode mode;
	
	EditModeClickListener(SaveModeView saveModeView, SaveModeItemView view, SaveMode mode) {
		owner = saveModeView;
		
		this.view = view;
		this.mode = mode;
	}
	public final void onClick(View v) {
		PowerModeUtil.getModeProfile(view.getLabel(), owner.hostActivity);
		Intent intent = new Intent(owner.hostActivity, BatterySaveModeSetting.class);
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The key "serializable_extra" carries the mode; the add listener starts the same screen
		// without any mode extra.
		intent.putExtra("serializable_extra", mode);
		owner.hostActivity.startActivity(intent);
	}
}
