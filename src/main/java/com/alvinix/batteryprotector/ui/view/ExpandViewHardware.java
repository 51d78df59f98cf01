/*
 * Fills the expanded area of the auto-close row with two selector lines: one for a time picked
 * from a fixed list and one for a set of options picked from another list. showOptionDialog opens
 * a single-choice or multi-choice dialog for one of these keys, seeded from the stored setting.
 * saveOption stores a choice through IntelligentModeManager and calls refreshSummary.
 * refreshSummary updates the matching selector line and writes a combined summary to the parent
 * ExpandView, so setExpandView must be called before any choice is saved.
 */
package com.alvinix.batteryprotector.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alvinix.batteryprotector.charge.IntelligentModeManager;
import com.alvinix.batteryprotector.uilib.view.BaseDialog;
import com.alvinix.batteryprotector.uilib.view.ButtonView;
import com.alvinix.batterysaver.R;

import java.lang.reflect.Field;

public class ExpandViewHardware extends LinearLayout {
	Context context;
	ExpandView expandView;
	private ExpandInfoView timeSelector, selector;
	String[] timeOptions;
	/**
	 * Index into timeOptions, reloaded from the stored time setting each time the time dialog
	 * opens.
	 */
	int selectedTimeIndex = 0;

	String[] paraOptions;
	/**
	 * Parallel to paraOptions: entry i is true when option i is selected. Both arrays are rebuilt
	 * each time the options dialog opens.
	 */
	boolean[] paraChecked;

	private OnClickListener clickListener = new HardwareItemClickListener(this);

	public ExpandViewHardware(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ExpandViewHardware(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.expand_view_hardware, this);

		timeSelector = (ExpandInfoView) findViewById(R.id.selector_time);
		selector = (ExpandInfoView) findViewById(R.id.selector);

		// Each line's title carries the setting key, and its value is the display text from
		// getSettingText rather than the raw stored value.
		String timeInfo = getStringPref("key_intelligent_auto_close_time");
		ActionItem timeItem = new ActionItem();
		timeItem.title = "key_intelligent_auto_close_time";
		timeItem.summary = context
				.getString(R.string.intelligent_settings_auto_close_info_title_time);
		timeItem.value = timeInfo;
		timeItem.clickListener = clickListener;

		timeSelector.bind(timeItem);

		String paraInfo = getStringPref("key_intelligent_auto_close_para");
		ActionItem paraItem = new ActionItem();
		paraItem.title = "key_intelligent_auto_close_para";
		paraItem.summary = context
				.getString(R.string.intelligent_settings_auto_close_info_title_para);
		paraItem.value = paraInfo;
		paraItem.clickListener = clickListener;

		selector.bind(paraItem);
	}

	public final void setExpandView(ExpandView eView) {
		this.expandView = eView;
	}

