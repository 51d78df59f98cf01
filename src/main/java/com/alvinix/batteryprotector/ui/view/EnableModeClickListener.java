/*
 * When the item's toggle is found unchecked on click, asks the owner to show the delete dialog for
 * that mode; a checked item does nothing.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

import com.alvinix.batteryprotector.charge.SaveMode;

final class EnableModeClickListener implements View.OnClickListener {
	final SaveModeView owner;
	private final SaveMode mode;
	private final SaveModeItemView view;
	
	EnableModeClickListener(SaveModeView saveModeView, SaveModeItemView view, SaveMode mode) {
		owner = saveModeView;
		
		this.view = view;
		this.mode = mode;
	}
	
	public final void onClick(View v) {
		if (!view.isChecked()) {
			owner.showDeleteDialog(mode);
		}
	}
}
