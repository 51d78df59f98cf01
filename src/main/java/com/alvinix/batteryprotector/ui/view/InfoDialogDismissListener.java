/*
 * A button handler for SaveModeView that closes its stored dialog; nothing else about the view
 * changes.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

final class InfoDialogDismissListener implements View.OnClickListener {
    final SaveModeView view;

    InfoDialogDismissListener(SaveModeView saveModeView) {
        this.view = saveModeView;
    }

    @Override
	public final void onClick(View v) {
        // Dismisses whichever dialog the view stored last.
        view.dialog.dismiss();
    }
}