	/**
	 * Static so that other classes can open the dialog; a key other than the two handled here does
	 * nothing.
	 */
	static void showOptionDialog(ExpandViewHardware hardware, String key) {
		if ("key_intelligent_auto_close_time".equals(key)) {
			hardware.timeOptions = hardware.context.getResources()
					.getStringArray(R.array.intelligent_settings_auto_close_info_time);
			// The time setting is held as an Integer index into the time options array.
			hardware.selectedTimeIndex = (Integer) hardware
					.getPref("key_intelligent_auto_close_time");

			BaseDialog dialog = new BaseDialog(hardware.context);
			dialog.setTitle(R.string.intelligent_settings_dialog_title_auto_close_time);
			dialog.setSingleChoiceItems(hardware.timeOptions,
					hardware.selectedTimeIndex);
			dialog.addPositiveButton(new AutoCloseTimeConfirmListener(hardware, dialog), ButtonView.BUTTONTYPE_OK);
			dialog.addNegativeButton(new DialogCancelListener(hardware, dialog), ButtonView.BUTTONTYPE_CANCEL);
			dialog.show();
		} else if ("key_intelligent_auto_close_para".equals(key)) {
			hardware.paraOptions = hardware.context.getResources()
					.getStringArray(R.array.intelligent_settings_auto_close_info_para);
			hardware.paraChecked = new boolean[hardware.paraOptions.length];
			String paraInfo = (String) hardware
					.getPref("key_intelligent_auto_close_para");

			// mark the options contained in the saved value
			if (hardware.paraOptions != null && hardware.paraOptions.length > 0) {
				for (int i = 0; i < hardware.paraOptions.length; i++) {
					// Option i is marked when its text occurs anywhere in the saved string. For
					// example, saved "A#C" with options A, B and C marks A and C.
					if (paraInfo.indexOf(hardware.paraOptions[i]) >= 0) {
						hardware.paraChecked[i] = true;
					}
				}
			}

			BaseDialog dialog = new BaseDialog(hardware.context);
			dialog.setTitle(R.string.intelligent_settings_dialog_title_auto_close_para);
			dialog.setMultiChoiceItems(hardware.paraOptions, hardware.paraChecked);
			dialog.addPositiveButton(new AutoCloseParaListener(hardware, dialog), ButtonView.BUTTONTYPE_OK);
			dialog.addNegativeButton(new AutoCloseConfirmListener(hardware, dialog), ButtonView.BUTTONTYPE_CANCEL);
			dialog.show();
		}
	}

	/* sets the private mShowing flag of the dialog's superclass */
	static void setDialogShowing(DialogInterface dialog, boolean showing) {
		// Only the dialog's direct superclass is searched. If the field is missing or cannot be
		// set, the exception is printed and the dialog is left as it was.
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, showing);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getStringPref(String key) {
		return IntelligentModeManager.getInstance(context).getSettingText(key);
	}

	final Object getPref(String key) {
		return IntelligentModeManager.getInstance(context).getSettingValue(key);
	}

	/**
	 * For the time key the value is stored as given. For the options key it must be a boolean
	 * array with one entry per option in the options array.
	 */
	static void saveOption(ExpandViewHardware hardware, String key, Object value) {
		if ("key_intelligent_auto_close_time".equals(key)) {
			IntelligentModeManager.getInstance(hardware.context)
					.putSettingValue(key, value);
			hardware.refreshSummary("key_intelligent_auto_close_time");
		} else if ("key_intelligent_auto_close_para".equals(key)) {
			String[] options = hardware.context.getResources()
					.getStringArray(R.array.intelligent_settings_auto_close_info_para);
			boolean[] checked = (boolean[]) value;

			// join the checked options with '#'
			String paraInfo = "";
			// Each checked option is appended followed by '#', and the trailing '#' is then cut.
			// For example, options A, B, C with [true, false, true] give "A#C".
			for (int i = 0; i < options.length; i++) {
				if (checked[i]) {
					paraInfo = paraInfo + options[i] + "#";
				}
			}
			if (paraInfo.endsWith("#")) {
				paraInfo = paraInfo.substring(0, paraInfo.length() - 1);
			}

			// When nothing is checked the string stays empty, so the previous setting and summary
			// are kept.
			if (paraInfo != null && paraInfo.length() != 0) {
				IntelligentModeManager.getInstance(hardware.context)
						.putSettingValue(key, paraInfo);
				hardware.refreshSummary("key_intelligent_auto_close_para");
			}
			return;
		}
	}

	/**
	 * Both texts are re-read because the combined summary always shows the options text and the
	 * time text together, whichever key changed.
	 */
	final void refreshSummary(String key) {

		String timeInfo = getStringPref("key_intelligent_auto_close_time");
		String paraInfo = getStringPref("key_intelligent_auto_close_para");

		if ("key_intelligent_auto_close_time".equals(key)) {
			timeSelector.setSummary(timeInfo);
		} else if ("key_intelligent_auto_close_para".equals(key)) {
			selector.setSummary(paraInfo);
		}
		String summary = context.getString(
				R.string.intelligent_settings_auto_close_summary, paraInfo,
				timeInfo);
		expandView.setSummary(summary);
	}
}
