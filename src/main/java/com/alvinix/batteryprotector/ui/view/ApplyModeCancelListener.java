/*
 * A click handler that only dismisses SaveModeView's dialog; it reads owner.dialog at click time,
 * not when it is created.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

/**
 * Closes the owner's dialog. owner.dialog must already be set when this fires.
 */
final class ApplyModeCancelListener implements View.OnClickListener {
	final SaveModeView owner;
	
	ApplyModeCancelListener(SaveModeView saveModeView) {
		super();
		owner = saveModeView;
	}
	
	public final void onClick(View v) {
		owner.dialog.dismiss();
	}
}
