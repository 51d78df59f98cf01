/*
 * Applies the schedule mode dialog's selected index through ExpandViewSchedule.selectMode, then
 * dismisses the dialog; the index is read before the dialog is closed.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

import com.alvinix.batteryprotector.uilib.view.BaseDialog;

final class ScheduleConfirmListener implements View.OnClickListener {

    final ExpandViewSchedule owner;

    private final BaseDialog dialog;

    ScheduleConfirmListener(ExpandViewSchedule owner, BaseDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int index = dialog.getSelectedIndex();
        ExpandViewSchedule.selectMode(owner, index);
        dialog.dismiss();
    }

}
