/*
 * Passes the power mode dialog's selected index to ExpandViewPower.selectMode and then dismisses
 * the dialog, reading the index before the dialog is closed.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

import com.alvinix.batteryprotector.uilib.view.BaseDialog;

final class PowerDialogConfirmListener implements View.OnClickListener {

    final ExpandViewPower owner;

    private final BaseDialog dialog;

    PowerDialogConfirmListener(ExpandViewPower owner, BaseDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {
        int selected = dialog.getSelectedIndex();
        ExpandViewPower.selectMode(owner, selected);
        dialog.dismiss();
    }

}
