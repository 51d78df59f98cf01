/*
 * Opens the time dialog for the start or end time of the schedule. It records 0 for the start view
 * and 1 for the end view in owner.pendingIndex, then passes that index and a matching title to
 * showTimeDialog.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;

import com.alvinix.batterysaver.R;

final class ScheduleTimePickListener implements View.OnClickListener {

    final ExpandViewSchedule owner;

    ScheduleTimePickListener(ExpandViewSchedule owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String title = null;
        // A view that is neither leaves pendingIndex at its previous value and title null.
        if (v == owner.startTimeView) {
            owner.pendingIndex = 0;
            title = owner.context.getString(R.string.battery_set_start_time);
        } else if (v == owner.endTimeView) {
            owner.pendingIndex = 1;
            title = owner.context.getString(R.string.battery_set_end_time);
        }
        // Any exception from showTimeDialog is caught and printed, so the click handler itself
        // never throws it.
        try {
            ExpandViewSchedule.showTimeDialog(owner, owner.pendingIndex, title);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
