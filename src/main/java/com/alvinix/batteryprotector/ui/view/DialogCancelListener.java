/*
 * Closes its BaseDialog on click without saving anything; unlike the confirm listeners it never
 * calls ExpandViewHardware.setDialogShowing, and owner is not read.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

import com.alvinix.batteryprotector.uilib.view.BaseDialog;

final class DialogCancelListener implements View.OnClickListener {

    final ExpandViewHardware owner;

    private final BaseDialog dialog;

    DialogCancelListener(ExpandViewHardware owner, BaseDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
