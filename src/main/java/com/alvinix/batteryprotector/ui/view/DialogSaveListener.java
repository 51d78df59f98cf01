/*
 * On the dialog's save button, hands the owner's current valueType to ChargeRecorder.testRecord;
 * valueType holds the last index chosen through DialogSelectionListener.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.DialogInterface;

import com.alvinix.batteryprotector.charge.ChargeRecorder;

/**
 * 对话框保存监听器
 * 
 * 
 */
final class DialogSaveListener implements DialogInterface.OnClickListener {

    final BatteryViewH owner;

    DialogSaveListener(BatteryViewH owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ChargeRecorder.getInstance(owner.context).testRecord(owner.valueType);
    }

}
