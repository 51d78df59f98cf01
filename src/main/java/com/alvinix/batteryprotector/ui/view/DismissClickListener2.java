package com.alvinix.batteryprotector.ui.view;

import android.view.View;

/**
 * Closes the owner's dialog. owner.dialog must already be set when this fires.
 */
final class DismissClickListener2 implements View.OnClickListener {
	final SaveModeView owner;
	
	DismissClickListener2(SaveModeView saveModeView) {
		super();
		owner = saveModeView;
	}
	
	public final void onClick(View v) {
		owner.dialog.dismiss();
	}
}
