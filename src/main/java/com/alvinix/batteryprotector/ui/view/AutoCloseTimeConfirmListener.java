/*
 * Saves the position of the chosen item in a single-choice BaseDialog, not its label, under the
 * auto-close-time key through ExpandViewHardware.saveOption, then dismisses the dialog.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

import com.alvinix.batteryprotector.uilib.view.BaseDialog;

final class AutoCloseTimeConfirmListener implements View.OnClickListener {

    final ExpandViewHardware owner;

    private final BaseDialog dialog;

    AutoCloseTimeConfirmListener(ExpandViewHardware owner, BaseDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int index = dialog.getSelectedIndex();
        ExpandViewHardware.saveOption(owner, "key_intelligent_auto_close_time", index);
        dialog.dismiss();
    }

}
