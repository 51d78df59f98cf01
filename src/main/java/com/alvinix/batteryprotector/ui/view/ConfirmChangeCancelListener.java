/*
 * A click handler that reads view.dialog when clicked and dismisses it, so that field must be set
 * by then.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

final class ConfirmChangeCancelListener implements android.view.View.OnClickListener {
    final SaveModeView view;

    ConfirmChangeCancelListener(SaveModeView saveModeView) {
        this.view = saveModeView;
    }

    @Override
	public final void onClick(View v) {
        // Closes the dialog only; the stored mode and the checked item stay unchanged.
        this.view.dialog.dismiss();
    }
}
