/*
 * Handles the confirm button of a single-choice dialog in the mode editor. The chosen string
 * becomes the edited mode's vibrate setting, and the settings list is rebuilt and redrawn before
 * the dialog closes.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.view.View;

import com.alvinix.batteryprotector.uilib.view.BaseDialog;

final class ArraySelectListener implements View.OnClickListener {
	final BatterySaveModeSetting activity;
	private final String[] items;
	private final BaseDialog dialog;
	
	ArraySelectListener(BatterySaveModeSetting activity, String[] items, BaseDialog dialog) {
		this.activity = activity;
		this.items = items;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		activity.currentMode.vibrateMode = items[dialog.getSelectedIndex()];
		activity.buildItems();
		activity.adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
