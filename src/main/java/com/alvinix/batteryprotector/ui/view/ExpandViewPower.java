/*
 * Fills the expanded area of the auto-save row with a seek bar for the battery level and a
 * selector line for the save mode. The seek bar and the selector each get a listener built around
 * this view. showModeDialog lists every stored SaveMode in a single-choice dialog, and selectMode
 * stores a chosen key by its index. saveAndRefresh stores a value through IntelligentModeManager,
 * then rewrites the selector line, the title and the parent ExpandView's info and summary, so
 * setExpandView must be called first.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvinix.batteryprotector.charge.IntelligentModeManager;
import com.alvinix.batteryprotector.charge.SaveMode;
import com.alvinix.batteryprotector.charge.SaveModeStore;
import com.alvinix.batteryprotector.uilib.view.BaseDialog;
import com.alvinix.batteryprotector.uilib.view.ButtonView;
import com.alvinix.batterysaver.R;

import java.util.Map;

public class ExpandViewPower extends LinearLayout {
	Context context;
	private SeekBar seekBar;
	private TextView titleView, maxView, minView;
	TextView percentView;
	ExpandView expandView;
	/**
	 * Bounds and step in percent. The seek bar max is (50 - 5) / 5 = 9, so progress 0 to 9 stands
	 * for 5% to 50%.
	 */
	private final int MIN_LEVEL = 5;
	private final int MAX_LEVEL = 50;
	private final int LEVEL_STEP = 5;
	/**
	 * Progress p stands for (p + 1) * 5 percent.
	 */
	int progressIndex = 0;

	String[] modeNames;
	String[] modeKeys;
	int selectedModeIndex = 0;

	private ExpandInfoView selector;
	private ActionItem modeItem;

	public ExpandViewPower(Context context) {
		super(context);
		this.context = context;

		initViews();
	}

	public ExpandViewPower(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.expand_view_power, this);

		titleView = (TextView) findViewById(R.id.title);
		percentView = (TextView) findViewById(R.id.percent);
		minView = (TextView) findViewById(R.id.min_value);
		maxView = (TextView) findViewById(R.id.max_value);
		selector = (ExpandInfoView) findViewById(R.id.selector);
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		seekBar.setMax((MAX_LEVEL - MIN_LEVEL) / LEVEL_STEP);

		seekBar.setOnSeekBarChangeListener(new SaveLevelSeekBarListener(this));

		// A stored level outside 5 to 50 is clamped first. For example, 80 becomes 50, giving
		// progress 50 / 5 - 1 = 9; a level of 25 gives 4.
		int level = (Integer) getPref("key_intelligent_auto_save_level");
		if (level < MIN_LEVEL) {
			level = MIN_LEVEL;
		} else if (level > MAX_LEVEL) {
			level = MAX_LEVEL;
		}
		progressIndex = level / LEVEL_STEP - 1;

		String mode = getStringPref("key_intelligent_auto_save_mode");

		titleView.setText(context
				.getString(R.string.intelligent_settings_auto_save_info_title_level, mode));

		percentView.setText(level + "%");
		minView.setText(MIN_LEVEL + "%");
		maxView.setText(MAX_LEVEL + "%");
		seekBar.setProgress(level / LEVEL_STEP - 1);

		modeItem = new ActionItem();
		modeItem.title = "key_intelligent_auto_save_mode";
		modeItem.summary = context
				.getString(R.string.intelligent_settings_auto_save_info_title_mode);
		modeItem.value = getStringPref("key_intelligent_auto_save_mode");
		modeItem.clickListener = changeListener;

		selector.bind(modeItem);
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initViews binds it, even though it is declared later.
	 */
	private OnClickListener changeListener = new PowerClickListener(this);

	public final void setExpandView(ExpandView eView) {
		this.expandView = eView;
	}

	/**
	 * Clears the auto-save mode change flag before storing the new mode. index must point into
	 * modeKeys as filled by the last showModeDialog.
	 */
	static void selectMode(ExpandViewPower power, int index) {
		power.context.getSharedPreferences("intelligent_settings", Context.MODE_PRIVATE).edit()
				.remove("key_intelligent_auto_save_mode_change_flag").commit();
		power.saveAndRefresh("key_intelligent_auto_save_mode",
				power.modeKeys[index]);
	}

	/**
	 * Names and keys are parallel arrays in the map's iteration order. Only the mode reported by
	 * SaveMode.getCurrent gets the current-mode label appended to its name.
	 */
	static void showModeDialog(ExpandViewPower power) {
		Map map = SaveModeStore.loadAllModes(power.context);
		power.modeNames = new String[map.size()];
		power.modeKeys = new String[map.size()];
		String currentId = SaveMode.getCurrent().name;

		int index = 0;
		for (Object key : map.keySet()) {
			SaveMode mode = (SaveMode) map.get(key);
			power.modeNames[index] = mode.title;
			power.modeKeys[index] = mode.name;
			// mark the mode currently in use
			if (mode.name.equals(currentId)) {
				power.modeNames[index] = power.modeNames[index]
						+ " "
						+ power.context
								.getString(R.string.intelligent_settings_dialog_current_mode);
			}
			index++;
		}

		// Preselects the stored mode. If no key matches, selectedModeIndex keeps its previous
		// value, which is 0 before any match.
		String selected = (String) power.getPref("key_intelligent_auto_save_mode");
		for (int i = 0; i < power.modeKeys.length; i++) {
			if (power.modeKeys[i].equals(selected)) {
				power.selectedModeIndex = i;
				break;
			}
		}

		BaseDialog dialog = new BaseDialog(power.context);
		dialog.setTitle(R.string.intelligent_settings_dialog_title_auto_save_mode);
		dialog.setSingleChoiceItems(power.modeNames, power.selectedModeIndex);
		dialog.addPositiveButton(new PowerDialogConfirmListener(power, dialog), ButtonView.BUTTONTYPE_OK);
		dialog.addNegativeButton(new PowerDialogCancelListener(power, dialog), ButtonView.BUTTONTYPE_CANCEL);
		dialog.show();
	}

	/**
	 * Static bridge that lets other classes read display text through the private method.
	 */
	static String getStringPref(ExpandViewPower power, String key) {
		return power.getStringPref(key);
	}

	private String getStringPref(String key) {
		return IntelligentModeManager.getInstance(context).getSettingText(key);
	}

	final Object getPref(String key) {
		return IntelligentModeManager.getInstance(context).getSettingValue(key);
	}

	/**
	 * Level and mode are both re-read as display text after the write, so the info and summary
	 * show stored values for both settings, not just the one passed in.
	 */
	final void saveAndRefresh(String key, Object value) {
		IntelligentModeManager.getInstance(context).putSettingValue(key, value);

		String level = getStringPref("key_intelligent_auto_save_level");
		String mode = getStringPref("key_intelligent_auto_save_mode");
		selector.setSummary(mode);

		expandView.setInfo(context.getString(
				R.string.intelligent_settings_auto_save_info_info_mode, level));
		expandView.setSummary(context.getString(
				R.string.intelligent_settings_auto_save_summary, mode, level));

		titleView.setText(context
				.getString(R.string.intelligent_settings_auto_save_info_title_level, mode));
	}

}
