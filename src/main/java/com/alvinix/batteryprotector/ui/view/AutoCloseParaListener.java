/*
 * Checks and saves the checked items of a multi-choice BaseDialog. A click with nothing checked
 * shows an error toast and leaves the dialog open. Otherwise the whole boolean array is stored
 * through ExpandViewHardware.saveOption and the dialog closes.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;
import android.widget.Toast;

import com.alvinix.batterysaver.R;
import com.alvinix.batteryprotector.uilib.view.BaseDialog;

final class AutoCloseParaListener implements View.OnClickListener {

    final ExpandViewHardware owner;

    private final BaseDialog dialog;

    AutoCloseParaListener(ExpandViewHardware owner, BaseDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        boolean[] check = dialog.getCheckedItems();
        boolean anyChecked = false;
        // The loop stops at the first true entry, so {false, true, false} passes at index 1; an
        // empty array counts as nothing checked.
        for (int i = 0; i < check.length; i++) {
            if (check[i]) {
                anyChecked = true;
                break;
            }
        }
        if (!anyChecked) {
            ExpandViewHardware.setDialogShowing(dialog, false);
            Toast.makeText(owner.context,
                R.string.intelligent_settings_dialog_auto_close_para_error, Toast.LENGTH_SHORT)
                .show();
        } else {
            ExpandViewHardware.setDialogShowing(dialog, true);
            ExpandViewHardware.saveOption(owner, "key_intelligent_auto_close_para", check);
            dialog.dismiss();
        }

    }

}
