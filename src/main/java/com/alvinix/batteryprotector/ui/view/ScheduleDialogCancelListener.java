/*
 * Closes the schedule dialog without calling selectMode or applyTime, leaving the stored schedule
 * as it was; the owner reference is not read.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

import com.alvinix.batteryprotector.uilib.view.BaseDialog;

final class ScheduleDialogCancelListener implements View.OnClickListener {

    final ExpandViewSchedule owner;

    private final BaseDialog dialog;

    ScheduleDialogCancelListener(ExpandViewSchedule owner, BaseDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
