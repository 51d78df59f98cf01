/*
 * Formats the picked time as zero-padded HH:mm. It rejects the time with a toast when it equals
 * the other end of the schedule range. Otherwise it applies the time through
 * ExpandViewSchedule.applyTime and closes the dialog.
 */
package com.alvinix.batteryprotector.ui.view;

import android.view.View;
import android.widget.Toast;

import com.alvinix.batterysaver.R;
import com.alvinix.batteryprotector.uilib.view.BaseDialog;

final class ScheduleTimeConfirmListener implements View.OnClickListener {

    final ExpandViewSchedule owner;

    private final TimePickerView timePicker;

    private final int index;

    private final BaseDialog dialog;

    ScheduleTimeConfirmListener(ExpandViewSchedule owner, TimePickerView timePicker, int index,
        BaseDialog dialog) {
        this.owner = owner;
        this.timePicker = timePicker;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int hour = timePicker.getHour();
        int minute = timePicker.getMinute();
        // Example: hour 7 and minute 5 give "07:05"; hour 13 and minute 45 give "13:45".
        String h = hour < 10 ? "0" + hour : "" + hour;
        String m = minute < 10 ? "0" + minute : "" + minute;
        String time = h + ":" + m;
        // 开始时间与结束时间不能相同
        if (time.equals(owner.timeRange[(index + 1) % 2])) {
            Toast.makeText(owner.context,
                R.string.intelligent_settings_dialog_auto_task_para_error, Toast.LENGTH_SHORT)
                .show();
        } else {
            ExpandViewSchedule.applyTime(owner, index, time);
            dialog.dismiss();
        }

    }

}
