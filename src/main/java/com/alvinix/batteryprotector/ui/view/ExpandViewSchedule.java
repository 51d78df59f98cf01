/*
 * Fills the expanded area of the scheduled-task row with start and end time displays and a
 * selector line for the save mode. The range is stored as one "start-end" string whose parts are
 * "hour:minute". showTimeDialog splits the range into timeRange and opens a time picker for one
 * end. applyTime takes a new time for one end, rebuilds and stores the string, then updates the
 * task mode and reschedules. The mode selector works as in the power view: showModeDialog fills
 * parallel name and key arrays, and selectMode stores a key. Both paths end in saveAndRefresh,
 * which writes to the parent ExpandView, so setExpandView must come first.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alvinix.batteryprotector.charge.IntelligentModeManager;
import com.alvinix.batteryprotector.charge.SaveMode;
import com.alvinix.batteryprotector.charge.SaveModeStore;
import com.alvinix.batteryprotector.uilib.view.BaseDialog;
import com.alvinix.batteryprotector.uilib.view.ButtonView;
import com.alvinix.batterysaver.R;

import java.util.Map;

public class ExpandViewSchedule extends LinearLayout {
	Context context;
	private ExpandInfoView selector;
	LedNumView startTimeView, endTimeView;
	ExpandView expandView;

	/**
	 * Holds the split "start-end" setting. Only showTimeDialog fills it, so applyTime needs
	 * showTimeDialog to have run first.
	 */
	String timeRange[];

	String[] modeNames;
	String[] modeKeys;
	int selectedModeIndex = 0;
	int pendingIndex;

	private ActionItem modeItem;

	public ExpandViewSchedule(Context context) {
		super(context);
		this.context = context;

		initViews();
	}

	public ExpandViewSchedule(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.expand_view_schedule, this);

		startTimeView = (LedNumView) findViewById(R.id.start_time_view);
		endTimeView = (LedNumView) findViewById(R.id.end_time_view);

		selector = (ExpandInfoView) findViewById(R.id.selector);

		startTimeView.setOnClickListener(timeClickListener);
		endTimeView.setOnClickListener(timeClickListener);

		// This local string shadows the field, which stays unset here. For example, "23:00-06:30"
		// splits into "23:00" for the start view and "06:30" for the end view.
		String timeRange = getStringPref("key_intelligent_auto_task_time");

		String[] strings = timeRange.split("-");

		startTimeView.setLedText(strings[0]);
		endTimeView.setLedText(strings[1]);

		modeItem = new ActionItem();
		modeItem.title = "key_intelligent_auto_task_mode";
		modeItem.summary = context
				.getString(R.string.intelligent_settings_auto_task_info_title_mode);
		modeItem.value = getStringPref("key_intelligent_auto_task_mode");
		modeItem.clickListener = modeClickListener;

		selector.bind(modeItem);
	}

	/**
	 * Field initializers run before the constructor body, so both listeners exist when initViews
	 * attaches them.
	 */
	private OnClickListener modeClickListener = new ScheduleClickListener(this);

	private OnClickListener timeClickListener = new ScheduleTimePickListener(this);

	public final void setExpandView(ExpandView eView) {
		this.expandView = eView;
	}

	/**
	 * Index 0 replaces the start time and any other index replaces the end time. The joined string
	 * is saved before the task mode is updated and rescheduled.
	 */
	static void applyTime(ExpandViewSchedule schedule, int index, String time) {
		if (index == 0) {
			schedule.timeRange[0] = time;
		} else {
			schedule.timeRange[1] = time;
		}
		schedule.startTimeView.setLedText(schedule.timeRange[0]);
		schedule.endTimeView.setLedText(schedule.timeRange[1]);

		String timeSet = schedule.timeRange[0] + "-" + schedule.timeRange[1];
		schedule.saveAndRefresh("key_intelligent_auto_task_time", timeSet);

		schedule.context.getSharedPreferences("intelligent_settings", Context.MODE_PRIVATE).edit()
				.remove("key_intelligent_auto_task_mode_change_flag").commit();
		IntelligentModeManager.getInstance(schedule.context).updateTaskMode();
		// A start change passes 1 to scheduleAutoTask and an end change passes 2.
		if (index == 0) {
			IntelligentModeManager.getInstance(schedule.context).scheduleAutoTask(1);
		} else {
			IntelligentModeManager.getInstance(schedule.context).scheduleAutoTask(2);
		}

		String mode = schedule.getStringPref("key_intelligent_auto_task_mode");
		// Written after saveAndRefresh, so this summary replaces the one it set, using the joined
		// range just built.
		schedule.expandView.setSummary(schedule.context.getString(
				R.string.intelligent_settings_auto_task_summary, mode, timeSet));
	}

	/**
	 * index must point into modeKeys as filled by the last showModeDialog.
	 */
	static void selectMode(ExpandViewSchedule schedule, int index) {
		schedule.saveAndRefresh("key_intelligent_auto_task_mode",
				schedule.modeKeys[index]);
	}

	/**
	 * timeRange is re-read from the stored setting on every open. Index 0 picks the start time and
	 * 1 the end time.
	 */
	static void showTimeDialog(ExpandViewSchedule schedule, int index, String label) {
		schedule.timeRange = schedule.getStringPref("key_intelligent_auto_task_time")
				.split("-");
		String time = schedule.timeRange[index];

		BaseDialog dialog = new BaseDialog(schedule.context);
		TimePickerView picker = new TimePickerView(schedule.context);
		picker.setTitle(label);

		// time is stored as "hour:minute"
		String[] parts = time.split(":");
		// For "06:30" the picker gets hour 6 and minute 30, since parseInt drops the leading zero.
		picker.setHour(Integer.parseInt(parts[0]));
		picker.setMinute(Integer.parseInt(parts[1]));

		// The OK and cancel buttons are looked up in the picker's own layout rather than added
		// with addPositiveButton. OK gets the picker, the end index and the dialog; cancel gets
		// the dialog.
		ButtonView okButton = (ButtonView) picker.findViewById(R.id.button_ok);
		ButtonView cancelButton = (ButtonView) picker.findViewById(R.id.button_cancel);
		okButton.setOnClickListener(new ScheduleTimeConfirmListener(schedule, picker, index, dialog));
		cancelButton.setOnClickListener(new ScheduleDialogCancelListener(schedule, dialog));

		dialog.setCustomView(picker);
		dialog.show();
	}

	static void showModeDialog(ExpandViewSchedule schedule) {
		Map map = SaveModeStore.loadAllModes(schedule.context);
		schedule.modeNames = new String[map.size()];
		schedule.modeKeys = new String[map.size()];
		String currentId = SaveMode.getCurrent().name;

		int index = 0;
		for (Object key : map.keySet()) {
			SaveMode mode = (SaveMode) map.get(key);
			schedule.modeNames[index] = mode.title;
			schedule.modeKeys[index] = mode.name;
			// mark the mode currently in use
			if (mode.name.equals(currentId)) {
				schedule.modeNames[index] = schedule.modeNames[index]
						+ " "
						+ schedule.context
								.getString(R.string.intelligent_settings_dialog_current_mode);
			}
			index++;
		}

		// Preselects the stored task mode. If no key matches, selectedModeIndex keeps its previous
		// value.
		String selected = (String) IntelligentModeManager.getInstance(
				schedule.context).getSettingValue("key_intelligent_auto_task_mode");
		for (int i = 0; i < schedule.modeKeys.length; i++) {
			if (schedule.modeKeys[i].equals(selected)) {
				schedule.selectedModeIndex = i;
				break;
			}
		}

		BaseDialog dialog = new BaseDialog(schedule.context);
		dialog.setTitle(R.string.intelligent_settings_dialog_title_auto_task_mode);
		dialog.setSingleChoiceItems(schedule.modeNames, schedule.selectedModeIndex);
		dialog.addPositiveButton(new ScheduleConfirmListener(schedule, dialog), ButtonView.BUTTONTYPE_OK);
		dialog.addNegativeButton(new ScheduleDialogDismissListener(schedule, dialog), ButtonView.BUTTONTYPE_CANCEL);
		dialog.show();
	}

	private String getStringPref(String key) {
		return IntelligentModeManager.getInstance(context).getSettingText(key);
	}

	/**
	 * The first parameter is used as the setting key. The info line shows only the end part of the
	 * stored range, for example "06:30" from "23:00-06:30".
	 */
	final void saveAndRefresh(String timeRange, Object value) {
		IntelligentModeManager.getInstance(context).putSettingValue(timeRange,
				value);

		String timeSet = getStringPref("key_intelligent_auto_task_time");
		String mode = getStringPref("key_intelligent_auto_task_mode");
		String[] strings = timeSet.split("-");

		selector.setSummary(mode);

		expandView.setInfo(context.getString(
				R.string.intelligent_settings_auto_task_info_info_mode,
				strings[1]));
		expandView.setSummary(context.getString(
				R.string.intelligent_settings_auto_task_summary, mode, timeSet));
	}

}
