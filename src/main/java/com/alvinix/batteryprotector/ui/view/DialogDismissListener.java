/*
 * Dismisses whichever dialog delivers the button click, ignoring the button id and leaving the
 * owner's valueType as it was.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.DialogInterface;

/**
 * 对话框关闭监听
 * 
 * 
 */
final class DialogDismissListener implements
        DialogInterface.OnClickListener {

    final BatteryViewH owner;

    DialogDismissListener(BatteryViewH owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
