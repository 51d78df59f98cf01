/*
 * Copies the clicked list index into the owner's valueType, where DialogSaveListener later reads
 * it; the choice is kept until saved or overwritten.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.DialogInterface;

/**
 * 对话框选择监听器
 * 
 * 
 */
final class DialogSelectionListener implements
        DialogInterface.OnClickListener {

    final BatteryViewH owner;

    DialogSelectionListener(BatteryViewH owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.valueType = which;
    }

}
