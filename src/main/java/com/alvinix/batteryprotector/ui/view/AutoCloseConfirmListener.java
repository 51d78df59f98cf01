/*
 * Dismisses the given BaseDialog when its confirm button is clicked, after calling
 * ExpandViewHardware.setDialogShowing with true; the owner field is stored but this click path
 * reads only the dialog.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

import com.alvinix.batteryprotector.uilib.view.BaseDialog;

final class AutoCloseConfirmListener implements View.OnClickListener {

    final ExpandViewHardware owner;

    private final BaseDialog dialog;

    AutoCloseConfirmListener(ExpandViewHardware owner, BaseDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ExpandViewHardware.setDialogShowing(dialog, true);
        dialog.dismiss();
    }

}
