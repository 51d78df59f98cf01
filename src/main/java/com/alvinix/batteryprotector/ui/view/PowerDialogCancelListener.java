/*
 * Closes the power mode dialog without calling ExpandViewPower.selectMode, so no mode change is
 * applied; the owner reference is not read.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

import com.alvinix.batteryprotector.uilib.view.BaseDialog;

final class PowerDialogCancelListener implements View.OnClickListener {

    final ExpandViewPower owner;

    private final BaseDialog dialog;

    PowerDialogCancelListener(ExpandViewPower owner, BaseDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
