/*
 * Confirm handler for a choice dialog that sets the edited mode's screen timeout. The selected
 * string is parsed as an int, so every entry must be a decimal integer string such as "30". The
 * list is then rebuilt and redrawn, and the dialog closes.
 */
package com.alvinix.batteryprotector.ui.activity;

import android.view.View;

import com.alvinix.batteryprotector.uilib.view.BaseDialog;

final class ItemSelectListener implements View.OnClickListener {
	final BatterySaveModeSetting activity;
	private final String[] items;
	private final BaseDialog dialog;

	ItemSelectListener(BatterySaveModeSetting activity, String[] items, BaseDialog dialog){
		this.activity = activity;
		this.items = items;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		activity.currentMode.screenTimeout = Integer.parseInt(items[dialog.getSelectedIndex()]);
		activity.buildItems();
		activity.adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
