/*
 * Opens ExpandViewSchedule's mode dialog for its owner on any click, ignoring which view was
 * clicked.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

final class ScheduleClickListener implements View.OnClickListener {

    final ExpandViewSchedule owner;

    ScheduleClickListener(ExpandViewSchedule owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ExpandViewSchedule.showModeDialog(owner);
    }

}
