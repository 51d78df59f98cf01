/*
 * Closes the owning SaveModeView's dialog when clicked.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final SaveModeView owner;

	DismissClickListener(SaveModeView instance) {
		this.owner = instance;
	}

	@Override
	public final void onClick(View view) {
		// Reads owner.dialog at click time, so it must be set by then.
		this.owner.dialog.dismiss();
	}
}
